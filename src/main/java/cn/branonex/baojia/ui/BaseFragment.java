package cn.branonex.baojia.ui;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

/**
 * The base of the quote module's fragments: a tip dialog for loading and failure notes, made on
 * first use.
 */
public class BaseFragment extends Fragment {

    private TipDialog loadingDialog;

    public TipDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TipDialog(this);
        }
        return loadingDialog;
    }

    /** False once the fragment left its activity or the activity is finishing. */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
