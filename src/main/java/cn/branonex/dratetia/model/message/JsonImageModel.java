package cn.branonex.dratetia.model.message;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer holding a picture's details under data (AdmireImgActivity). */
public class JsonImageModel extends JsonBaseResult {

    private ImageModel data;

    public ImageModel getData() {
        return data;
    }
}
