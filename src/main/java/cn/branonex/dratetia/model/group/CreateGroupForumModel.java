package cn.branonex.dratetia.model.group;

import java.util.List;

/**
 * A forum whose chairman may create groups: its name and the group tiers open to it.
 */
public class CreateGroupForumModel {

    private String name;
    private List<CreateGroupStatusModel> group_forum;

    public String getName() {
        return name;
    }

    public List<CreateGroupStatusModel> getGroup_forum() {
        return group_forum;
    }
}
