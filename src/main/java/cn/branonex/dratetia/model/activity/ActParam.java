/*
 * Carries the values of an activity being composed as one mutable object, with no checks or
 * conversions in its accessors. Most fields have a getter and a setter, while content and
 * at_friend have only getters.
 */
package cn.branonex.dratetia.model.activity;

/**
 * The fields of an activity being composed: its forum, start time (seconds), place and group, and
 * the text and mentions kept with it.
 */
public class ActParam {

    private String fid;
    /**
     * Holds seconds, so a value in milliseconds must be divided by 1000 before it is set; for
     * example, 90000 ms becomes 90.
     */
    private long start_time;
    private String location;
    /**
     * The coordinates are primitive doubles, so an unset place reads as 0.0, 0.0 rather than null,
     * and a check for a missing place cannot tell that apart from a real point there.
     */
    private double a_lat;
    private double a_lng;
    private String city_code;
    /**
     * An unset groupId reads as 0, while an unset groupName reads as null.
     */
    private int groupId;
    private String groupName;
    private String content;
    private String at_friend;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getA_lat() {
        return a_lat;
    }

    public void setA_lat(double a_lat) {
        this.a_lat = a_lat;
    }

    public double getA_lng() {
        return a_lng;
    }

    public void setA_lng(double a_lng) {
        this.a_lng = a_lng;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContent() {
        return content;
    }

    public String getAt_friend() {
        return at_friend;
    }
}
