/*
 * Builds an EXEC MusicOnHold command for a music class, which defaults to "default", with an
 * optional duration.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class MusicOnHoldCommand extends AbstractAgiCommand {

    private final String clazz;

    private int duration;

    public MusicOnHoldCommand() {
        this.clazz = "default";
    }

    public MusicOnHoldCommand(int duration) {
        this.clazz = "default";
        this.duration = duration;
    }

    public MusicOnHoldCommand(String clazz, int duration) {
        this.clazz = clazz;
        this.duration = duration;
    }

    @Override
    public String buildCommand() {
        String command = "EXEC MusicOnHold ";
        // A duration of zero or less, including the unset value 0, sends only the class. Class
        // default with 30 gives "default,30" quoted as one argument.
        if(duration > 0){
            String tmp = clazz+","+duration;
            return command + escapeAndQuote(tmp);
        }
        return command + escapeAndQuote(clazz);
    }
}
