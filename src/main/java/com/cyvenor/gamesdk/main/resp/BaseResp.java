/*
 * Serializable base for every response type here, holding the status code, message text and ok
 * flag. Subclasses either add nothing or add a typed data field.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.NoProguard;

import java.io.Serializable;

public abstract class BaseResp implements NoProguard, Serializable {

    private static final long serialVersionUID = 6109941946802085556L;

    public int code;

    public String msg;

    public boolean ok;
}
