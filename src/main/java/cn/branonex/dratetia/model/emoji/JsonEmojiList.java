/*
 * Wraps a result whose payload holds a list of EmojiModel and a position string. getData, and each
 * inner getter, returns null until it is set.
 */
package cn.branonex.dratetia.model.emoji;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonEmojiList extends JsonBaseResult {

    private BisEmojiList data;

    public BisEmojiList getData() {
        return data;
    }

    public void setData(BisEmojiList data) {
        this.data = data;
    }

    public static class BisEmojiList{

        private List<EmojiModel> imface;
        /**
         * pos is only stored and returned here, and nothing in this class reads or changes it.
         */
        private String pos;

        public List<EmojiModel> getImface() {
            return imface;
        }

        public String getPos() {
            return pos;
        }

        public void setImface(List<EmojiModel> imface) {
            this.imface = imface;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
