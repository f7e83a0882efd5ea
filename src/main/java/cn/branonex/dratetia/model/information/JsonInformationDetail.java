/*
 * Wraps the detail answer so a reader reaches the item as getData().getInfo(); data and info have
 * no setters and stay null until filled.
 */
package cn.branonex.dratetia.model.information;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The answer of an information item's detail: data.info.
 */
public class JsonInformationDetail extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Information info;

        public Information getInfo() {
            return info;
        }
    }
}
