/*
 * Holds four string fields for a user's avatar and prints all of them in toString. It is
 * Serializable with a fixed serialVersionUID, so serialized forms keep matching this class.
 */
package com.cyvenor.gamesdk.entity.user;

import java.io.Serializable;

/**
 * 用户头像信息对象
 *
 */
@Deprecated
public class ImgoAvatar implements Serializable {
    private static final long serialVersionUID = 191126360413872898L;

    public String xl;
    public String l;
    public String m;
    public String s;

    @Override
    public String toString() {
        return "ImgoAvatar{" +
                "xl='" + xl + '\'' +
                ", l='" + l + '\'' +
                ", m='" + m + '\'' +
                ", s='" + s + '\'' +
                '}';
    }
}
