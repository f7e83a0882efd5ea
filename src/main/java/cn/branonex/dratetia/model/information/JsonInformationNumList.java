/*
 * Paged list result for information accounts. It extends the base-to-object type and overrides its
 * generic accessors to hand out the nested Data's infouser list and pos string, so code working
 * only with the base type can read both without knowing Data.
 */
package cn.branonex.dratetia.model.information;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

/**
 * <p/>
 * 咨询号列表
 */
public class JsonInformationNumList extends JsonBaseToObject {
    private Data data;

    @Override
    public List<?> getListData() {
        // Returns null rather than throwing when the response had no data, so callers of the
        // generic accessor must handle null as well as an empty list.
        if (data != null) {
            return data.getInfouser();
        }
        return null;
    }

    /**
     * Same rule as the list accessor: null when data is missing, otherwise whatever pos the
     * payload held, which may itself be null.
     */
    @Override
    public String getPos() {
        if (data != null) {
            return data.getPos();
        }
        return null;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<InformationNum> infouser;
        private String pos;

        public List<InformationNum> getInfouser() {
            return infouser;
        }

        public String getPos() {
            return pos;
        }

        public void setInfouser(List<InformationNum> infouser) {
            this.infouser = infouser;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
