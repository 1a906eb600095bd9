/*
 * Builds an AGI GET VARIABLE command that reads the DEVICE_STATE function for one device, given a
 * full device string or a numeric extension.
 */
package com.zenvilix.asterisk.exten_command.function;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class DeviceStateCommand extends AbstractAgiCommand {



    private String number ;

    private DeviceStateCommand() {
    }

    public DeviceStateCommand(Long number) {
        // A numeric argument gets the PJSIP/ prefix, so 1001 becomes PJSIP/1001.
        this.number = "PJSIP/"+number;
    }

    public DeviceStateCommand(String  number) {
        this.number = number;
    }


    @Override
    public String buildCommand() {
        return "GET VARIABLE DEVICE_STATE("+number+")";
    }
}
