/*
 * Wraps a response whose payload is an ExerciseData holding a list of ModelHotAction entries and a
 * position string. It exposes both through the JsonBaseToObject overrides. getListData, getPos and
 * setPos all go through data, so setData or deserialization must fill it first.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonHotAction extends JsonBaseToObject {
    private ExerciseData data;

    public ExerciseData getData() {
        return data;
    }

    @Override
    public List<?> getListData() {
        return data.getActivity();
    }

    @Override
    public String getPos() {
        return data.getPos();
    }

    @Override
    public void setPos(String pos) {
       data.setPos(pos);
    }

    public void setData(ExerciseData data) {
        this.data = data;
    }

    public static class ExerciseData {

        /**
         * Gson fills this list from either an "activity" or a "data" key in the JSON.
         */
        @SerializedName(value = "activity", alternate = "data")
        private List<ModelHotAction> activity;

        private String pos;

        public List<ModelHotAction> getActivity() {
            return activity;
        }

        public String getPos() {
            return pos;
        }

        public void setActivity(List<ModelHotAction> activity) {
            this.activity = activity;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }

}
