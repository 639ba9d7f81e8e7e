/*
 * Unread-count response whose data field is a plain int count.
 */
package com.cyvenor.gamesdk.main.resp;

public class UnReadMessageCountResp extends BaseResp {

    private static final long serialVersionUID = 8760799352782709601L;

    public int data;

}
