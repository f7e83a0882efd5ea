/*
 * Holds a task response whose payload is a nested Data object with a task list, a position string,
 * totals kept as strings and a list of icon entries. The two overrides let code that only knows
 * the inherited base type read the list and the position. Both return null while data is unset, so
 * callers must check for null before use.
 */
package cn.branonex.dratetia.model.discovery.task;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

public class JsonTaskModel extends JsonBaseToObject {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Passes the task list through from data, so callers of the base type get a List of TaskModel.
     * It is null when data is missing, and also when data exists but its list was never set.
     */
    @Override
    public List<?> getListData() {
        if (data != null) {
            return data.getList();
        }
        return null;
    }

    /**
     * Follows the same null rule as getListData: a missing data object and an unset pos both give
     * null.
     */
    @Override
    public String getPos() {
        if (data != null) {
            return data.getPos();
        }
        return null;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{

        /**
         * This is a public field with no accessors, unlike the other fields, so it is read and
         * written directly.
         */
        public List<IconListData> icon_list;
        private List<TaskModel> list;
        private String pos;
        private TotalNumber statistics;

        public List<TaskModel> getList() {
            return list;
        }

        public String getPos() {
            return pos;
        }

        public TotalNumber getStatistics() {
            return statistics;
        }

        public void setList(List<TaskModel> list) {
            this.list = list;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setStatistics(TotalNumber statistics) {
            this.statistics = statistics;
        }


        /**
         * All four totals are Strings, so a caller that needs numbers must parse them and handle
         * null or non-numeric text.
         */
        public static class TotalNumber{
            private String total_admire;
            private String total_adopt;
            private String total_post;
            private String total_topic;

            public String getTotal_admire() {
                return total_admire;
            }

            public String getTotal_adopt() {
                return total_adopt;
            }

            public String getTotal_post() {
                return total_post;
            }

            public String getTotal_topic() {
                return total_topic;
            }

            public void setTotal_admire(String total_admire) {
                this.total_admire = total_admire;
            }

            public void setTotal_adopt(String total_adopt) {
                this.total_adopt = total_adopt;
            }

            public void setTotal_post(String total_post) {
                this.total_post = total_post;
            }

            public void setTotal_topic(String total_topic) {
                this.total_topic = total_topic;
            }
        }

        public static class IconListData {
            public String link;
            public String pic;
            public String text;
            public String text_color;

        }
    }
}
