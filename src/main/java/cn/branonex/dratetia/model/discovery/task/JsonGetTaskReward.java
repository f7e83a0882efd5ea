/*
 * Wraps a parsed reply whose data object may carry a page of TaskModel entries, the pos cursor for
 * the next page, and an ExtralInfoModel. Each of the three is a plain field and stays null when
 * the server omits it.
 */
package cn.branonex.dratetia.model.discovery.task;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ExtralInfoModel;
import java.util.List;

/**
 * The task list (list, pos) and, after a claim, what it gained the user (ex_info).
 */
public class JsonGetTaskReward extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<TaskModel> list;
        /**
         * pos is kept exactly as the server sent it, to be passed back when the next page is
         * requested.
         */
        private String pos;
        /**
         * ex_info uses the same ExtralInfoModel as the share reply, so exp_up and gold_up are read
         * the same way in both places.
         */
        private ExtralInfoModel ex_info;

        public List<TaskModel> getList() {
            return list;
        }

        public void setList(List<TaskModel> list) {
            this.list = list;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }
    }
}
