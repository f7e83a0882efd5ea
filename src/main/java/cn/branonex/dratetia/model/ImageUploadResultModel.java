package cn.branonex.dratetia.model;

/**
 * An uploaded image: temp is the key/url the server gives it.
 */
public class ImageUploadResultModel {

    private String temp;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

}
