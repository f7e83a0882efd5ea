/*
 * Holds a named list of DataEntity groups, each a sub_name with its own CarTypeModel list. getList
 * flattens all groups into one list, keeping the groups' order.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

import java.util.ArrayList;
import java.util.List;

public class JsonCarTypeListModel {
    private String name;
    private List<DataEntity> data;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String sub_name;
        private List<CarTypeModel> sub_data;

        public void setSub_name(String sub_name) {
            this.sub_name = sub_name;
        }

        public void setSub_data(List<CarTypeModel> sub_data) {
            this.sub_data = sub_data;
        }

        public String getSub_name() {
            return sub_name;
        }

        public List<CarTypeModel> getSub_data() {
            return sub_data;
        }
    }

    /**
     * Returns null when no groups were set, but an empty list when groups exist and none has
     * entries; a group whose sub_data is null is skipped. For example, groups with 2, null and 3
     * entries give a new list of 5, and adding to that list leaves the groups unchanged.
     */
    public List<CarTypeModel> getList(){
        if (data == null) {
            return null;
        }

        List<CarTypeModel> list = new ArrayList<>();
        for (DataEntity item : data) {
            if (item.getSub_data() != null) {
                list.addAll(item.getSub_data());
            }
        }
        return list;
    }
}
