package cn.branonex.dratetia.model.common;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ExtralInfoModel;

/**
 * The reply of a share report: data.ex_info tells what the share gained the user.
 */
public class JsonShareRet extends JsonBaseResult {

    private Data data;

    public static class Data {
        private ExtralInfoModel ex_info;

        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
