/*
 * Holds the new-car Q&A header reply: data holds a list of QuestionNoticeModel notices and an
 * online count.
 */
package cn.branonex.dratetia.model.question;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The new-car Q&A header: its notices and how many are online.
 */
public class JsonNewCarBanner extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<QuestionNoticeModel> notice;
        /**
         * An int, unlike the String online_num of QuestionBannerModel, so a missing value reads as
         * 0 rather than null and needs no parsing.
         */
        private int online_num;

        public List<QuestionNoticeModel> getNotice() {
            return notice;
        }

        public void setNotice(List<QuestionNoticeModel> notice) {
            this.notice = notice;
        }

        public int getOnline_num() {
            return online_num;
        }

        public void setOnline_num(int online_num) {
            this.online_num = online_num;
        }
    }
}
