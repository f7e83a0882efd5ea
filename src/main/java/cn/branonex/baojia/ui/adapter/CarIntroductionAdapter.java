package cn.branonex.baojia.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The car introduction list; its HeaderHolder carries a header view that a list puts on top. */
public class CarIntroductionAdapter {

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
