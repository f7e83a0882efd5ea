/*
 * ScrollView that tracks press, long-press drag, click and release for touches that begin inside a
 * header region; all other touches scroll normally. On down, a press callback is posted at once
 * and a start-drag callback after 800 ms. Lifting, cancelling or moving more than 10 px before
 * then removes both pending posts and fires the up listener. A lift within 200 ms and 10 px also
 * posts a click. While dragEnabled is set, moves and the final lift skip ScrollView scrolling.
 * Listeners receive copies of events made with MotionEvent.obtain.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.profile.widget.ScrollListenerScrollView;

public class DragScrollView extends ScrollListenerScrollView {
	/**
	 * Recomputed on every down: true only when that down falls inside the header bounds, and it
	 * governs the whole gesture.
	 */
	private boolean dragging;
	/**
	 * Set by the 800 ms runnable or by setDrag, and cleared on the lift that ends a drag.
	 */
	private boolean dragEnabled = false;

	private int downX, downY;
	private long downTime;

	private ClickListener clickListener;
	private Handler handler = new Handler();
	private PressListener pressListener;
	private StartDragListener startDragListener;
	private UpListener upListener;

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// only gestures that start inside the header area are handled here
			View photoLayout = findViewById(R.id.personal_photo_layout);
			View headerLayout = findViewById(R.id.header_others);
			// Header bounds add the photo layout's top to header_others' top and bottom, treating
			// header_others' offsets as relative to the photo layout.
			int headerTop = photoLayout.getTop() + headerLayout.getTop();
			int headerBottom = headerLayout.getBottom() + photoLayout.getTop();

			dragging = true;
			// Touch y is relative to the viewport; adding getScrollY converts it to content
			// coordinates, so y 50 at scroll 300 is tested as 350.
			if (event.getY() + getScrollY() < headerTop || event.getY() + getScrollY() > headerBottom) {
				dragging = false;
			}
		}

		if (!dragging) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downTime = System.currentTimeMillis();
				this.downX = ((int) event.getX());
				this.downY = ((int) event.getY());
				// The event object is recycled after dispatch, so each posted runnable keeps its
				// own obtained copy.
				this.handler.post(new Runnable() {
					MotionEvent touch = MotionEvent.obtain(event);

					@Override
					public void run() {
						if (DragScrollView.this.pressListener != null) {
							DragScrollView.this.pressListener.onPress(this.touch);
						}
					}
				});
				this.handler.postDelayed(new Runnable() {
					MotionEvent touch = MotionEvent.obtain(event);

					@Override
					public void run() {
						DragScrollView.this.dragEnabled = true;
						if (DragScrollView.this.startDragListener != null) {
							DragScrollView.this.startDragListener.onStartDrag(this.touch);
						}
					}
				}, 800L);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Clears both pending runnables, so a lift before 800 ms never starts a drag.
				this.handler.removeCallbacksAndMessages(null);
				if (this.upListener != null) {
					this.upListener.onUp();
				}
				// Click test: for example, a lift after 150 ms with 4 px of movement on each axis
				// counts as a click.
				if (System.currentTimeMillis() - this.downTime < 200L && Math.abs(this.downX - event.getX()) < 10.0F && Math.abs(this.downY - event.getY()) < 10.0F) {
					this.handler.post(new Runnable() {
						MotionEvent touch = MotionEvent.obtain(event);

						@Override
						public void run() {
							if (DragScrollView.this.clickListener != null) {
								DragScrollView.this.clickListener.onClick(this.touch);
							}
						}
					});
				}
				// A lift that ends a drag resets the flag and returns without passing the event to
				// ScrollView.
				if (this.dragEnabled) {
					this.dragEnabled = false;
					return false;
				}
				super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				int disX = (int) event.getX();
				int disY = (int) event.getY();
				// Moving more than 10 px before the long press fires cancels it and reports an up.
				if (!this.dragEnabled && (Math.abs(disX - this.downX) > 10 || Math.abs(disY - this.downY) > 10)) {
					this.handler.removeCallbacksAndMessages(null);
					if (this.upListener != null) {
						this.upListener.onUp();
					}
				}
				if (this.dragEnabled) {
					return false;
				}
		}

		return super.onTouchEvent(event);
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}


	public void setDrag(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setPressListener(PressListener pressListener) {
		this.pressListener = pressListener;
	}

	public void setStartDragListener(StartDragListener startDragListener) {
		this.startDragListener = startDragListener;
	}

	public void setUpListener(UpListener upListener) {
		this.upListener = upListener;
	}

	public abstract interface ClickListener {
		public abstract void onClick(MotionEvent event);
	}

	public abstract interface PressListener {
		public abstract void onPress(MotionEvent event);
	}

	public abstract interface StartDragListener {
		public abstract void onStartDrag(MotionEvent event);
	}

	public abstract interface UpListener {
		public abstract void onUp();
	}
}
