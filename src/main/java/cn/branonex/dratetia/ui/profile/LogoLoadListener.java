package cn.branonex.dratetia.ui.profile;

import android.graphics.Bitmap;
import android.view.View;

import com.e.a.b.f.d;

/** The user's car logo, loaded, shows as the detail page's car icon. */
class LogoLoadListener extends d {

    private final ProfileDetailActivity activity;

    LogoLoadListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !activity.isFinishing()) {
            activity.cheIcon.setImageBitmap(loadedImage);
            activity.cheIcon.setVisibility(View.VISIBLE);
        }
    }
}
