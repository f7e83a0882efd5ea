package com.dratetia.clpay.model;

/**
 * A phone-maker pay service found on the device: its name and icon.
 */
public class AndroidPayInfo {
    public String name;
    public int iconRes;
}
