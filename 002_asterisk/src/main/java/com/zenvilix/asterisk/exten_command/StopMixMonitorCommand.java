/*
 * Builds an EXEC StopMixMonitor command and logs the command text at info level before returning
 * it.
 */
package com.zenvilix.asterisk.exten_command;

import org.apache.commons.lang3.StringUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;
import org.asteriskjava.util.Log;
import org.asteriskjava.util.LogFactory;

public class StopMixMonitorCommand extends AbstractAgiCommand {

    //可选参数，为空时不附加
    private String mixMonitorId;

    private final Log logger = LogFactory.getLog(getClass());


    public StopMixMonitorCommand() {

    }

    public StopMixMonitorCommand(String mixMonitorId) {
        this.mixMonitorId = mixMonitorId;
    }

    @Override
    public String buildCommand() {
        StringBuilder sb = new StringBuilder("EXEC ").append(escapeAndQuote("StopMixMonitor")).append(" ");
        // A null or blank id leaves only the quoted application name and a trailing space.
        // Otherwise the id is appended unquoted, as in EXEC "StopMixMonitor" m1.
        if (StringUtils.isNotBlank(this.mixMonitorId)) {
            sb.append(this.mixMonitorId);
        }
        String command = sb.toString();
        logger.info(command);
        return command;
    }
}
