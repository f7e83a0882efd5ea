package com.branonex.libries.send.courier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/** The app's name, icon and draft box as the composer shows them; the app registers it. */
public interface AppInfoProvider {

    Bitmap getIcon(Context context);

    String getAppName();

    int getIconResId();

    Intent createDraftIntent(Context context);
}
