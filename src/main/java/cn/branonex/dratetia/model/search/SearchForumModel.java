/*
 * Holds one forum search result as six strings, all null until set. members and allposts are
 * strings too, so a caller that wants to compare them as numbers parses them first and must handle
 * null or non-digit text.
 */
package cn.branonex.dratetia.model.search;

/**
 * A forum found by the search page.
 */
public class SearchForumModel {

    private String fid;
    private String name;
    private String intro;
    /**
     * picture is kept as given; nothing here checks it.
     */
    private String picture;
    private String members;
    private String allposts;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getAllposts() {
        return allposts;
    }

    public void setAllposts(String allposts) {
        this.allposts = allposts;
    }

}
