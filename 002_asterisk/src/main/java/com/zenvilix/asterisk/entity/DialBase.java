/*
 * Base for the dial entities, holding caller and callee as SipUserMapper.UmSipUser values; it has
 * no constructor of its own, so both stay null until a setter or a subclass constructor assigns
 * them.
 */
package com.zenvilix.asterisk.entity;

import com.zenvilix.asterisk.mappers.SipUserMapper;

public class DialBase {
    private SipUserMapper.UmSipUser caller;
    private SipUserMapper.UmSipUser callee;

    public SipUserMapper.UmSipUser getCaller() {
        return caller;
    }

    public void setCaller(SipUserMapper.UmSipUser caller) {
        this.caller = caller;
    }

    public SipUserMapper.UmSipUser getCallee() {
        return callee;
    }

    public void setCallee(SipUserMapper.UmSipUser callee) {
        this.callee = callee;
    }
}
