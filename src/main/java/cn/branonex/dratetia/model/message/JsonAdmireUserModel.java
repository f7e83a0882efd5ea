package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class JsonAdmireUserModel extends JsonBaseResult {

    public Data data;

    public static class Data {

        public List<AdmireUserModel> admire_list;
        public String pos;
        public HashMap<String, UserInfo> users;
    }
}
