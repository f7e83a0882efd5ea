/*
 * Extends JsonBaseResult with a data object whose only field is an InterceptTaskModel task_info,
 * the same type that JsonAddCarImgModel returns next to a photo_id.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonUpdatePhotosModel extends JsonBaseResult {
    private BisUpdatePhotosModel data;

    public BisUpdatePhotosModel getData() {
        return data;
    }

    public void setData(BisUpdatePhotosModel data) {
        this.data = data;
    }

    /**
     * Unlike BisAddCarImgModel it carries no photo_id, only task_info, which is null until set.
     */
    public static class BisUpdatePhotosModel {
        private InterceptTaskModel task_info;

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }
    }
}
