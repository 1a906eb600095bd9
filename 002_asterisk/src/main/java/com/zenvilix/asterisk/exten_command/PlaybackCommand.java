/*
 * Builds an EXEC PLAYBACK command that plays the given files, joined by '&', a set number of
 * times. An optional quoted options argument follows.
 */
package com.zenvilix.asterisk.exten_command;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class PlaybackCommand extends AbstractAgiCommand {

    private final int times;//循环播放次数
    private final String files;//多个需以 & 拼接成字符串
    private String options;//可选项字符串

    public PlaybackCommand(int times, String... files) {
        this.times = times;
        this.files = String.join("&",files);
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    @Override
    public String buildCommand() {
        StringBuilder sb = new StringBuilder("EXEC PLAYBACK ");
        StringBuilder tmp = new StringBuilder();
        // Each pass appends the whole file list and an '&'. Times 2 with files a and b gives
        // a&b&a&b once the last '&' is cut.
        for(int cnt=0;cnt<times;cnt++){
            tmp.append(files).append("&");
        }
        // Precondition: times is at least 1, because the last character of the buffer is removed
        // here.
        sb.append(escapeAndQuote(tmp.substring(0,tmp.length()-1))).append(" ");
        if(!ObjectUtils.isEmpty(options)){
            sb.append(escapeAndQuote(options)).append(" ");
        }
        return sb.toString();
    }
}
