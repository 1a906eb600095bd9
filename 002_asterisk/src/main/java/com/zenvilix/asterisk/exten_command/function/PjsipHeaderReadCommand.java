/*
 * Builds an AGI GET VARIABLE command that reads the named SIP header of the current channel
 * through PJSIP_HEADER in read mode.
 */
package com.zenvilix.asterisk.exten_command.function;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class PjsipHeaderReadCommand extends AbstractAgiCommand {
    
    private final String key;
    
    public PjsipHeaderReadCommand(String key) {
        this.key = key;
    }

    @Override
    public String buildCommand() {
       return "GET VARIABLE PJSIP_HEADER(read,"+key+")";
    }
}
