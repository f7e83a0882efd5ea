package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/** A page of a forum's president candidates, and whether the user is one of them (forum/candidates). */
public class JsonCandidateResult extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<UserInfo> user;
        /** 1 when the signed-in user stands as a candidate. */
        private int has_me;

        public List<UserInfo> getUser() {
            return user;
        }

        public int getHas_me() {
            return has_me;
        }
    }
}
