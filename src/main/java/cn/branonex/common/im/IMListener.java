package cn.branonex.common.im;

/**
 * Hears the IM engine, on its reader thread. eventCode 0 is success (or, for OnNetDisconnect, a
 * close the app asked for).
 */
public abstract class IMListener {

    public void OnLoginEvent(int eventCode, int code) {
    }

    public void OnNetDisconnect(int eventCode) {
    }

    public void OnReadMessage(IMUserMessage message) {
    }

    public void OnReadOffLineMessage(IMUserMessage[] messages, int count) {
    }

    public void OnSendMessage(IMUserMessage message, int nCode, int sCode) {
    }

    public void OnLoginGroupEvent(int eventCode, long groupId, long lastMessageId, int groupConfig) {
    }

    public void OnReadGroupsArray(long[] groupIds) {
    }

    public void OnGroupEvent(int eventCode, long groupId) {
    }

    public void OnGroupConfigEvent(int eventCode, long groupId, int groupConfig) {
    }

    public void OnGroupAsyncHisMessage(int eventCode, long groupId, IMUserMessage[] messages, int end) {
    }
}
