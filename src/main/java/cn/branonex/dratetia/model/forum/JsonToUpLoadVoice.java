package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The reply of a voice upload: data.file is the stored file.
 */
public class JsonToUpLoadVoice extends JsonBaseResult {
    public static class Data {
        private String file;

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
