package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

/** A forum's president with the up and down votes on him and the user's own vote (forum/president). */
public class JsonCommentPresident extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UserInfo user;
        /** The user's vote: 1 up, -1 down, 0 none. */
        private int action;
        private int up;
        private int down;

        public UserInfo getUser() {
            return user;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getUp() {
            return up;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public int getDown() {
            return down;
        }

        public void setDown(int down) {
            this.down = down;
        }
    }
}
