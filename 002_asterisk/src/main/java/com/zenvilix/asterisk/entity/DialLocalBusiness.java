/*
 * Local-dial entity whose only constructor fills in the callee and its registered businesses; all
 * other DialLocal fields start null.
 */
package com.zenvilix.asterisk.entity;

import com.zenvilix.asterisk.mappers.SipUserMapper;

import java.util.List;

public class DialLocalBusiness extends DialLocal {

    public DialLocalBusiness(SipUserMapper.UmSipUser exten, List<String> calleeRegisteredBusinesses) {
        this.setCallee(exten);
        this.setCalleeRegisteredBusinesses(calleeRegisteredBusinesses);
    }
}
