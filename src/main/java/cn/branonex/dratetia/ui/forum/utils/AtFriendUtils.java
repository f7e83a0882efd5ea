package cn.branonex.dratetia.ui.forum.utils;

public class AtFriendUtils {
}
