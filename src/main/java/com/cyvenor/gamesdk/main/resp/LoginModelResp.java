/*
 * Login-model response whose data field is a list of Strings.
 */
package com.cyvenor.gamesdk.main.resp;

import java.util.List;

public class LoginModelResp extends BaseResp {

    private static final long serialVersionUID = 8374842466328553907L;

    public List<String> data;

}
