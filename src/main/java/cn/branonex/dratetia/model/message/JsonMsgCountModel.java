package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonMsgCountModel extends JsonBaseResult {
    private BisMsgCount data;

    public JsonMsgCountModel() {
    }

    public BisMsgCount getData() {
        return this.data;
    }

    public void setData(BisMsgCount data) {
        this.data = data;
    }

    public static class BisMsgCount {
        private long activity_notify_time;
        private long ask_notify_time;
        private long gif_emoji_update_time;
        private long group_notify_time;
        private int new_friends;
        private InterceptTaskModel task_info;
        private long unread_ask_answer_notifies;
        private int unread_at_me_notifies;
        private String unread_at_me_notifies_content;
        private int unread_forum_notifies;
        private String unread_forum_notifies_content;
        private int unread_notifies;
        private String unread_notifies_content;
        public int unread_push;
        public String unread_push_content;
        private int unread_reminds;
        private String unread_reminds_content;
        private int unread_road;
        private String unread_road_content;
        private String unread_topic_admire_content;
        private int unread_topic_admires;
        private String unread_user_admire_content;
        private int unread_user_admires;
        public int unread_vote;
        public String unread_vote_content;

        public BisMsgCount() {
        }

        public long getActivity_notify_time() {
            return this.activity_notify_time;
        }

        public long getAsk_notify_time() {
            return this.ask_notify_time;
        }

        public long getGif_emoji_update_time() {
            return this.gif_emoji_update_time;
        }

        public long getGroup_notify_time() {
            return this.group_notify_time;
        }

        public int getNew_friends() {
            return this.new_friends;
        }

        public InterceptTaskModel getTask_info() {
            return this.task_info;
        }

        public long getUnread_ask_answer_notifies() {
            return this.unread_ask_answer_notifies;
        }

        public int getUnread_at_me_notifies() {
            return this.unread_at_me_notifies;
        }

        public String getUnread_at_me_notifies_content() {
            return this.unread_at_me_notifies_content;
        }

        public int getUnread_forum_notifies() {
            return this.unread_forum_notifies;
        }

        public String getUnread_forum_notifies_content() {
            return this.unread_forum_notifies_content;
        }

        public int getUnread_notifies() {
            return this.unread_notifies;
        }

        public String getUnread_notifies_content() {
            return this.unread_notifies_content;
        }

        public int getUnread_reminds() {
            return this.unread_reminds;
        }

        public String getUnread_reminds_content() {
            return this.unread_reminds_content;
        }

        public int getUnread_road() {
            return this.unread_road;
        }

        public String getUnread_road_content() {
            return this.unread_road_content;
        }

        public String getUnread_topic_admire_content() {
            return this.unread_topic_admire_content;
        }

        public int getUnread_topic_admires() {
            return this.unread_topic_admires;
        }

        public String getUnread_user_admire_content() {
            return this.unread_user_admire_content;
        }

        public int getUnread_user_admires() {
            return this.unread_user_admires;
        }

        public void setActivity_notify_time(long activity_notify_time) {
            this.activity_notify_time = activity_notify_time;
        }

        public void setAsk_notify_time(long ask_notify_time) {
            this.ask_notify_time = ask_notify_time;
        }

        public void setGif_emoji_update_time(long gif_emoji_update_time) {
            this.gif_emoji_update_time = gif_emoji_update_time;
        }

        public void setGroup_notify_time(long group_notify_time) {
            this.group_notify_time = group_notify_time;
        }

        public void setNew_friends(int new_friends) {
            this.new_friends = new_friends;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }

        public void setUnread_ask_answer_notifies(long unread_ask_answer_notifies) {
            this.unread_ask_answer_notifies = unread_ask_answer_notifies;
        }

        public void setUnread_at_me_notifies(int unread_at_me_notifies) {
            this.unread_at_me_notifies = unread_at_me_notifies;
        }

        public void setUnread_at_me_notifies_content(String unread_at_me_notifies_content) {
            this.unread_at_me_notifies_content = unread_at_me_notifies_content;
        }

        public void setUnread_forum_notifies(int unread_forum_notifies) {
            this.unread_forum_notifies = unread_forum_notifies;
        }

        public void setUnread_forum_notifies_content(String unread_forum_notifies_content) {
            this.unread_forum_notifies_content = unread_forum_notifies_content;
        }

        public void setUnread_notifies(int unread_notifies) {
            this.unread_notifies = unread_notifies;
        }

        public void setUnread_notifies_content(String unread_notifies_content) {
            this.unread_notifies_content = unread_notifies_content;
        }

        public void setUnread_reminds(int unread_reminds) {
            this.unread_reminds = unread_reminds;
        }

        public void setUnread_reminds_content(String unread_reminds_content) {
            this.unread_reminds_content = unread_reminds_content;
        }

        public void setUnread_road(int unread_road) {
            this.unread_road = unread_road;
        }

        public void setUnread_road_content(String unread_road_content) {
            this.unread_road_content = unread_road_content;
        }

        public void setUnread_topic_admire_content(String unread_topic_admire_content) {
            this.unread_topic_admire_content = unread_topic_admire_content;
        }

        public void setUnread_topic_admires(int unread_topic_admires) {
            this.unread_topic_admires = unread_topic_admires;
        }

        public void setUnread_user_admire_content(String unread_user_admire_content) {
            this.unread_user_admire_content = unread_user_admire_content;
        }

        public void setUnread_user_admires(int unread_user_admires) {
            this.unread_user_admires = unread_user_admires;
        }
    }
}
