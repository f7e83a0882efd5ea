package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 列表中的一项，data 为这一项的内容
 */
public class TopicEntry<T> {
    public String type;
    public T data;

    public T getData() {
        return data;
    }
}
