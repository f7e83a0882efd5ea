/*
 * Plain mutable record of one group's state with public fields, which read as zero or false until
 * assigned.
 */
package cn.branonex.dratetia.model.group;

public class IMGroupStat {

    /**
     * 群的ID
     */
    public long groupId;

    /**
     * 最后消息ID
     */
    public long lastMesId;

    /**
     * 群配置
     */
    public int groupConfig;

    /**
     * 是否已经登陆
     */
    public boolean login;
}
