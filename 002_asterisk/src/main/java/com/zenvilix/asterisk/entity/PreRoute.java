/*
 * Input to the pre-route chain; it holds only the caller, which stays null until setCaller runs.
 */
package com.zenvilix.asterisk.entity;

import com.zenvilix.asterisk.mappers.SipUserMapper;

public class PreRoute {

    private SipUserMapper.UmSipUser caller;

    public SipUserMapper.UmSipUser getCaller() {
        return caller;
    }

    public void setCaller(SipUserMapper.UmSipUser caller) {
        this.caller = caller;
    }
}
