package cn.branonex.dratetia.model.group;

/**
 * <p/>
 * 群的类型
 */
public enum GroupTypeEnum {
    /**
     * 普通群
     */
    NORMAL,

    /**
     * 活动群
     */
    ACTIVITY,
}
