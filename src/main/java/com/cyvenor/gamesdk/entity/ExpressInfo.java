/*
 * Serializable shipment record holding a tracking number, a carrier name and a list of
 * ExpressItemInfo status steps. The list is stored and returned as given, so it can be null and
 * keeps whatever order the setter received.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;
import java.util.List;

public class ExpressInfo implements Serializable{

    private static final long serialVersionUID = 6064151353077076049L;

    private String expNo; //快递公司的单号
    private String shipper;//快递公司名称

    private List<ExpressItemInfo> list;

    public String getExpNo() {
        return expNo;
    }

    public List<ExpressItemInfo> getList() {
        return list;
    }

    public String getShipper() {
        return shipper;
    }

    public void setExpNo(String expNo) {
        this.expNo = expNo;
    }

    public void setList(List<ExpressItemInfo> list) {
        this.list = list;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }
}
