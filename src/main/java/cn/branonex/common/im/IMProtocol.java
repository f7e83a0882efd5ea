package cn.branonex.common.im;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

/**
 * The IM wire format: one JSON object per line. The client sends
 * {"op":"login","uid":..,"token":..}, {"op":"send","msg":{..}}, {"op":"history","group":..,"ids":"57,56"}
 * and {"op":"groupconfig","group":..,"config":..}; the server answers {"op":"login","code":..},
 * {"op":"offline","msgs":[..]}, {"op":"group","group":..,"last":..,"config":..} for each group of the
 * user, {"op":"ack","msg":{..},"code":..}, {"op":"msg","msg":{..}}, {"op":"history","group":..,
 * "msgs":[..],"end":..} and {"op":"groupconfig","group":..,"config":..,"code":..}, and
 * {"op":"kick","code":..} before it closes a session.
 */
public final class IMProtocol {

    private IMProtocol() {
    }

    public static JSONObject toJson(IMUserMessage m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("clientId", m.m_ClientID);
        o.put("messageId", m.m_MessageID);
        o.put("from", m.m_FromUserID);
        o.put("to", m.m_ToUserID);
        o.put("group", m.m_GroupID);
        o.put("type", m.m_MsgType);
        o.put("subType", m.m_MsgSubType);
        o.put("time", m.m_MsgTime);
        o.put("content", m.m_contextstring == null ? "" : Base64.getEncoder().encodeToString(m.m_contextstring));
        return o;
    }

    public static IMUserMessage fromJson(JSONObject o) {
        IMUserMessage m = new IMUserMessage();
        m.m_ClientID = o.optLong("clientId");
        m.m_MessageID = o.optLong("messageId");
        m.m_FromUserID = o.optLong("from");
        m.m_ToUserID = o.optLong("to");
        m.m_GroupID = o.optLong("group");
        m.m_MsgType = o.optInt("type");
        m.m_MsgSubType = o.optInt("subType");
        m.m_MsgTime = o.optLong("time");
        m.m_contextstring = Base64.getDecoder().decode(o.optString("content", ""));
        return m;
    }

    public static IMUserMessage[] fromJsonArray(JSONArray array) {
        int n = array == null ? 0 : array.length();
        IMUserMessage[] messages = new IMUserMessage[n];
        for (int i = 0; i < n; i++) {
            messages[i] = fromJson(array.optJSONObject(i));
        }
        return messages;
    }
}
