/*
 * Builds an EXEC WaitDigit command with the seconds string appended unquoted, so it must already
 * be valid argument text.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class WaitDigitCommand extends AbstractAgiCommand {

    /**
     * 秒数
     */
    private final String seconds;


    public WaitDigitCommand(String seconds) {
        this.seconds = seconds;
    }


    @Override
    public String buildCommand() {
        return "EXEC WaitDigit " + seconds;
    }
}
