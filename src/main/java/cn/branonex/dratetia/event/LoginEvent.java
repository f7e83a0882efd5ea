package cn.branonex.dratetia.event;

/**
 * Posted when the login state changes; type tells how (1 logged in, 3 logged out, 0 when the
 * poster gives none).
 */
public class LoginEvent {

    public int type;

    public LoginEvent() {
    }

    public LoginEvent(int type) {
        this.type = type;
    }
}
