package event;

import android.os.Bundle;

/**
 * The new user's choice in the guide (GuideNewUserActivity): its type (3000 friends, 3001
 * knowledge, 3002 same city) and, for the last two, the host forum's id and name.
 */
public class GuideEvent {

    private int type;
    private Bundle data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
