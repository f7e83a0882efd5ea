/*
 * Holds the label reply as data.list, a list of ListBean groups; each group has its own id, name,
 * icon and section and a list of TagsBean labels. ListBean is declared beside Data rather than
 * inside it, so it is referred to as QuestionLabelModel.ListBean.
 */
package cn.branonex.dratetia.model.question;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The question labels.
 */
public class QuestionLabelModel extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }
    public static class ListBean {

        /**
         * A group's id, name and icon have setters; section and tags have only getters, so they
         * stay null in a group built in code.
         */
        private String id;
        private String name;
        private String icon;
        private String section;
        private List<TagsBean> tags;

        /** The title of a group of labels. */
        public String getSection() {
            return section;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /** One label of a group: its id, its name and the badge shown after the name. */
        public static class TagsBean {

            /**
             * TagsBean has getters only, so its values come from the reply; badge is null when the
             * reply lacks it.
             */
            private String id;
            private String name;
            private String badge;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBadge() {
                return badge;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
