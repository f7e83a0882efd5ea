/*
 * Adapts the province picker's tap callback to a listener named for the plate's province; the
 * picker still closes itself after handing over the character.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation.widget;

import android.content.Context;

import cn.branonex.dratetia.ui.discovery.tools.widget.dialog.ProvinceDialog;

/**
 * The plate's province ("归属地") picker of the violation query's car form.
 */
public class CarBelongDialog extends ProvinceDialog {

    public interface OnBelongSelectedListener {
        void onBelongSelected(String carBelong);
    }

    public CarBelongDialog(Context context) {
        super(context);
    }

    public void setOnBelongSelectedListener(final OnBelongSelectedListener listener) {
        // A null listener clears the picker's select listener instead of wrapping null, and each
        // call replaces the previous wrapper.
        setOnSelectListener(listener == null ? null : new OnSelectListener() {
            @Override
            public void onSelect(String province) {
                listener.onBelongSelected(province);
            }
        });
    }
}
