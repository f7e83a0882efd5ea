/*
 * Event carrying an int code, set through a chainable setter that returns itself.
 */
package cn.branonex.dratetia.event;

public class MessageEvent {
    public int code;

    public MessageEvent setCode(int code) {
        this.code = code;
        return this;
    }

}
