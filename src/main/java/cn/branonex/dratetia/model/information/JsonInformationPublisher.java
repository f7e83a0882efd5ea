/*
 * Response wrapper whose data holds one information account model, the publisher, under the
 * info_user field.
 */
package cn.branonex.dratetia.model.information;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * <p/>
 * 咨询号发布者信息
 */
public class JsonInformationPublisher extends JsonBaseResult {

    private BisInformationPublisher data;

    public BisInformationPublisher getData() {
        return data;
    }

    public void setData(BisInformationPublisher data) {
        this.data = data;
    }

    /**
     * Single-field holder; info_user stays null when the payload omits it.
     */
    public static class BisInformationPublisher {
        private InformationNum info_user;

        public InformationNum getInfo_user() {
            return info_user;
        }

        public void setInfo_user(InformationNum info_user) {
            this.info_user = info_user;
        }
    }
}
