/*
 * Local-dial entity that carries a dial option string, a timeout and a dial number, besides the
 * callee and businesses set by its constructor.
 */
package com.zenvilix.asterisk.entity;

import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.util.List;

public class DialLocalOption extends DialLocal {

    /**
     * Final and exposed without a setter, so callers build the option by appending to this one
     * builder in place.
     */
    private final StringBuilder option = new StringBuilder();

    /**
     * Stays 60 until setTimeout replaces it.
     */
    private int timeout = 60;

    private String dialNumber;

    public DialLocalOption(SipUserMapper.UmSipUser exten, List<String> calleeRegisteredBusinesses) {
        this.setCallee(exten);
        this.setCalleeRegisteredBusinesses(calleeRegisteredBusinesses);
    }

    public StringBuilder getOption() {
        return option;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }
}
