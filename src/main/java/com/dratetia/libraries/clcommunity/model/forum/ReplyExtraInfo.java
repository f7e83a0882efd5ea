package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 采纳回答被拒时的附加信息：if_continue 为 1 时可以确认后再次采纳
 */
public class ReplyExtraInfo {
    public int if_continue;
}
