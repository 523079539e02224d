/*
 * A TransDescriptor subclass that carries a transaction id, a session id and a user id, with zero
 * and empty defaults.
 */
package com.zenririo.tcsdk.protocol.message;

import com.zenririo.tcsdk.protocol.base.TransDescriptor;

import java.math.BigInteger;

public class SessionRequest extends TransDescriptor {

    private BigInteger transid = BigInteger.valueOf(0L);
    private long sessionid = 0L;
    private String userid = "";
    
    /**
     * 
     * <默认构造函数>
     */
    public SessionRequest(){ }

    /**
     * Sets only the session and user ids, so transid keeps its value of zero.
     */
    public SessionRequest(long sessionid,String userid){
        this.sessionid = sessionid;
        this.userid = userid;
    }

}
