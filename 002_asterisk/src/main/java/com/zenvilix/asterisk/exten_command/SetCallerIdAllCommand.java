/*
 * Sets the CALLERID(all) variable with the number as both name and number, so 100 becomes "100
 * <100>", quoted.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class SetCallerIdAllCommand extends AbstractAgiCommand {

    private final String callerNum;

    public SetCallerIdAllCommand(String callerNum) {
        this.callerNum = callerNum;
    }

    @Override
    public String buildCommand() {
        return "SET VARIABLE CALLERID(all) " + escapeAndQuote(callerNum+" <"+callerNum+">");
    }
}
