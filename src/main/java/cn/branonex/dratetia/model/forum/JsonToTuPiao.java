/*
 * Holds a response that adds a nested Data payload to JsonBaseResult. Data carries one
 * ForumTopicModel.Vote, its VoteOptions list, an ExtralInfoModel and a BisUserVote list. Each
 * getter returns the stored reference as is. Each field stays null until its setter runs or a
 * reflective mapper fills it by field name.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.List;

public class JsonToTuPiao extends JsonBaseResult {

    private Data data;

    /**
     * Field names keep their snake_case form, such as ex_info and user_vote, so any name-based
     * binding uses them exactly as written.
     */
    public static class Data {
        private ForumTopicModel.Vote vote;
        private List<ForumTopicModel.VoteOptions> options;
        private ExtralInfoModel ex_info;
        private List<BisUserVote> user_vote;

        public ForumTopicModel.Vote getVote() {
            return vote;
        }

        public void setVote(ForumTopicModel.Vote vote) {
            this.vote = vote;
        }

        public List<ForumTopicModel.VoteOptions> getOptions() {
            return options;
        }

        public void setOptions(List<ForumTopicModel.VoteOptions> options) {
            this.options = options;
        }
        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }
        public List<BisUserVote> getUser_vote() {
            return user_vote;
        }

        public void setUser_vote(List<BisUserVote> user_vote) {
            this.user_vote = user_vote;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
