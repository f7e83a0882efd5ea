/*
 * String constants naming group levels: three vip tiers plus senior, super and normal. They are
 * plain lowercase strings, so any comparison against them with equals is case sensitive.
 */
package cn.branonex.dratetia.model.group;

public abstract class GroupLevelConstants {
    /**
     * vip群 1
     */
    public static final String TYPE_GROUP_VIP1 = "vip1";

    /**
     * vip群 2
     */
    public static final String TYPE_GROUP_VIP2 = "vip2";

    /**
     * vip群 3
     */
    public static final String TYPE_GROUP_VIP3 = "vip3";

    /**
     * 优秀群
     */
    public static final String TYPE_GROUP_SENIOR = "senior";

    /**
     * 一般群
     */
    public static final String TYPE_GROUP_SUPER = "super";

    /**
     * 普通群
     */
    public static final String TYPE_GROUP_NORMAL = "normal";
}
