/*
 * Value holding whether a user is certified and their age. It has no setters, and the default
 * constructor gives uncertified with age zero.
 */
package com.cyvenor.fusion.certification;

public class Certification {
    private boolean certified;
    private int age;

    public Certification() {
        certified = false;
        age = 0;
    }

    public Certification(boolean certified, int age) {
        this.certified = certified;
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public boolean isCertified() {
        return certified;
    }
}
