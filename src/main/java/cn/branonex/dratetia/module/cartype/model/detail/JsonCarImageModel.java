/*
 * Pairs an image list with an int count that is set separately, so totalImg need not equal
 * data.size(); data stays null until set while totalImg defaults to 0.
 */
package cn.branonex.dratetia.module.cartype.model.detail;

import java.util.List;

public class JsonCarImageModel {
    private int totalImg;
    private List<CarImageModel> data;

    public void setTotalImg(int totalImg) {
        this.totalImg = totalImg;
    }

    public void setData(List<CarImageModel> data) {
        this.data = data;
    }

    public int getTotalImg() {
        return totalImg;
    }

    public List<CarImageModel> getData() {
        return data;
    }
}
