package com.dratetia.libraries.clcommunity.model;

/** A question of the community's question strip, with its asker. */
public class QuestionModel {
    public String id;
    public String title;
    public String content;
    public BaseUserInfo user;
}
