/*
 * Base fragment that turns DragScrollView gestures into actions on the items of a DragTableLayout.
 * A press records the item under the finger and asks the subclass to show it pressed, and a
 * release or a large move undoes that. A quick tap releases the item and reports its index. A long
 * press on an unpinned item starts a drag: a floating view is added to the window at the item's
 * screen position and the original is hidden. Subclasses supply the layout holding the scroll view
 * and table ids, the floating view and each callback, while pressedItem and draggedItem carry
 * state between the callbacks.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.chelunhui.widget.ScrollViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DragTableViewFragment<T> extends Fragment {
    public WindowManager windowManager;
    public WindowManager.LayoutParams dragLayoutParams;
    private View dragView;

    protected DragTableLayout<T> tableLayout;
    protected View contentView;
    private Animation showAnimation;
    private Animation hideAnimation;
    protected ImageView deleteView;
    private ScrollViewContainer containerView;
    /**
     * Replaced in onCreate by a dimension resource.
     */
    protected int dragOffset = 30;

    private Handler handler = new Handler();
    protected DragScrollView scrollView;
    /**
     * The item picked by the last long press; it stays set after the drag starts.
     */
    private DragItem<T> draggedItem = null;
    private DragItem<T> pressedItem;

    private List<DragItem<T>> items = new ArrayList<DragItem<T>>();

    public DragTableViewFragment() {
        // The map is created but never kept.
        new HashMap<Integer, View>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dragOffset = getResources().getDimensionPixelSize(R.dimen.clcom_chelunhui_myforum_bg_margin);

        // Window params and the floating view are built here, before onCreateView, so they exist
        // when the first drag starts.
        windowManager = getActivity().getWindowManager();
        dragLayoutParams = new WindowManager.LayoutParams();
        // Top-left gravity makes x and y absolute screen offsets, matching getLocationOnScreen.
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        dragView = createContentView();

        int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int h = getActivity().getResources().getDimensionPixelSize(R.dimen.clcom_navigation_bar_item_height);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_in_top);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This animation is started only when deleteView is non-null, so deleteView is set
                // by the time it ends.
                deleteView.setVisibility(View.VISIBLE);
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_out_top);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the hide animation ends, deleteView is hidden but still keeps its place in
                // the layout.
                deleteView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built once and reused when the fragment's view is recreated, and the
        // listeners and items below stay bound to it.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), null);
            scrollView = contentView.findViewById(R.id.dragScrollView);
            containerView = contentView.findViewById(R.id.scrollViewContainer);
            scrollView.setPressListener(event -> {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Pinned items count for presses and clicks; only a drag skips them.
                DragItem<T> curPointItem = findItemAt(false, x, y);

                if (curPointItem == null) {
                    return;
                }

                // Remembered so the release callback knows which view to restore.
                pressedItem = curPointItem;
                onItemPressed(curPointItem.getView());
            });

            scrollView.setUpListener(() -> {
                if (pressedItem == null) {
                    return;
                }

                // Cleared after release, so repeated release callbacks from one gesture restore
                // the view only once.
                onItemReleased(pressedItem.getView());
                pressedItem = null;
            });

            scrollView.setClickListener(event -> {
                int x = (int) event.getX();
                int y = (int) event.getY();

                DragItem<T> curPointItem = findItemAt(false, x, y);

                if (curPointItem == null) {
                    return;
                }

                // Released first so the clicked view drops its pressed look before the click is
                // handled.
                onItemReleased(curPointItem.getView());
                // The index is into the table's item list, which populateItems fills in the
                // adapter's item order.
                onItemClicked(items.indexOf(curPointItem), curPointItem.getView());

            });

            scrollView.setStartDragListener(event -> {
                if (containerView != null) {
                    containerView.setDrag(true);
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                // Skips pinned items, so a long press on one of them finds nothing.
                draggedItem = findItemAt(true, x, y);

                if (draggedItem == null) {
                    // DragScrollView turned drag mode on just before calling this listener; it is
                    // turned back off because there is nothing to drag.
                    scrollView.setDrag(false);
                    if (containerView != null) {
                        containerView.setDrag(false);
                    }
                    return;
                }
                // Keeps the dragged item as the pressed one, so the release that ends the gesture
                // restores it.
                pressedItem = draggedItem;
                if (deleteView != null) {
                    deleteView.startAnimation(showAnimation);
                }
                int curPosition = items.indexOf(draggedItem);

                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }

                // Place the floating drag view over the item on screen.
                int[] loc = new int[2];
                draggedItem.getView().getLocationOnScreen(loc);
                int left = loc[0];
                int top = loc[1];
                // Offset up and to the left by dragOffset. For example, an item at (200, 600) with
                // an offset of 30 puts the floating view at (170, 570).
                dragLayoutParams.x = loc[0] - dragOffset;
                dragLayoutParams.y = loc[1] - dragOffset;

                // The subclass fills the floating view and may change the params before the view
                // is added.
                onPrepareDrag(dragView, draggedItem, dragLayoutParams);

                windowManager.addView(dragView, dragLayoutParams);
                // The original is hidden 100 ms after the floating view is added.
                handler.postDelayed(() -> draggedItem.getView().setVisibility(View.INVISIBLE), 100);
            });

            tableLayout = (DragTableLayout<T>) contentView.findViewById(R.id.dragTableLayout);
            // The layout's own list, which it refills on every data change.
            items = tableLayout.getViewItems();
            initViews();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Removes the floating view only if it is still attached to a window.
        if (dragView.getParent() != null) {
            if (windowManager != null) {
                windowManager.removeView(dragView);
            }
        }
        // Detaches the kept content view from its old container so the next onCreateView can
        // return it again.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        super.onDestroyView();
    }

    public void setDeleteIv(ImageView deleteIv) {
        this.deleteView = deleteIv;
    }

    private DragItem<T> findItemAt(boolean matchDragging, float x, float y) {
        DragItem<T> ret = null;
        // Refreshes the screen positions of all items, pinned ones included, before testing, since
        // scrolling moves them. When several items contain the point, the last one wins.
        for (int i = 0; i < items.size(); i++) {
            int[] loc = new int[2];
            DragItem<T> viewItem = items.get(i);
            viewItem.getView().getLocationOnScreen(loc);
            viewItem.setScreenX(loc[0]);
            viewItem.setScreenY(loc[1]);
            if (matchDragging && viewItem.isPinned()) {
                continue;
            }
            if (viewItem.containsPoint(x, y)) {
                ret = viewItem;
            }
        }
        return ret;
    }

    /**
     * Empty by default; the position is the index in the table's items.
     */
    protected void onItemClicked(int position, View view) {
    }

    protected abstract void onItemPressed(View view);

    protected abstract void onPrepareDrag(View dragView, DragItem<T> draggedItem, WindowManager.LayoutParams dragLayoutParams);

    protected abstract void initViews();

    protected abstract void onItemReleased(View view);

    protected abstract int getLayoutResId();

    protected abstract View createContentView();
}
