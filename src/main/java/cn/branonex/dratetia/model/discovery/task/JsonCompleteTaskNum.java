/*
 * Holds the parsed count reply. Because data.number is an int, an absent number field reads as 0,
 * while an absent data object leaves getData returning null.
 */
package cn.branonex.dratetia.model.discovery.task;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * How many tasks the user has completed and not claimed.
 */
public class JsonCompleteTaskNum extends JsonBaseResult {
    public static class Data {
        private int number;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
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
