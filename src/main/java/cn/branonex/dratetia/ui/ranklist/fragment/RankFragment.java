package cn.branonex.dratetia.ui.ranklist.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One ranking's page of RankMainActivity, made for its request (method, type), the time filter
 * (1 day, 2 week, 3 month) and the source the screen was opened from. The tree gives nothing of
 * its list but these, so it keeps them and adds no view of its own.
 */
public class RankFragment extends Fragment {

    public static RankFragment newInstance(String method, String type, String time, String from) {
        Bundle args = new Bundle();
        args.putString("method", method);
        args.putString("type", type);
        args.putString("time", time);
        args.putString("from", from);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterTime(String time) {
        getArguments().putString("time", time);
    }
}
