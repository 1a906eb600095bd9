/*
 * Builds the fixed text "EXEC PROGRESS " with no arguments and a trailing space.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

/**
 * @desc 振铃命令
 */
public class ProgressCommand extends AbstractAgiCommand {

    @Override
    public String buildCommand() {
        return "EXEC PROGRESS ";
    }
}
