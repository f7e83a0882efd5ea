package com.branonex.libries.send.courier;

import android.content.Context;

import com.branonex.libries.send.db.DraftDb;

/** The draft database for the reply screens. */
public class SendServiceAgent {

    public static DraftDb getForumDbTool(Context context) {
        return CourierHub.getDraftDb(context);
    }
}
