/*
 * Carries the result of adding a car photo: the JsonBaseResult fields plus a data object holding
 * the new photo_id and an InterceptTaskModel task_info.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonAddCarImgModel extends JsonBaseResult {
    private BisAddCarImgModel data;

    public BisAddCarImgModel getData() {
        return data;
    }

    public void setData(BisAddCarImgModel data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer instance; both of its fields
     * are null until set.
     */
    public static class BisAddCarImgModel {
        private String photo_id;
        private InterceptTaskModel task_info;

        public String getPhoto_id() {
            return photo_id;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }
    }
}
