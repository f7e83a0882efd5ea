package cn.branonex.dratetia.ui.message.helper;

/** The session id of a group chat: its messages live in the "group_<id>" table, its session row under the same name. */
public final class ChatSessionUtils {

    private ChatSessionUtils() {
    }

    public static String getGroupSessionId(String groupId) {
        return "group_" + groupId;
    }
}
