/*
 * The list rows and the user's own entry share the UserInfo type, so both can be shown with the
 * same code; each part is null until set, and an empty list still leaves user to show.
 */
package cn.branonex.dratetia.model.question;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * The answerers' ranking and the user's own place.
 */
public class QuestionRankModel extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<UserInfo> list;
        private UserInfo user;

        public List<UserInfo> getList() {
            return list;
        }

        public void setList(List<UserInfo> list) {
            this.list = list;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }
}
