/*
 * Builds an EXEC Read command into the named variable, with fixed arguments dial,1,in,1 and then
 * the given time, all unquoted.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class ReadCommand extends AbstractAgiCommand {

    private final String variable;
    private long time;

    public ReadCommand(String variable, long time) {
        this.variable = variable;
        this.time = time;
    }

    @Override
    public String buildCommand() {
        return "EXEC Read "+variable+",dial,1,in,1,"+time;
    }
}
