/*
 * Base list adapter for sectioned rows. getView takes each row from getRowView, requests the next
 * page when the last row is shown and more is available, and binds the row with a flag telling
 * whether it starts its section. Subclasses supply the two section lookups and override the empty
 * hooks. Scroll positions are passed on to an AmazingListView.
 */
package cn.branonex.dratetia.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    public static final String TAG = SectionedAdapter.class.getSimpleName();
    /** The rows' binding; the pinned-header lists name it bindSectionHeader. */
    protected void bindItem(View view, int position, boolean isTopOfSection) {
        bindSectionHeader(view, position, isTopOfSection);
    }

    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
    }

    /** The pinned header's binding; the pinned-header lists name it configurePinnedHeader. */
    public void bindSection(View header, int position, int section) {
        configurePinnedHeader(header, position, section);
    }

    public void configurePinnedHeader(View header, int position, int section) {
    }

    /** The row's view; the pinned-header lists name it getRowView. */
    public View createView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    public View getRowView(int position, View convertView, ViewGroup parent) {
        // The default returns convertView unchanged, which is null when no view is recycled, so
        // subclasses override it.
        return convertView;
    }

    protected void onHeaderStateChanged(int headerState) {
    }

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);
    /**
     * Paging state that subclasses maintain: getView calls loadMore(page + 1) each time the last
     * row is bound while hasMore is true, and never changes page itself.
     */
    boolean hasMore = false;
    int page = 1;
    protected void loadMore(int page) {
    }
    void attachMarker(SectionMarker marker){

    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        view = createView(position, convertView, parent);

        if (position == getCount() - 1) {
            if (hasMore) {
                loadMore(page + 1);
            }
        }

        int section = getSectionForPosition(position);

        int topPosition = getPositionForSection(section);
        boolean isTopOfSection = topPosition == position;
        bindItem(view, position, isTopOfSection);
        return view;

    }

    public int getSectionViewType(int position) {
        // Returns 0 for a negative position or an empty adapter, 2 for the last row of a section
        // and 1 otherwise. Example: sections starting at 0 and 3 make position 2 return 2. When
        // getPositionForSection gives -1 for the next section, the result is 1.
        if (position < 0 || getCount() == 0) {
            return 0;
        }
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        boolean isLastOfSection = (nextSectionPosition != -1 && position == nextSectionPosition - 1);
        return isLastOfSection ? 2 : 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only an AmazingListView receives the first visible position; other lists are ignored.
        if (view instanceof AmazingListView) {

            ((AmazingListView) view).handleScroll(firstVisibleItem);
        }


    }
    public interface SectionMarker {
    }
}
