package cn.branonex.dratetia.ui.friends.invite;

import android.content.Context;

/** The contacts list of the invite screen: PhoneContactsAdapter's rows, whose unregistered contacts get the SMS invite. */
public class PhoneContactsAdapter2 extends PhoneContactsAdapter {

    public PhoneContactsAdapter2(Context context) {
        super(context);
    }
}
