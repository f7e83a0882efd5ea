/*
 * Extends RecyclerView to keep an estimated pixel scroll offset and to move its content in step
 * with a shared collapsing header. Heights seen for each key are cached so the offset can be
 * rebuilt as items pass the top, and this state round-trips through SavedState. A ScrollController
 * registers the view under its position. The controller's header Y is applied as a delta to the
 * first visible item's offset through LinearLayoutManager, and computeScrollOffset decides whether
 * the header may move for a given delta.
 */
package cn.branonex.dratetia.widget.ParallaxHeaderViewPager.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.dratetia.libraries.clui.scroll.ScrollController;
import scroll.ScrollableHeader;
import scroll.ScrollOffset;

public class ObservableRecyclerView extends RecyclerView implements
        ScrollableHeader {
	/**
	 * Height of the item that was first at the last scroll update, added to the total when that
	 * item scrolls off; -1 until an update sets it.
	 */
	private int firstChildHeight = -1;
	/**
	 * firstPosition and firstChildTop are the anchor for header-driven scrolling, and header
	 * deltas shift firstChildTop.
	 */
	private int firstPosition = 0;
	private int firstChildTop = 0;
	private float headerHeight = 0;
	/**
	 * Header Y last applied, used as the baseline for the next delta.
	 */
	private float lastHeaderY;

	RecyclerView.OnScrollListener onScrollListener;
	/**
	 * Registered with the superclass in init; the setOnScrollListener override only stores a
	 * caller's listener in onScrollListener, so it never replaces this one.
	 */
	private RecyclerView.OnScrollListener internalScrollListener = new ScrollListener(this);

	public ObservableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}
	
	public void setHeaderHeight(float headerHeight){
		this.headerHeight = headerHeight;
	}

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be a SavedState from onSaveInstanceState, or the cast throws
        // ClassCastException.
        final SavedState ss = (SavedState) state;
        previousFirstPosition = ss.previousFirstPosition;
        firstChildHeight = ss.firstChildHeight;
        totalScrollY = ss.totalScrollY;
        lastScrollY = ss.lastScrollY;
        currentScrollY = ss.currentScrollY;
        firstChildTop = ss.firstChildTop;
        firstPosition = ss.firstPosition;
        lastHeaderY = ss.lastHeaderY;
        childHeights = ss.childHeights;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.previousFirstPosition = previousFirstPosition;
        ss.firstChildHeight = firstChildHeight;
        ss.totalScrollY = totalScrollY;
        ss.lastScrollY = lastScrollY;
        ss.currentScrollY = currentScrollY;
        ss.firstChildTop = firstChildTop;
        ss.firstPosition = firstPosition;
        ss.lastHeaderY = lastHeaderY;
        ss.childHeights = childHeights;
        return ss;
    }

	/**
	 * previousFirstPosition is the first visible key at the last update, and totalScrollY is the
	 * summed height above the first child. currentScrollY is that total plus how far the first
	 * child is scrolled off, floored at 0.
	 */
	private int previousFirstPosition;
	private int totalScrollY;
	private int lastScrollY;
	private int currentScrollY;
	
	public int getCurrentScrollY() {
		return currentScrollY;
	}

	private SparseIntArray childHeights;

	private void init() {
		// The cache maps item keys to their last seen heights.
		if (childHeights == null) {
			childHeights = new SparseIntArray();
		}
        super.setOnScrollListener(internalScrollListener);
	}

	final void updateScrollState() {
		try {
			// Nothing is tracked until a controller is set.
			if (scrollController == null) {
                return;
			}
			if (getChildCount() > 0) {
				int firstVisibleItem = e(getChildAt(0));
				int visibleItemCount = e(getChildAt(getChildCount() - 1));
				int i = 0;
				// Keys from firstVisibleItem up to visibleItemCount are paired with children 0, 1
				// and so on, and a height is stored when it is absent or has changed.
				for (int j = firstVisibleItem; j <= visibleItemCount; j++, i++) {
					if (childHeights.indexOfKey(j) < 0 || getChildAt(i).getHeight() != childHeights
							.get(j)) {
						childHeights.put(j, getChildAt(i).getHeight());
					}
				}

				View firstChild = getChildAt(0);
				if (firstChild != null) {
					// Moving forward adds the heights of keys skipped between the old and new
					// first item, using the current first child's height for any key never cached,
					// plus the old first item's height. From key 2 to key 5, with 3 cached at 80,
					// 4 uncached, a first child of 120 and an old height of 100, the total grows
					// by 120 + 80 + 100 = 300.
					if (previousFirstPosition < firstVisibleItem) {
						int skippedHeight = 0;
						if (firstVisibleItem - previousFirstPosition != 1) {
							for (int position = firstVisibleItem - 1; position > previousFirstPosition; position--) {
								if (childHeights.indexOfKey(position) >= 0) {
									skippedHeight += childHeights.get(position);
								} else {
									skippedHeight += firstChild.getHeight();
								}
							}
						}
						totalScrollY += skippedHeight + firstChildHeight;
						firstChildHeight = firstChild.getHeight();
					} else if (firstVisibleItem < previousFirstPosition) {
						// Moving back subtracts the skipped heights plus the height of the new
						// first item, the one that re-entered above.
						int skippedHeight = 0;
						if (previousFirstPosition - firstVisibleItem != 1) {
							for (int position = previousFirstPosition - 1; position > firstVisibleItem; position--) {
								if (childHeights.indexOfKey(position) >= 0) {
									skippedHeight += childHeights.get(position);
								} else {
									skippedHeight += firstChild.getHeight();
								}
							}
						}
						totalScrollY -= skippedHeight + firstChild.getHeight();
						firstChildHeight = firstChild.getHeight();

					} else if (firstVisibleItem == 0) {
						// This is reached only when the first key is unchanged and is 0; the total
						// resets to 0.
						firstChildHeight = firstChild.getHeight();
						totalScrollY = 0;
					}
					if (firstChildHeight < 0) firstChildHeight = 0;
					currentScrollY = totalScrollY - firstChild.getTop();
					previousFirstPosition = firstVisibleItem;
					currentScrollY = currentScrollY < 0 ? 0 : currentScrollY;
					lastScrollY = currentScrollY;
				}
			}
		} catch (Throwable e) {
			// Any error here is printed and swallowed, so this update never throws.
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the change since the last call moves the content. With lastHeaderY at -50 and
	 * scrollDelta at -80, firstChildTop drops by 30 and the list is scrolled to firstPosition at
	 * that offset. The compound assignment narrows the sum to int, truncating it toward zero.
	 */
	public void applyHeaderDelta(float scrollDelta){
		float deltaDelta = scrollDelta - lastHeaderY;
		lastHeaderY = scrollDelta;
		firstChildTop += deltaDelta;
		scrollToPositionWithOffset(firstPosition,firstChildTop);
	}
	
	public void scrollToPositionWithOffset(int position, int offset) {
		// Any other layout manager, or none, throws a RuntimeException.
		LayoutManager layoutManager = getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
			return;
		}
		throw new RuntimeException("使用LinearLayoutManager");
	}
	
	public void updateFirstVisible(){
		// firstChildTop keeps its old value when there are no children.
		View child = getChildAt(0);
		firstPosition = e(child);
		if(child != null)
			firstChildTop = child.getTop();
	}

	/**
	 * Resets the header baseline and re-anchors on the current first child, so the next
	 * applyHeaderDelta measures from here.
	 */
	@Override
	public void setLastHeaderY(float lastHeaderY) {
		this.lastHeaderY = lastHeaderY;
		updateFirstVisible();
	}

	/**
	 * Returns null when the view is hidden or when a branch below rejects the delta, since each
	 * branch needs a positive scrollDelta. Otherwise the offset's scrollY is the tracked scroll,
	 * or scrollDelta minus animTime when a branch applies. Example with headerHeight 200 and
	 * animTime 0: first key 0 with a second child top of 150 gives scrollY 40 for a delta of 40
	 * and null for -10. A second child top of 250 skips every branch and returns the tracked
	 * scroll.
	 */
	@Override
	public ScrollOffset computeScrollOffset(float scrollDelta,float animTime) {
		// 没有直接退出
		if (this == null || !isShown()) {
			return null;
		}
		float scrollY = getCurrentScrollY();
		int firstVisible = e(getChildAt(0));

		// 第一个item完全不可见
		if (firstVisible > 1) {
			if (!(scrollDelta > 0)) {
				return null;
			}
			scrollY = scrollDelta - animTime;
		}

		// 从第二个item开始头可以滑动了
		if (firstVisible == 1
				&& getChildAt(0).getTop() < headerHeight + animTime) {
			if (!(scrollDelta > 0)) {
				return null;
			}
			scrollY = scrollDelta - animTime;
		}

		// 当第一个item可见或者第二个item可以滑动时
		if (firstVisible == 0
				&& getChildAt(1) != null
				&& getChildAt(1).getTop() < headerHeight + animTime) {
			if (scrollDelta <= 0) {
				return null;
			}
			scrollY = scrollDelta - animTime;
		}

		ScrollOffset offset = new ScrollOffset();
		offset.scrollY = scrollY;
		return offset;
	}

    //滑动控制器
    ScrollController scrollController;
    int position;
    public void setPosition(int position){
        this.position = position;
    }
    /**
     * Registers under the current position, so setPosition must be called first; a null controller
     * throws NullPointerException here. The header height comes from the controller only while
     * setHeaderHeight has left it at 0.
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
        this.scrollController.register(position, this);
		if(headerHeight == 0){
			headerHeight = scrollController.getHeaderHeight();
		}
    }
    @Override
    public void updateHeaderScroll() {
		// Only a visible list follows the controller's header Y.
		if(getVisibility() == View.VISIBLE) {
			float scrollDelta = scrollController.getHeaderY();
			applyHeaderDelta(scrollDelta);
		}
    }

    /**
     * Parcel layout: the super state, then seven ints, lastHeaderY, then the cached height count
     * followed by key and value pairs. writeToParcel must keep the same order that the parcel
     * constructor reads.
     */
    static class SavedState implements Parcelable {
		public static final SavedState EMPTY_STATE = new EmptySavedState();
        Parcelable superState;
        int previousFirstPosition;
        int firstChildHeight = -1;
        int firstPosition = 0;
        /**
         * 当前第一个对象距离顶部的偏移量
         */
        int firstChildTop = 0;
        int totalScrollY;
        int lastScrollY;
        int currentScrollY;
        float lastHeaderY;
        SparseIntArray childHeights;

        SavedState() {
            superState = null;
        }

        private SavedState(Parcelable superState) {
			// EMPTY_STATE marks an absent super state: it is stored as null here, and a null read
			// from a parcel is turned back into EMPTY_STATE.
			this.superState = superState == EMPTY_STATE ? null : superState;
        }

        /**
         * Constructor used when reading from a parcel.
         */
        private SavedState(Parcel in) {
			Parcelable p = in.readParcelable(RecyclerView.class.getClassLoader());
			superState = p == null ? EMPTY_STATE : p;

			previousFirstPosition = in.readInt();
            firstChildHeight = in.readInt();
            totalScrollY = in.readInt();
            lastScrollY = in.readInt();
            currentScrollY = in.readInt();
            firstPosition = in.readInt();
            firstChildTop = in.readInt();
            lastHeaderY = in.readFloat();
            childHeights = new SparseIntArray();
            final int size = in.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final int key = in.readInt();
                    final int value = in.readInt();
                    childHeights.put(key, value);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(previousFirstPosition);
            dest.writeInt(firstChildHeight);
            dest.writeInt(totalScrollY);
            dest.writeInt(lastScrollY);
            dest.writeInt(currentScrollY);
            dest.writeInt(firstPosition);
            dest.writeInt(firstChildTop);
            dest.writeFloat(lastHeaderY);
            // A null cache is written as size 0, and reading back always builds a new, possibly
            // empty, SparseIntArray.
            final int size = (childHeights == null) ? 0 : childHeights.size();
            dest.writeInt(size);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    dest.writeInt(childHeights.keyAt(i));
                    dest.writeInt(childHeights.valueAt(i));
                }
            }
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * @return The RecyclerView's saved instance state.
         */
        public Parcelable getSuperState() {
            return superState;
        }
	}
}
