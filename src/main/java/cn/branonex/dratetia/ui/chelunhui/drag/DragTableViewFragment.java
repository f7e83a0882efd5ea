/*
 * Runs a drag-to-reorder grid. When the scroll view reports a drag start on a non-ignored item, a
 * copy of it floats in a separate window that follows the finger, and the items between its old
 * and new slot slide over with path animations. Releasing it in a band near the top deletes it
 * instead. The DragScrollView listeners handle press, click and drag start, and the host must pass
 * later touch events to handleTouch. viewItems is reordered live during the drag, while the
 * layout's controller is told about the move or removal only on release.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.chelunhui.widget.ScrollViewContainer;
import cn.branonex.dratetia.utils.objectanim.AnimatorPath;
import cn.branonex.dratetia.utils.objectanim.PathEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class DragTableViewFragment<T> extends Fragment {

    /**
     * Pixel shift applied up and left to the floating window; onCreate replaces this default with
     * a dimension resource.
     */
    protected int windowOffset = 30;
    protected int screenWidth;

    /**
     * Window manager and parameters for the floating drag copy; x and y are rewritten at drag
     * start and on every move.
     */
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;

    protected ImageView deleteIv;
    protected DragScrollView dragScrollView;
    private ScrollViewContainer scrollViewContainer;
    private Handler handler = new Handler();
    protected View rootView;

    /**
     * Distance from the item's on-screen corner to the touch point at drag start, kept so the grab
     * point stays under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    private View dragView;
    /**
     * Set while a move event runs shiftItems; any move seen meanwhile only repositions the window.
     */
    private boolean swapping;
    /**
     * Index of the dragged item in viewItems when the drag started; on release it is compared with
     * dragToPosition, the last slot it was swapped into.
     */
    private int dragFromPosition;
    private int dragToPosition;
    /**
     * Loop index handed to each animation listener as it is created, because the listener runs
     * after the loop has moved on.
     */
    private int animatingPosition;
    /**
     * Holds the target slot's coordinates so they survive being overwritten while neighbours
     * shift.
     */
    private ViewAttr<T> tempAttr;
    /**
     * Height of the delete band, taken from the title bar height; statusBarHeight is added to it
     * when testing.
     */
    private int deleteThreshold;
    /**
     * Measured on the first move event; zero means not yet measured.
     */
    private int statusBarHeight;
    private Animation showDeleteAnim;
    private Animation hideDeleteAnim;

    protected DragTableLayout<T> dragTableLayout;
    /**
     * Items in layout order; shiftItems reorders it during a drag and refreshViewItems replaces it
     * from the layout.
     */
    private List<ViewAttr<T>> viewItems = new ArrayList<>();
    /**
     * Animation per shifting item, so a new shift can cancel an item's unfinished one; entries are
     * removed when their animation ends.
     */
    private Map<ViewAttr<T>, Animator> animators = new HashMap<>();
    /**
     * Item under the current press, kept so onUp can release it; null when nothing is pressed.
     */
    private ViewAttr<T> pendingAttr;
    /**
     * Item being dragged, set at drag start and used until the release is handled.
     */
    private ViewAttr<T> dragAttr = null;

    abstract protected int getLayoutId();

    abstract protected View createDragView();

    abstract protected void initViews();

    abstract protected void onItemPressed(View view);

    abstract protected void onItemReleased(View view);

    abstract protected void onDragStarted(View dragView, ViewAttr<T> attr, WindowManager.LayoutParams params);

    abstract protected void onItemDropped(int fromPosition, T model);

    abstract protected void onItemMoved(int fromPosition, int toPosition);

    protected void onItemClicked(int position, View view) {
    }

    protected void onDragEnd() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowOffset = getResources().getDimensionPixelSize(R.dimen.drag_window_offset);
        windowManager = getActivity().getWindowManager();
        // Floating window anchored top-left so x and y are absolute offsets, sized to the drag
        // view, translucent, allowed past the screen limits, and with no window animation so it
        // tracks the finger directly.
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        windowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        // Created once and reused for every drag; it is added to and removed from the window
        // manager on each drag.
        dragView = createDragView();

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        deleteThreshold = getActivity().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);

        // The final visibility is set when each animation ends, so the icon stays shown or hidden
        // afterwards.
        showDeleteAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.drag_delete_show);
        showDeleteAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteIv.setVisibility(View.VISIBLE);
            }
        });

        hideDeleteAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.drag_delete_hide);
        hideDeleteAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteIv.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the listeners only once; a later call returns the cached view, which
        // onDestroyView detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            dragScrollView = (DragScrollView) rootView.findViewById(R.id.v_container);
            scrollViewContainer = (ScrollViewContainer) rootView.findViewById(R.id.v_scroll_container);
            dragScrollView.setPressListener(new DragScrollView.PressListener() {

                @Override
                public void onPress(MotionEvent event) {
                    // find item under the point
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // Passing false searches every item, ignored ones included, so pressing an
                    // ignored item still gives press feedback.
                    final ViewAttr<T> attr = findItemAt(false, x, y);
                    if (attr == null) {
                        return;
                    }
                    pendingAttr = attr;
                    onItemPressed(attr.getView());
                }
            });
            dragScrollView.setUpListener(new DragScrollView.UpListener() {

                @Override
                public void onUp() {
                    // Ends the press feedback started in onPress.
                    if (pendingAttr == null) {
                        return;
                    }
                    onItemReleased(pendingAttr.getView());
                    pendingAttr = null;
                }
            });
            dragScrollView.setClickListener(new DragScrollView.ClickListener() {

                @Override
                public void onClick(MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    final ViewAttr<T> attr = findItemAt(false, x, y);
                    if (attr == null) {
                        return;
                    }
                    // Releases the press look before reporting the click; the position is the
                    // item's index in viewItems.
                    onItemReleased(attr.getView());
                    int position = viewItems.indexOf(attr);
                    onItemClicked(position, attr.getView());
                }
            });
            dragScrollView.setStartDragListener(new DragScrollView.StartDragListener() {

                @Override
                public void onStartDrag(MotionEvent event) {
                    // Puts the outer container into drag mode; both flags are cleared again if no
                    // item is found here, or on release.
                    if (scrollViewContainer != null) {
                        scrollViewContainer.setDrag(true);
                    }
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // Only non-ignored items can be dragged.
                    dragAttr = findItemAt(true, x, y);
                    if (dragAttr == null) {
                        dragScrollView.setDrag(false);
                        if (scrollViewContainer != null) {
                            scrollViewContainer.setDrag(false);
                        }
                        return;
                    }
                    // Also marking it pending lets onUp release its pressed look.
                    pendingAttr = dragAttr;

                    if (deleteIv != null) {
                        deleteIv.startAnimation(showDeleteAnim);
                    }

                    // Both positions start equal; handleTouch moves dragToPosition on each swap.
                    dragFromPosition = viewItems.indexOf(dragAttr);
                    dragToPosition = dragFromPosition;

                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);

                    int[] pos = new int[2];
                    dragAttr.getView().getLocationOnScreen(pos);
                    // Example: a touch at (260, 500) on an item whose screen corner is (200, 420)
                    // gives offsets (60, 80), and the window starts at (200 - windowOffset, 420 -
                    // windowOffset).
                    touchOffsetX = x - pos[0];
                    touchOffsetY = y - pos[1];
                    windowParams.x = pos[0] - windowOffset;
                    windowParams.y = pos[1] - windowOffset;
                    // The subclass fills the floating view and may adjust the params before the
                    // window is added.
                    onDragStarted(dragView, dragAttr, windowParams);
                    windowManager.addView(dragView, windowParams);
                    // The original is hidden a moment later; handleTouch clears this callback on
                    // release, so a quick release does not hide it.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dragAttr.getView().setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            });
            dragTableLayout = (DragTableLayout<T>) rootView.findViewById(R.id.drag_container);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the floating window if a drag is still showing it.
        if (dragView.getParent() != null && windowManager != null) {
            windowManager.removeView(dragView);
        }
        // Detaches the cached root so onCreateView can hand it to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    public void setDeleteIv(ImageView deleteIv) {
        this.deleteIv = deleteIv;
    }

    public void refreshViewItems() {
        // Called by the adapter after its model list changes.
        viewItems = dragTableLayout.getViewItems();
    }

    /**
     * Moves the dragged item into the slot at toPosition and slides each item in between one slot
     * toward fromPosition. Each shifted item has any running animation cancelled, then animates
     * from its current place to its neighbour's slot, and that slot is stored at once as its new
     * left, top, x and y. Example: dragging item 1 to 3 loops i = 3, 2. Item 3 takes slot 2, item
     * 2 takes slot 1, the dragged item takes slot 3, and viewItems becomes 0, 2, 3, 1.
     */
    private void shiftItems(int fromPosition, int toPosition) {
        // Copy of the target slot, taken before the loop overwrites the item at toPosition.
        tempAttr = new ViewAttr<T>();
        tempAttr.setLeft(viewItems.get(toPosition).getLeft());
        tempAttr.setTop(viewItems.get(toPosition).getTop());
        tempAttr.setX(viewItems.get(toPosition).getX());
        tempAttr.setY(viewItems.get(toPosition).getY());

        // Equal positions skip both branches, and the dragged item just keeps its own slot.
        if (fromPosition < toPosition) {
            for (int i = toPosition; i > fromPosition; i--) {
                animatingPosition = i;
                if (animators.get(viewItems.get(i)) != null) {
                    animators.get(viewItems.get(i)).cancel();
                }
                AnimatorPath path = new AnimatorPath();
                // Both at -1 means the item is not mid-animation, so it starts from its slot;
                // otherwise it continues from where its cancelled animation left it.
                if (viewItems.get(i).getMoveLeft() == -1 && viewItems.get(i).getMoveTop() == -1) {
                    path.moveTo(viewItems.get(i).getLeft(), viewItems.get(i).getTop());
                } else {
                    path.moveTo(viewItems.get(i).getMoveLeft(), viewItems.get(i).getMoveTop());
                }
                path.lineTo(viewItems.get(i - 1).getLeft(), viewItems.get(i - 1).getTop());
                // The animator drives ViewAttr.setPosition through the position property along the
                // two-point path.
                ObjectAnimator anim = ObjectAnimator.ofObject(viewItems.get(i), "position",
                        new PathEvaluator(), path.getPoints().toArray());
                anim.setDuration(250);
                viewItems.get(i).setLeft(viewItems.get(i - 1).getLeft());
                viewItems.get(i).setTop(viewItems.get(i - 1).getTop());
                viewItems.get(i).setX(viewItems.get(i - 1).getX());
                viewItems.get(i).setY(viewItems.get(i - 1).getY());
                anim.addListener(new Animator.AnimatorListener() {

                    // The field initializer captures the loop index at the moment the listener is
                    // created.
                    int position = animatingPosition;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After moveViewItem, the item that was at position sits at position - 1,
                        // so that index has its animation state cleared.
                        if (position - 1 < viewItems.size()) {
                            viewItems.get(position - 1).setMoveLeft(-1);
                            viewItems.get(position - 1).setMoveTop(-1);
                            animators.remove(viewItems.get(position - 1));
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animators.put(viewItems.get(i), anim);
            }
        } else if (fromPosition > toPosition) {
            // Example: dragging item 3 to 1 loops i = 1, 2. Item 1 takes slot 2, item 2 takes slot
            // 3, and the dragged item takes slot 1.
            for (int i = toPosition; i < fromPosition; i++) {
                animatingPosition = i;
                if (animators.get(viewItems.get(i)) != null) {
                    animators.get(viewItems.get(i)).cancel();
                }
                AnimatorPath path = new AnimatorPath();
                if (viewItems.get(i).getMoveLeft() == -1 && viewItems.get(i).getMoveTop() == -1) {
                    path.moveTo(viewItems.get(i).getLeft(), viewItems.get(i).getTop());
                } else {
                    path.moveTo(viewItems.get(i).getMoveLeft(), viewItems.get(i).getMoveTop());
                }
                path.lineTo(viewItems.get(i + 1).getLeft(), viewItems.get(i + 1).getTop());
                ObjectAnimator anim = ObjectAnimator.ofObject(viewItems.get(i), "position",
                        new PathEvaluator(), path.getPoints().toArray());
                anim.setDuration(250);
                viewItems.get(i).setLeft(viewItems.get(i + 1).getLeft());
                viewItems.get(i).setTop(viewItems.get(i + 1).getTop());
                viewItems.get(i).setX(viewItems.get(i + 1).getX());
                viewItems.get(i).setY(viewItems.get(i + 1).getY());
                anim.addListener(new Animator.AnimatorListener() {

                    int position = animatingPosition;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // In this direction the reorder moved the animated item from position to
                        // position + 1.
                        viewItems.get(position + 1).setMoveLeft(-1);
                        viewItems.get(position + 1).setMoveTop(-1);
                        animators.remove(viewItems.get(position + 1));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animators.put(viewItems.get(i), anim);
            }
        }

        // The dragged item takes the target slot saved before the loop.
        dragAttr.setLeft(tempAttr.getLeft());
        dragAttr.setTop(tempAttr.getTop());
        dragAttr.setX(tempAttr.getX());
        dragAttr.setY(tempAttr.getY());

        // Reorders the list only after the slots are assigned, because the loops index the old
        // order.
        moveViewItem(fromPosition, toPosition);

        // Animators created in this call are started here, after the list is reordered, instead of
        // inside the loops.
        Iterator<Entry<ViewAttr<T>, Animator>> entryIter = animators.entrySet().iterator();
        while (entryIter.hasNext()) {
            Entry<ViewAttr<T>, Animator> entry = entryIter.next();
            if (!entry.getValue().isRunning()) {
                entry.getValue().start();
            }
        }
    }

    private void moveViewItem(int fromPosition, int toPosition) {
        ViewAttr<T> attr = viewItems.get(fromPosition);
        viewItems.remove(fromPosition);
        viewItems.add(toPosition, attr);
    }

    /**
     * Handles touch events passed in during a drag and always reports them as consumed. A move
     * repositions the floating window and lights the delete icon while the item is in the delete
     * band. Otherwise it swaps the item into any non-ignored slot that contains its centre. Up or
     * cancel removes the window and then either deletes the item or hands its new position to the
     * layout's controller.
     */
    public boolean handleTouch(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // No floating window means no drag is active.
                if (dragView.getParent() == null) {
                    return true;
                }
                if (statusBarHeight == 0) {
                    // 获取状态栏高度
                    Rect frame = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    statusBarHeight = frame.top;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Keeps the grab point under the finger, with the same windowOffset shift used at
                // drag start.
                windowParams.x = x - touchOffsetX - windowOffset;
                windowParams.y = y - touchOffsetY - windowOffset;
                windowManager.updateViewLayout(dragView, windowParams);
                if (swapping) {
                    return true;
                }

                if (deleteIv != null) {
                    // y - touchOffsetY is the dragged item's top edge; while it is inside the
                    // delete band no swap is tried.
                    if ((y - touchOffsetY) < deleteThreshold + statusBarHeight) {
                        deleteIv.setImageResource(R.drawable.ci_delete_active);
                        return true;
                    } else {
                        deleteIv.setImageResource(R.drawable.ci_delete_normal);
                    }
                }

                // check if we can swap
                x = x - touchOffsetX + dragAttr.getView().getWidth() / 2;
                // x and y now hold the dragged item's centre; for example, finger x 300, offset 40
                // and width 120 give 320.
                y = y - touchOffsetY + dragAttr.getView().getHeight() / 2;

                // The dragged item's own slot is also tested, and shiftItems treats that as no
                // move; the first match wins.
                for (int i = 0; i < viewItems.size(); i++) {
                    if (viewItems.get(i).isIgnored()) {
                        continue;
                    }
                    if (viewItems.get(i).containsPoint(x, y)) {
                        swapping = true;
                        shiftItems(viewItems.indexOf(dragAttr), i);
                        // Records the latest target; viewItems is already reordered, so the next
                        // shift starts from the item's new index.
                        dragToPosition = i;
                        swapping = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView.getParent() == null) {
                    break;
                }
                // Subclass hook runs first, then the scroll view and container leave drag mode.
                onDragEnd();
                dragScrollView.setDrag(false);
                if (scrollViewContainer != null) {
                    scrollViewContainer.setDrag(false);
                }
                int lastY = (int) event.getY();
                windowManager.removeView(dragView);
                // Drops the pending hide of the original view when the release comes within 100 ms
                // of drag start.
                handler.removeCallbacksAndMessages(null);

                if (deleteIv != null) {
                    deleteIv.startAnimation(hideDeleteAnim);
                }

                // Deletes only when the item's top is in the delete band and the finger is below
                // the status bar.
                if (deleteIv != null && (lastY - touchOffsetY) < deleteThreshold + statusBarHeight && lastY > statusBarHeight) {
                    deleteIv.setImageResource(R.drawable.ci_delete_normal);
                    // Shifts the dragged item to the last slot so the others close the gap before
                    // it is removed.
                    shiftItems(viewItems.indexOf(dragAttr), viewItems.size() - 1);
                    dragAttr.getView().getParent().requestLayout();
                    // The 300 ms delay is longer than the 250 ms shift animations; after it, the
                    // model is removed and the drop is reported with the original position.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dragTableLayout.getController().removeItem(dragAttr.getModel());
                            onItemDropped(dragFromPosition, dragAttr.getModel());
                        }
                    }, 300);
                } else {
                    onItemReleased(dragAttr.getView());
                    // Shows the original again, hidden since drag start, and asks for a layout so
                    // it appears in its new slot.
                    dragAttr.getView().setVisibility(View.VISIBLE);
                    if (dragAttr.getView().getParent() != null) {
                        dragAttr.getView().getParent().requestLayout();
                    } else {
                        dragAttr.getView().requestLayout();
                    }
                    // position changed
                    if (dragFromPosition != dragToPosition) {
                        // viewItems was already reordered during the drag; here the controller is
                        // told to move the model to match.
                        dragTableLayout.getController().moveItem(dragFromPosition, dragToPosition);
                        onItemMoved(dragFromPosition, dragToPosition);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Returns the last item in viewItems whose screen rectangle strictly contains the point, or
     * null if none does. Each item's x and y are refreshed from its on-screen location before any
     * skipping, so ignored items' bounds stay current too.
     */
    private ViewAttr<T> findItemAt(boolean skipIgnored, float x, float y) {
        final int count = viewItems.size();
        ViewAttr<T> attr = null;

        for (int i = 0; i < count; i++) {
            ViewAttr<T> viewAttr = viewItems.get(i);
            View view = viewAttr.getView();
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            viewAttr.setX(pos[0]);
            viewAttr.setY(pos[1]);

            if (skipIgnored && viewAttr.isIgnored()) {
                continue;
            }
            if (viewAttr.containsPoint(x, y)) {
                attr = viewAttr;
            }
        }
        return attr;
    }
}
