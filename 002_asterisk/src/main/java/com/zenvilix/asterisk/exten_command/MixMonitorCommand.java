/*
 * Builds an EXEC MixMonitor command whose first argument is the recording file path and whose
 * second is the option string. The command text is logged at info level before it is returned.
 */
package com.zenvilix.asterisk.exten_command;

import org.asteriskjava.fastagi.command.AbstractAgiCommand;
import org.asteriskjava.util.Log;
import org.asteriskjava.util.LogFactory;

public class MixMonitorCommand extends AbstractAgiCommand {

    private final String filePath;
    private final String options;

    private final Log logger = LogFactory.getLog(getClass());

    public MixMonitorCommand(String filePath, String options) {
        this.filePath = filePath;
        this.options = options;
    }

    @Override
    public String buildCommand() {
        StringBuilder sb = new StringBuilder("EXEC ").append(escapeAndQuote("MixMonitor")).append(" ");
        //参数1 录音文件路径
        sb.append(this.filePath);
        sb.append(",");
        //参数2 选项
        sb.append(this.options);
        // Neither argument is quoted, and a comma always follows options. Path /tmp/a.wav with
        // options b gives EXEC "MixMonitor" /tmp/a.wav,b,
        sb.append(",");
        String command = sb.toString();
        logger.info(command);
        return command;
    }
}
