package cn.branonex.dratetia.model.profile;

import java.util.List;

/**
 * One group of default avatars: its title, and the image paths of the group under one domain.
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
