package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * The rights a forum's vice chairman may hold (manage/permission_list): each a bit of the power
 * mask with its name, and the mask a new vice chairman gets.
 */
public class JsonPermissionList extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Permission> power_list;
        private int default_power;

        public List<Permission> getPower_list() {
            return power_list;
        }

        public int getDefault_power() {
            return default_power;
        }
    }

    public static class Permission {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
