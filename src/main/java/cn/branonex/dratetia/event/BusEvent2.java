package cn.branonex.dratetia.event;

/**
 * An event of the topic composer and its video views on the EventBus: a number saying what
 * happened and one value.
 */
public class BusEvent2 {
    public int type;
    public Object data;

    public BusEvent2 setType(int type) {
        this.type = type;
        return this;
    }

    public BusEvent2 withType(int type) {
        return setType(type);
    }

    public BusEvent2 setData(Object data) {
        this.data = data;
        return this;
    }
}
