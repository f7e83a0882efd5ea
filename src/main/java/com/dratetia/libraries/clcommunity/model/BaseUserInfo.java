package com.dratetia.libraries.clcommunity.model;

/** The user a row names: their id and avatar. */
public class BaseUserInfo {
    public String uid;
    public String avatar;
}
