package com.zenvilix.asterisk.exten_command;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;

/**
 * @desc 转接至停车场命令
 */
public class ParkCommand extends AbstractAgiCommand {

    /**
     * 停车场名称
     */
    private final String parkingLotName;
    /**
     * 参数设置
     */
    private String options;

    public ParkCommand() {
        this.parkingLotName = "default";
    }

    /**
     * Options are joined with no separator, so ("lot", "r", "s") gives "rs".
     */
    public ParkCommand(String parkingLotName, String... options) {
        this.parkingLotName = parkingLotName;
        this.options =  String.join("",options);
    }

    public ParkCommand(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * @return 命令
     */
    @Override
    public String buildCommand() {
        // Options are appended unquoted after a comma, in the same argument as the lot name.
        // The no-argument constructor uses the "default" lot.
        if(!ObjectUtils.isEmpty(options)){
            return "EXEC PARK " + parkingLotName + "," + options;
        }
        return "EXEC PARK " + parkingLotName;
    }
}
