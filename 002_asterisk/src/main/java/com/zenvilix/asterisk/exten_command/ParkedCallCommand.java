package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;

/**
 * @desc 停车场命令
 */
public class ParkedCallCommand extends AbstractAgiCommand {

    private final String parkingLotName;
    private final String parkingSpace;

    public ParkedCallCommand(String parkingSpace) {
        this.parkingLotName = "default";
        this.parkingSpace = parkingSpace;
    }

    public ParkedCallCommand(String parkingLotName, String parkingSpace) {
        this.parkingLotName = parkingLotName;
        this.parkingSpace = parkingSpace;
    }

    @Override
    public String buildCommand() {
        // Both arguments are joined with a comma and quoted as one. The one-argument
        // constructor uses the "default" lot.
        return "EXEC PARKEDCALL "+escapeAndQuote(parkingLotName + "," + parkingSpace);
    }
}
