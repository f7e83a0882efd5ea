/*
 * Response wrapper whose data is a nested holder pairing a list of identity models with a pos
 * string.
 */
package cn.branonex.dratetia.model.identity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * <p/>
 * 身份认证信息
 */
public class JsonIdentityModel extends JsonBaseResult {

    private BisIdentityModel data;

    public BisIdentityModel getData() {
        return data;
    }

    public void setData(BisIdentityModel data) {
        this.data = data;
    }

    /**
     * Both fields start null; pos is kept as an opaque string and nothing here reads or interprets
     * it.
     */
    public static class BisIdentityModel {
        private List<IdentityModel> identity;
        private String pos;

        public List<IdentityModel> getIdentity() {
            return identity;
        }

        public String getPos() {
            return pos;
        }

        public void setIdentity(List<IdentityModel> identity) {
            this.identity = identity;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
