package cn.branonex.dratetia.model.chelunbar;

/**
 * One entry of the forum category list: a forum, or a category that holds forum_count forums (opened
 * directly when it holds one). pinyin sorts the list into letter sections.
 */
public class HostForumModel {

    private String id;
    private String fid;
    private String name;
    private String pinyin;
    private String pic;
    private String forum_count;
    private String members;
    private String allposts;
    private int auth;
    private String is_new;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPic() {
        return pic;
    }

    public String getForum_count() {
        return forum_count;
    }

    public String getMembers() {
        return members;
    }

    public String getAllposts() {
        return allposts;
    }

    public int getAuth() {
        return auth;
    }

    public String getIs_new() {
        return is_new;
    }
}
