/*
 * Binds identity search results to rows whose name appears in a rich text view, optionally
 * highlighting the current search keyword. The adapter gets its mode once at construction, and the
 * keyword is pushed in through setKeyword before rows are bound. Only mode 1 touches the
 * highlight; any other mode leaves the highlight state of the view as it already is.
 */
package cn.branonex.dratetia.ui.identity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.text.RichTextView;

import cn.branonex.dratetia.utils.HolderAdapter;

public class IdentitySearchAdapter extends HolderAdapter<IdentityModel, IdentitySearchAdapter.ViewHolder> {

    /**
     * Fixed at construction. Only the value 1 turns on highlight handling in bindView.
     */
    private int mode;
    private String keyword;

    public IdentitySearchAdapter(Context context, int mode) {
        super(context, ViewHolder.class);
        this.mode = mode;
    }

    /**
     * Only stores the value, so only rows bound after this call pick up the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void bindView(int i, View view, ViewGroup viewGroup, IdentityModel model, ViewHolder viewHolder) {
        // mode 1 highlights the search keyword
        if (mode == 1 && !TextUtils.isEmpty(keyword)) {
            viewHolder.nameView.setHighlightKeyword(keyword);
        } else if (mode == 1) {
            // Clearing matters for a null or empty keyword, because otherwise a view bound earlier
            // with a keyword would keep showing the old highlight.
            viewHolder.nameView.setHighlightKeyword((String) null);
        }
        // The highlight keyword is set before the text, and cleared when it is empty.
        viewHolder.nameView.setText(model.getName());
    }

    /**
     * The annotations tie the holder to the row layout and the name view id, and HolderAdapter
     * receives ViewHolder.class in the constructor.
     */
    @Layout(R.layout.item_user_center_identity_search)
    public static class ViewHolder {
        @ResourceId(R.id.identity_search_name)
        private RichTextView nameView;
    }
}
