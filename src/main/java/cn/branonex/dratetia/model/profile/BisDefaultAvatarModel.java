package cn.branonex.dratetia.model.profile;

import java.util.List;

/**
 * One group of default avatars: its title, the image paths and the domain they are under.
 */
public class BisDefaultAvatarModel {
    private String title;
    private String domain;
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getList() {
        return list;
    }
}
