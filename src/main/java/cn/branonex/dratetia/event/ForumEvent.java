package cn.branonex.dratetia.event;

/**
 * The composer's event as the video views send it; subscribers of {@link BusEvent2} receive it.
 */
public class ForumEvent extends BusEvent2 {

    @Override
    public ForumEvent setType(int type) {
        super.setType(type);
        return this;
    }

    @Override
    public ForumEvent setData(Object data) {
        super.setData(data);
        return this;
    }
}
