/*
 * A single public int field, 0 when the JSON omits it.
 */
package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 采纳回答时接口带回的附加信息：if_continue 为 1 表示可以确认后继续采纳
 */
public class ReplyExtraInfo {
    public int if_continue;
}
