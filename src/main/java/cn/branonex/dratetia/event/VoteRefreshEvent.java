package cn.branonex.dratetia.event;

/**
 * Posted by the old composer after a vote was sent, so that vote lists reload; data is what
 * changed, or null for everything.
 */
public class VoteRefreshEvent {

    public final Object data;

    public VoteRefreshEvent(Object data) {
        this.data = data;
    }
}
