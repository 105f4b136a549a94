/*
 * Carries one task outcome: a state of SUCCESS or FAILED, the id or error message, and the
 * callback to notify, which HandlerQueue reads.
 */
package com.zenvidex.library.nuuid.wrapper;

import com.zenvidex.library.nuuid.UuidCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UuidResult {

    /**
     * Source-only marker with no members, used to tag the state parameter; it does not check the
     * value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {}

    public static final int SUCCESS = 0, FAILED = 1;

    public int state = SUCCESS;

    public String uuid;

    public String message;

    public UuidCallback callback;

    public UuidResult(){}

    public UuidResult(@Platform int state, String uuid, String message,  UuidCallback callback) {
        this.state = state;
        this.uuid = uuid;
        this.message = message;
        this.callback = callback;
    }

    public UuidResult(String uuid, UuidCallback callback){
        this(SUCCESS, uuid, null, callback);
    }

    /**
     * Mutates this object and returns it; message is left as it was, just as buildFailed leaves
     * uuid unchanged.
     */
    public UuidResult buildSuccess(String uuid, UuidCallback callback){
        this.state = SUCCESS;
        this.uuid = uuid;
        this.callback = callback;
        return this;
    }

    public UuidResult buildFailed(String message, UuidCallback callback){
        this.state = FAILED;
        this.message = message;
        this.callback = callback;
        return this;
    }

}
