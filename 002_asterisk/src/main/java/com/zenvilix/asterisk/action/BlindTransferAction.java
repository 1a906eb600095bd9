/*
 * Builds the AMI request that blind-transfers a channel to an extension in a context. The three
 * values are set once in the constructor and have no setters.
 */
package com.zenvilix.asterisk.action;

import org.asteriskjava.manager.action.AbstractManagerAction;

/**
 * AMI 的 BlindTransfer 动作：把 Channel 盲转到 Context 中的 Exten。
 * asterisk-java 未提供此动作，属性经 getter 以 Channel/Context/Exten 发送。
 */
public class BlindTransferAction extends AbstractManagerAction {

    private static final long serialVersionUID = 1L;

    private String channel;

    private String context;

    private String exten;

    public BlindTransferAction(String channel, String context, String exten) {
        this.channel = channel;
        this.context = context;
        this.exten = exten;
    }

    @Override
    public String getAction() {
        // This literal becomes the request's action name.
        return "BlindTransfer";
    }

    public String getChannel() {
        return channel;
    }

    public String getContext() {
        return context;
    }

    public String getExten() {
        return exten;
    }
}
