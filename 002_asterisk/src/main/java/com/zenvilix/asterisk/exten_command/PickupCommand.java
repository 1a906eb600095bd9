package com.zenvilix.asterisk.exten_command;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;

/**
 * @desc 转接拾起命令
 */
public class PickupCommand extends AbstractAgiCommand {

    private String extension;
    private String extension2;


    public PickupCommand(String extension) {
        this.extension = extension;
    }

    public PickupCommand(String extension, String extension2) {
        this.extension = extension;
        this.extension2 = extension2;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension2() {
        return extension2;
    }

    public void setExtension2(String extension2) {
        this.extension2 = extension2;
    }


    @Override
    public String buildCommand() {
        StringBuilder sb = new StringBuilder("EXEC PICKUP ");
        // Extension is always sent. Extension2 is joined to it with '&' in the same argument only
        // when non-empty, and the argument is followed by a space.
        String target = extension;
        if(!ObjectUtils.isEmpty(extension2)){
            target = extension + "&" + extension2;
        }
        sb.append(escapeAndQuote(target)).append(" ");
        return sb.toString();
    }
}
