// Glide 3.7.0 under the obfuscated name the code uses (com.bumptech.glide.load.resource.bitmap.e_2): CenterCrop.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;

public class e_2 extends CenterCrop {
    public e_2(Context context) {
        super(context);
    }
}
