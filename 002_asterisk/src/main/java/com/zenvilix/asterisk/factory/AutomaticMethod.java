/*
 * Defines the single entry point for auto-attendant menu actions: each receives the root, parent
 * and current menu nodes, the dial context and the AGI request and channel, and returns a result.
 */
package com.zenvilix.asterisk.factory;

import com.zenvilix.asterisk.entity.DialApp;
import com.zenvilix.asterisk.entity.R;
import com.zenvilix.asterisk.entity.TmAutomaticMenu;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

/**
 * 自动总机方法执行
 * */
public interface AutomaticMethod {


    R invoke(TmAutomaticMenu root , TmAutomaticMenu parent , TmAutomaticMenu current, DialApp dialApp, AgiRequest request,
             AgiChannel channel) throws AgiException;
}
