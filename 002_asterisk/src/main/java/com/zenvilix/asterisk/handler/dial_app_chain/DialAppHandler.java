/*
 * Base of a chain of handlers for dial-app business: each handler either handles a DialApp and
 * returns an R, or passes it to the handler given through setNext.
 */
package com.zenvilix.asterisk.handler.dial_app_chain;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 拨号程序
 */
public abstract class DialAppHandler {

    // 后继handler
    protected DialAppHandler next;

    // 处理拨号程序的抽象方法
    public abstract R handle(DialApp dialApp, AgiRequest agiRequest, AgiChannel agiChannel) throws AgiException;

    public DialAppHandler getNext() {
        return next;
    }

    public void setNext(DialAppHandler next) {
        this.next = next;
    }
}
