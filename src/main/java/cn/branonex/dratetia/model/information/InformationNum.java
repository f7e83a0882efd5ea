/*
 * Holds an information publisher's id, name, logo, description, wallpaper and follower count, plus
 * the user's follow switches is_following and nofollow, through plain getters and setters with no
 * other logic.
 */
package cn.branonex.dratetia.model.information;

/**
 * An information publisher (资讯号): who it is and whether the user follows it.
 */
public class InformationNum {

    private String info_uid;
    private String name;
    private String logo;
    private String description;
    private String wallpaper;
    /**
     * followers is text while is_following is an int, so any arithmetic on the count needs parsing
     * first.
     */
    private String followers;
    /**
     * is_following and nofollow are ints that read 0 until set. Both have setters, so the follow
     * state can be changed on the object after it is read.
     */
    private int is_following;
    private int nofollow;

    public String getInfo_uid() {
        return info_uid;
    }

    public void setInfo_uid(String info_uid) {
        this.info_uid = info_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getNofollow() {
        return nofollow;
    }

    public void setNofollow(int nofollow) {
        this.nofollow = nofollow;
    }

}
