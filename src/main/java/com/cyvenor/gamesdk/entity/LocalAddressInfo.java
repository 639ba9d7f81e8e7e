/*
 * Holds three levels of region lists, province, city and district, as lists of
 * LocalAddressItemInfo entries that the accessors set and return by reference. Both classes are
 * Serializable with fixed version ids, so the whole structure serializes together. Each list stays
 * null until its setter is called.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;
import java.util.List;

public class LocalAddressInfo implements Serializable {


    private static final long serialVersionUID = 4857135405689827307L;

    /**
     * Lists are stored as given; for Java serialization the concrete List must itself be
     * Serializable, as ArrayList is.
     */
    private List<LocalAddressItemInfo> province; // 省份
    private List<LocalAddressItemInfo> city;// 地级市
    private List<LocalAddressItemInfo> district;// 市辖区


    public List<LocalAddressItemInfo> getCity() {
        return city;
    }

    public List<LocalAddressItemInfo> getDistrict() {
        return district;
    }

    public List<LocalAddressItemInfo> getProvince() {
        return province;
    }

    public void setCity(List<LocalAddressItemInfo> city) {
        this.city = city;
    }

    public void setDistrict(List<LocalAddressItemInfo> district) {
        this.district = district;
    }

    public void setProvince(List<LocalAddressItemInfo> province) {
        this.province = province;
    }


    /**
     * Static nested, so items serialize without an outer instance.
     */
    public static class LocalAddressItemInfo implements Serializable {

        private static final long serialVersionUID = -8786275305858313703L;

        private String i;// 地址id
        private String n; // 地址名
        private String p; // 父id

        public String getI() {
            return i;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }

        public void setI(String i) {
            this.i = i;
        }

        public void setN(String n) {
            this.n = n;
        }

        public void setP(String p) {
            this.p = p;
        }

    }
}
