package com.dratetia.support.clchelun.courier;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clinfo.ui.info.FragmentMediaPlatformList;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;

/**
 * The "clchelun" module's server: it answers ClchelunCourierClient (the media platform list that
 * InformationActivity shows); its screens are reached through the routes of ClchelunCourierIndex.
 */
@CourierExported("clchelun")
public class DratetiaCourierServer implements CourierModule {

    @Override
    public void onApplication(String processName) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return false;
    }

    /**
     * The list of the media platform whose category id is given ("cate_id"), marked visible: it is
     * the one page of its host, and the list loads its first page once it is shown.
     */
    public Fragment getFragmentMedia(boolean showHead, String id) {
        Fragment fragment = new FragmentMediaPlatformList();
        Bundle args = new Bundle();
        args.putString("cate_id", id);
        fragment.setArguments(args);
        fragment.setUserVisibleHint(true);
        return fragment;
    }
}
