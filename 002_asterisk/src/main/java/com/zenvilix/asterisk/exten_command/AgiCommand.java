/*
 * Builds an EXEC AGI command that calls a FastAGI script given by an API path and optional query
 * parameters. Host and port are read from configuration each time buildCommand runs, so the URL
 * reflects the configuration at build time.
 */
package com.zenvilix.asterisk.exten_command;

import com.zenvilix.asterisk.base.config.ConfigValue;

import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.asteriskjava.fastagi.command.AbstractAgiCommand;

public class AgiCommand extends AbstractAgiCommand {

    private final String api;

    private final Map<String,String> params;


    public AgiCommand(String api) {
        this.api = api;
        this.params = null;
    }

    public AgiCommand(String api, Map<String,String> params) {
        this.api = api;
        this.params = params;
    }

    @Override
    public String buildCommand() {
        String host = (String) ConfigValue.get("asterisk.agi.server.host");
        String port = (String) ConfigValue.get("asterisk.agi.server.port");
        String url = "agi://"+host+":"+port+"/"+api+"?";
        StringBuilder sb = new StringBuilder(url);
        if(!ObjectUtils.isEmpty(params)){
            for(Map.Entry<String, String> param : params.entrySet()){
                sb.append(param.getKey()).append("=").append(param.getValue()).append("&");
            }
        }
        String res = sb.toString();
        return "EXEC AGI " + escapeAndQuote(res.substring(0,res.length()-1));
    }
}
