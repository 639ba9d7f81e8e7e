/*
 * One tracking step: a status description and the time it was recorded, both strings. Java
 * serialization matches fields by name, so renaming these capitalized fields would stop older
 * serialized copies from reading back into them.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class ExpressItemInfo implements Serializable{

    private static final long serialVersionUID = -5353142881031674082L;
    private String AcceptStation;//运输状态的描述
    private String AcceptTime; //状态刷新的时间

    public String getAcceptStation() {
        return AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptStation(String acceptStation) {
        AcceptStation = acceptStation;
    }

    public void setAcceptTime(String acceptTime) {
        AcceptTime = acceptTime;
    }
}
