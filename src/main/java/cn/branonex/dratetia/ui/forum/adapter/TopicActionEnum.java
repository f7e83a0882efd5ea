package cn.branonex.dratetia.ui.forum.adapter;

/** What a tap on a topic's picture grid asks for. */
public enum TopicActionEnum {
    SHARE, REPLY
}
