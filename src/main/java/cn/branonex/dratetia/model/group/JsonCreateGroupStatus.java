/*
 * Response wrapper for the check run before creating a group. Its nested Data carries a list of
 * forum candidates, two separate lists of group status entries and one forum info object. Every
 * field is private and reached through a getter and a setter named after it, snake case included.
 */
package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * <p/>
 * 创群检查
 */
public class JsonCreateGroupStatus extends JsonBaseResult {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload holder; each field starts null and only its setter changes it, so a caller reading a
     * list that the response left out gets null rather than an empty list.
     */
    public static class Data {
        private List<CreateGroupForumModel> forum_list;
        /**
         * group_forum and group_common use the same status model type but are independent lists;
         * nothing here links an entry in one to an entry in the other.
         */
        private List<CreateGroupStatusModel> group_forum;
        private List<CreateGroupStatusModel> group_common;
        private ForumModel forum_info;

        public ForumModel getForum_info() {
            return forum_info;
        }

        public List<CreateGroupForumModel> getForum_list() {
            return forum_list;
        }

        public List<CreateGroupStatusModel> getGroup_common() {
            return group_common;
        }

        public List<CreateGroupStatusModel> getGroup_forum() {
            return group_forum;
        }

        public void setForum_info(ForumModel forum_info) {
            this.forum_info = forum_info;
        }

        public void setForum_list(List<CreateGroupForumModel> forum_list) {
            this.forum_list = forum_list;
        }

        public void setGroup_common(List<CreateGroupStatusModel> group_common) {
            this.group_common = group_common;
        }

        public void setGroup_forum(List<CreateGroupStatusModel> group_forum) {
            this.group_forum = group_forum;
        }
    }
}
