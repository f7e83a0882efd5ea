/*
 * Wraps a result whose BisUsedForumNumUserList holds a ForumNumModel list, a pos string and a
 * string-keyed UserInfo map, and lets several of them be merged into one. addModel appends another
 * instance's list and merges its user map, creating either collection on first use. pos is not
 * changed by a merge or by clear, so a caller must set it itself.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUsedForumNumUserList extends JsonBaseResult {

    private BisUsedForumNumUserList data;

    public BisUsedForumNumUserList getData() {
        return data;
    }

    public void setData(BisUsedForumNumUserList data) {
        this.data = data;
    }

    public static class BisUsedForumNumUserList {
        private List<ForumNumModel> no;
        private String pos;
        private Map<String, UserInfo> user;

        /**
         * Null input is ignored. Duplicates are kept, so adding the same instance twice lists its
         * entries twice.
         */
        private void addList(List<ForumNumModel> datas) {
            if (datas == null) {
                return;
            }

            if (no == null) {
                no = new ArrayList<>();
            }
            no.addAll(datas);
        }

        /**
         * putAll overwrites entries, so a key already present takes its value from the newer map.
         */
        private void addUsers(Map<String, UserInfo> datas) {
            if (datas == null) {
                return;
            }

            if (user == null) {
                user = new HashMap<>();
            }
            user.putAll(datas);
        }

        /**
         * Throws NullPointerException if model is null; null collections inside model are skipped.
         */
        public void addModel(BisUsedForumNumUserList model) {
            addList(model.getNo());
            addUsers(model.getUser());
        }

        /**
         * Keeps the collection objects and only empties them, so a list or map passed in through
         * setNo or setUser is emptied for the caller too.
         */
        public void clear() {
            if (user != null) {
                user.clear();
            }
            if (no != null) {
                no.clear();
            }
        }

        public List<ForumNumModel> getNo() {
            return no;
        }

        public String getPos() {
            return pos;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public void setNo(List<ForumNumModel> no) {
            this.no = no;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setUser(Map<String, UserInfo> user) {
            this.user = user;
        }
    }
}
