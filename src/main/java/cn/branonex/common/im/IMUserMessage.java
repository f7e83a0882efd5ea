package cn.branonex.common.im;

/**
 * One chat message as the IM engine carries it. m_contextstring is the UTF-8 JSON payload;
 * m_ClientID is the sender's local id, m_MessageID the server's.
 */
public class IMUserMessage {
    public long m_ClientID;
    public long m_MessageID;
    public long m_FromUserID;
    public long m_ToUserID;
    public long m_GroupID;
    public int m_MsgType;
    public int m_MsgSubType;
    public long m_MsgTime;
    public byte[] m_contextstring;
}
