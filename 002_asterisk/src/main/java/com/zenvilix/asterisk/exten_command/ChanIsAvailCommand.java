/*
 * Builds an EXEC ChanIsAvail command for one endpoint. The fields can come from the constructor or
 * be set through the setters before buildCommand.
 */
package com.zenvilix.asterisk.exten_command;

import com.zenvilix.asterisk.enums.AgiChannelParamKeyEnum;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class ChanIsAvailCommand extends AbstractAgiCommand {

    private String extension;
    private String options;

    public ChanIsAvailCommand() {
    }

    public ChanIsAvailCommand(String extension, String options) {
        this.extension = extension;
        this.options = options;
    }

    @Override
    public String buildCommand() {
        StringBuilder sb = new StringBuilder("EXEC ChanIsAvail ");
        if(!ObjectUtils.isEmpty(extension)){
            // The PJSIP code from AgiChannelParamKeyEnum is put in front of the extension inside
            // the quotes. The comma after it separates the extension from the options.
            sb.append(escapeAndQuote(AgiChannelParamKeyEnum.PJSIP.getCode()+extension)).append(",");
        }

        if(!ObjectUtils.isEmpty(options)){
            // Each part is skipped when empty, so with both empty only "EXEC ChanIsAvail "
            // remains. A trailing space follows the options.
            sb.append(escapeAndQuote(options)).append(" ");
        }
        return sb.toString();
    }


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

}
