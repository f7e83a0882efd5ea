/*
 * Holds a parsed forum ranking response: a Data payload carrying a list of ranked entries plus one
 * separate entry, with getListData exposing only that list.
 */
package cn.branonex.dratetia.model.sort;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

/**
 * 论坛排名
 */
public class JsonSortForumRankResult extends JsonBaseToObject {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public List<?> getListData() {
        // Returns null rather than an empty list when no payload was set; the separate my entry is
        // never part of the returned list.
        if (data != null) {
            return data.getForum();
        }
        return null;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<SortUserModel> forum;

        private SortUserModel my;

        public List<SortUserModel> getForum() {
            return forum;
        }

        public SortUserModel getMy() {
            return my;
        }

        public void setForum(List<SortUserModel> forum) {
            this.forum = forum;
        }

        public void setMy(SortUserModel my) {
            this.my = my;
        }
    }
}
