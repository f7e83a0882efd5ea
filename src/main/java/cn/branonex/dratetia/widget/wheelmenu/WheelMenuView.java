/*
 * Draws a half-wheel menu of four labelled icons on a transparent SurfaceView and turns taps on
 * them into callbacks. initialize sizes the wheel from the screen width and places each item on
 * the arc above the centre. surfaceCreated loads the control and tip bitmaps, then either repaints
 * or runs the opening animation. onTouchEvent acts only while status is 1: it marks the item whose
 * angle is within 10 degrees of a press, and on release handleButtonClick either reports that item
 * to the MenuEventListener or, when none is marked, sets status to 2 and asks the listener to
 * close. Geometry, bitmaps and press data are shared through WheelMenuState.
 */
package cn.branonex.dratetia.widget.wheelmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import fl.ac_2;

import java.util.ArrayList;
import java.util.List;

public class WheelMenuView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Holds the four items in the order initialize builds them. drawWheel uses each list index to
	 * read state.newTipVisible, so the list must not grow past that array's four entries.
	 */
	List<WheelMenuItem> menuItems = new ArrayList<WheelMenuItem>(6);

	/**
	 * Reused for every icon and badge draw. drawWheel resets it before each use, so no transform
	 * carries over from one item to the next.
	 */
	Matrix iconMatrix = new Matrix();
	Paint paint = new Paint();

	WheelMenuState state;

	/**
	 * Whenever it is non-null while the menu is open, onTouchEvent reads it and then sets it to
	 * null.
	 */
	private ac_2 animator;

	// 1 = opened, 2 = closed, 3 = animating
	int status = 2;

	private MenuEventListener menuListener;

	public interface MenuEventListener {
		void onItemSelected(int id, String name);

		void close();
	}

	public WheelMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public WheelMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the full wheel diameter. Height is half of that, plus one pixel, plus half the
		// control bitmap width, so only the upper half of the circle and the lower half of the
		// control fit. With menuWidth 1188 and a 100 px control, the view is 1188 by 645.
		setMeasuredDimension(state.getMenuWidth(), state.getMenuWidth() / 2 + 1 + state.getMenuHeight() / 2);
	}

	private void initialize() {
		getHolder().addCallback(this);
		setFocusable(true);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		state = new WheelMenuState();

		state.setMatrix(new Matrix());

		// text configuration
		state.setTextPadding(DensityUtils.dpToPx(getContext(), (float) 10));
		state.setTextSize(DensityUtils.dpToPx(getContext(), (float) 12));
		state.setTextPaint(new Paint());
		state.getTextPaint().setStyle(Paint.Style.FILL);
		state.getTextPaint().setColor(Color.WHITE & 0x7FFFFFFF);
		state.getTextPaint().setTypeface(Typeface.DEFAULT);
		state.getTextPaint().setAntiAlias(true);
		state.getTextPaint().setTextSize(state.getTextSize());

		// The control bitmap is decoded here only to read its width for menuHeight, then recycled
		// at once; loadBitmaps decodes it again for drawing.
		Bitmap controlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_wheel_menu_control_v);
		state.setMenuHeight(controlBitmap.getWidth());
		controlBitmap.recycle();

		// The nearby icon supplies the width and height used for every item. Both must be set
		// before computeItemX and computeItemY run below, because they subtract half the width
		// from the placement radius.
		Bitmap b1 = decodeBitmap(R.drawable.main_wheel_menu_item_nearby);
		state.setItemBitmapWidth(b1.getWidth());
		state.setIconSize(b1.getHeight());
		b1.recycle();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		// The wheel is 110% of the screen width, with the integer division done first: a 1080 px
		// screen gives 108 * 11 = 1188, radius 594 and the centre at (594, 594).
		int menuWidth = (dm.widthPixels / 10) * 11;
		state.setMenuWidth(menuWidth);
		state.setRadius(state.getMenuWidth() / 2);

		state.setCenterX(state.getRadius());
		state.setCenterY(state.getRadius());

		int menuItemDeployRadius = (int) (state.getRadius() * 0.9f);// 10%的触碰空间

		// Items sit 38 degrees apart, at 213, 251, 289 and 327. Because screen y grows downward,
		// these angles fall on the upper arc from left to right. The first argument is the id that
		// onItemSelected reports.
		WheelMenuItem nearby = new WheelMenuItem(1, //
				computeItemX((180 + 33), menuItemDeployRadius), //
				computeItemY((180 + 33), menuItemDeployRadius), //
				180 + 33, "周边", decodeBitmap(R.drawable.main_wheel_menu_item_nearby), //
				decodeBitmap(R.drawable.main_wheel_menu_item_nearby_v));
		menuItems.add(nearby);
		WheelMenuItem group = new WheelMenuItem(2, //
				computeItemX((180 + 71), menuItemDeployRadius), //
				computeItemY((180 + 71), menuItemDeployRadius), //
				180 + 71, "群组", decodeBitmap(R.drawable.main_wheel_menu_item_group), //
				decodeBitmap(R.drawable.main_wheel_menu_item_group_v));
		menuItems.add(group);
		WheelMenuItem activities = new WheelMenuItem(3, //
				computeItemX((180 + 109), menuItemDeployRadius), //
				computeItemY((180 + 109), menuItemDeployRadius), //
				180 + 109, "活动", decodeBitmap(R.drawable.main_wheel_menu_item_hot_activity), //
				decodeBitmap(R.drawable.main_wheel_menu_item_hot_activity_v));
		menuItems.add(activities);
		WheelMenuItem wz = new WheelMenuItem(4, //
				computeItemX((180 + 147), menuItemDeployRadius), //
				computeItemY((180 + 147), menuItemDeployRadius), //
				180 + 147, "违章", decodeBitmap(R.drawable.main_wheel_menu_item_wz), //
				decodeBitmap(R.drawable.main_wheel_menu_item_wz_v));
		menuItems.add(wz);
	}

	private void loadBitmaps() {
		// Recreates the two bitmaps that surfaceDestroyed recycles, so it must run on every
		// surfaceCreated before anything draws.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.main_wheel_menu_item_new_tip);
		state.setNewTipBitmap(b);
		Bitmap controlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_wheel_menu_control_v);
		state.setControlBitmap(controlBitmap);

		paint.setAlpha(255);
	}

	private Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches do nothing unless status is 1, yet true is returned in every case, so the view
		// consumes all events, including while closed or animating.
		if (status == 1) {

			// When an animator is held, its result decides whether this press is timed. A
			// lastPressTime of 0 makes the elapsed time in handleButtonClick equal to the whole
			// time since boot, far beyond 900 ms, so that release is not a click.
			boolean animationPaused = true;
			if (animator != null) {
				animationPaused = !animator.c();
				animator.b();
				animator = null;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Down coordinates are stored only for presses inside the wheel, so
				// handleButtonClick measures movement from the last press that landed inside.
				if (isInsideWheel(event)) {
					state.setDownX(event.getX());
					state.setDownY(event.getY());
				}
				state.setTouchAction(MotionEvent.ACTION_DOWN);
				if (isInsideWheel(event)) {
					if (animationPaused) {
						state.setLastPressTime(SystemClock.elapsedRealtime());
					} else {
						state.setLastPressTime(0);
					}
					double degree;
					// atan2 gives -180..180 degrees, measured clockwise on screen, and negative
					// values are shifted into 0..360. A press 150 px left of and 100 px above the
					// centre gives atan2(-100, -150) ≈ -146.3, which becomes 213.7.
					degree = Math.toDegrees(Math.atan2(event.getY() - state.getCenterY(),
							event.getX() - state.getCenterX()));
					if (false == (degree >= 0d)) {
						degree = 360d + degree;
					}
					// Each item angle is adjusted by the wheel rotation and taken modulo 360. With
					// rotation 0 the nearby item stays at 213, so the 213.7 press selects it. Only
					// the first item within 10 degrees is marked, and distance from the centre is
					// not checked beyond isInsideWheel.
					int rotation = state.getRotation() % 360;
					for (WheelMenuItem i : menuItems) {
						double d = 0d;
						if (rotation <= 0) {
							d = (i.getAngle() - rotation) % 360;
						} else {
							d = (i.getAngle() + 360 - rotation) % 360;
						}
						// check if the angle is inside the touch tolerance
						if (degree > d - 10 && degree < d + 10) {
							i.setSelected(true);
							break;
						}
					}
					redraw(true);
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				// Must run before the selection is cleared below, because it reads isSelected to
				// find the clicked item. Clearing first would make every release look like a tap
				// outside all items.
				handleButtonClick(event);

				for (WheelMenuItem i : menuItems) {
					i.setSelected(false);
				}
				redraw(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture only clears the marks and repaints; nothing is reported and
				// the menu is not closed.
				for (WheelMenuItem i : menuItems) {
					i.setSelected(false);
				}
				redraw(true);
			}
		}
		return true;
	}

	private boolean isInsideWheel(MotionEvent event) {
		// Compares squared distances, so no square root is needed. The limit is 90% of the radius:
		// with radius 594, a press 540 px from the centre is outside, since 540 > 534.6.
		return Math.pow((event.getX() - state.getCenterX()), 2)
				+ Math.pow((event.getY() - state.getCenterY()), 2) <= Math.pow((state.getRadius() * 0.9f), 2);
	}

	/**
	 * 
	 * @param event
	 * @return 是否点中item
	 */
	private boolean handleButtonClick(MotionEvent event) {
		boolean found = false;
		// A click needs release within 900 ms of the recorded press and movement under 200 px on
		// each axis; otherwise nothing is reported or closed.
		long elapsedPressTime = SystemClock.elapsedRealtime() - state.getLastPressTime();
		if (elapsedPressTime <= 900L) {
			float absX = Math.abs(event.getX() - state.getDownX());
			float absY = Math.abs(event.getY() - state.getDownY());
			do_.e_2.c("CheckIfButtonWasPressedToClick： absX: " + absX + "  absY:" + absY);
			if (absX < 200 && absY < 200) {
				found = false;
				for (WheelMenuItem item : menuItems) {
					if (item.isSelected()) {
						notifyItemClicked(item);
						found = true;
						break;
					}
				}

				// shouldClose stays true only when no item is selected. A tap on empty wheel area
				// therefore sets status to closed and notifies the listener, while a tap on an
				// item only reports it.
				boolean shouldClose = true;
				// 确定哪个被按了
				for (WheelMenuItem i : menuItems) {
					shouldClose = !i.isSelected() && shouldClose;
				}
				if (shouldClose) {
					status = 2;
					if (menuListener != null) {
						menuListener.close();
					}
				}
			}
		}
		return found;
	}

	private float computeItemX(int atAngle, int menuRadius) {
		// The icon centre sits half the bitmap width inside the deploy radius, and a negative
		// offset is clamped to 0, which puts the item on the centre. With deploy radius 534 and a
		// 120 px wide icon, the offset is 474, and item 213 lands at x ≈ 594 + 474·cos 213° ≈
		// 196.5.
		float offset = menuRadius - (state.getItemBitmapWidth() * 0.5f);
		if (offset <= 0.0f) {
			offset = 0;
		}
		return (float) (offset * Math.cos((double) atAngle * Math.PI / 180.0) + state.centerX);
	}

	final float computeItemY(int atAngle, int menuRadius) {
		// Uses the same offset as computeItemX. The sine of any angle between 180 and 360 degrees
		// is negative, so y lies above centerY: item 213 gets 594 + 474·sin 213° ≈ 335.9.
		float offset = menuRadius - (state.getItemBitmapWidth() * 0.5f);
		if (offset <= 0.0f) {
			offset = 0;
		}
		return (float) (offset * Math.sin((double) atAngle * Math.PI / 180.0) + state.centerY);
	}

	private void notifyItemClicked(WheelMenuItem item) {
		// Without a registered listener the click is dropped, so setMenuEventListener must be
		// called before any click can be reported.
		if (menuListener != null) {
			menuListener.onItemSelected(item.getId(), item.getName());
		}
	}

	public void drawMenu(Canvas c, boolean filter) {
		if (c != null) {
			// redraw passes null when the surface cannot be locked, and a null canvas is skipped
			// here.
			drawWheel(c, filter, state.getControlBitmap());
		}
	}

	private void drawWheel(Canvas c, boolean useFiltering, Bitmap controlBitmap) {
		paint.setFilterBitmap(useFiltering);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		// Clears every pixel to transparent first, because the surface format is TRANSPARENT and
		// nothing else erases the previous frame.
		c.drawColor(0, PorterDuff.Mode.CLEAR);
		int bitmapSize = controlBitmap.getWidth();

		// 画基准点
		c.drawBitmap(controlBitmap, state.getCenterX() - bitmapSize / 2, state.getCenterY() - bitmapSize / 2, paint);
		RectF boxRect;

		for (int index = 0; index < menuItems.size(); index++) {
			WheelMenuItem menu = menuItems.get(index);
			float offsetX = menu.getX();
			float offsetY = menu.getY();

			this.iconMatrix.reset();
			// Centres a square of side iconSize on the item point.
			this.iconMatrix.setTranslate(offsetX - state.getIconSize() / 2, offsetY - state.getIconSize() / 2);

			float rotation = menu.getAngle();
			// Turns the item angle into a badge angle: 0 becomes 180, and any angle above 0 drops
			// by 180, so 213 becomes 33 and 327 becomes 147. Negative angles keep their value.
			rotation = menu.getAngle() == 0.0f ? 180.0f : (menu.getAngle() > 0.0f && menu.getAngle() < 180.0f ? menu.getAngle() - 180.0f
					: (menu.getAngle() >= 180.0f ? menu.getAngle() - 180.0f : rotation));
			int tmp = state.getRotation() % 360;

			if (menu.isSelected()) {
				c.drawBitmap(menu.getSelectedBitmap(), iconMatrix, paint);
			} else {
				c.drawBitmap(menu.getBitmap(), iconMatrix, paint);
			}

			int padding = DensityUtils.dpToPx(getContext(), (float) 4);
			// The label pill is as tall as the text size plus the font's bottom metric, and 4 dp
			// wider than the text on each side. It is centred under the icon by shifting half the
			// width difference: with iconSize 120 and a pill 80 wide, it moves 20 px right.
			float textBgH = state.getTextSize() + state.getTextPaint().getFontMetrics().bottom;
			float textBgW = state.getTextPaint().measureText(menu.getName()) + padding * 2;
			float textBgOffsetX = offsetX - state.getIconSize() / 2;
			textBgOffsetX = textBgOffsetX + ((state.getIconSize() - textBgW) / 2f);
			float textBgOffsetY = offsetY + state.getIconSize() / 2 + padding;

			boxRect = new RectF(0, 0, textBgW, textBgH);
			boxRect.offset(textBgOffsetX, textBgOffsetY);
			// A corner radius of half the height gives round ends. The pill uses the black draw
			// paint, and the text uses the half-transparent white text paint.
			c.drawRoundRect(boxRect, textBgH / 2f, textBgH / 2f, paint);
			c.drawText(menu.getName(), 0, menu.getName().length(), textBgOffsetX + padding, textBgOffsetY
					+ state.getTextSize(), state.getTextPaint());

			// Places the badge to the right of the item point by half the item width plus the
			// badge's own width. It is then turned about the item point by the badge angle minus
			// the wheel rotation.
			if (state.newTipVisible[index]) {
				this.iconMatrix.reset();
				this.iconMatrix.setTranslate(offsetX + state.getItemBitmapWidth() / 2 + state.getNewTipBitmap().getWidth(), offsetY);
				this.iconMatrix.postRotate(rotation - tmp, offsetX, offsetY);
				c.drawBitmap(state.getNewTipBitmap(), iconMatrix, paint);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		loadBitmaps();
		// If the menu is already open when the surface is created, it is only repainted. Any other
		// status starts the opening animation, which needs the control bitmap that loadBitmaps
		// just decoded.
		if (status == 1) {
			redraw(true);
		} else {
			startOpenAnimation();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recycles the bitmaps loadBitmaps created and nulls their references in state.
		if (state.getControlBitmap() != null) {
			state.getControlBitmap().recycle();
			state.setControlBitmap(null);
		}
		if (state.getNewTipBitmap() != null) {
			state.getNewTipBitmap().recycle();
			state.setNewTipBitmap(null);
		}
		System.gc();
	}

	public void redraw(boolean filtering) {
		Canvas canvas = null;
		try {
			// lockCanvas may return null while the surface is not ready. drawMenu then draws
			// nothing, and the finally block posts only a canvas that was actually locked.
			canvas = getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				drawMenu(canvas, filtering);
			}
		} finally {
			if (canvas != null) {
				// Finish drawing and invalidate
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	private void startOpenAnimation() {
		// Status 3 makes onTouchEvent ignore touches until status is 1 again.
		status = 3;

		Bitmap controlBitmap = state.getControlBitmap();
		int bitmapSize = controlBitmap.getWidth();
		Matrix scaleMatrix = new Matrix();

		// The shared matrix first places the control bitmap centred on (centerX, centerY). The
		// update listeners receive this same matrix and bitmap.
		scaleMatrix.postTranslate(state.getCenterX() - bitmapSize / 2, state.getCenterY() - bitmapSize / 2);

		// Builds a 0→120 run over 150 ms with linear timing, and a 0→1 run over 360 ms with a
		// custom curve. OpenChainListener is given both, and the final call here is made on the
		// rotate one only.
		final ac_2 rotateAnimator = ac_2.b(0.0f, 120.0f).c(150L);
		rotateAnimator.a(new LinearInterpolator());
		rotateAnimator.a(new RotateUpdateListener(this, scaleMatrix, controlBitmap));

		final ac_2 scaleAnimator = ac_2.b(0.0f, 1.0f).c(360L);
		scaleAnimator.a(new dg.a_2(0.0, 1.55f, 0.99, 0.90));
		scaleAnimator.a(new ScaleUpdateListener(this, controlBitmap, scaleMatrix));

		rotateAnimator.a(new OpenChainListener(this, rotateAnimator, scaleAnimator));
		scaleAnimator.a(new OpenEndListener(this, scaleAnimator));

		rotateAnimator.a();
	}

	public void close() {
		// Status is set to animating at once, so touches stop before the 250 ms run from 1 to 0
		// with accelerating timing. CloseUpdateListener gets a centred matrix built the same way
		// as in startOpenAnimation.
		status = 3;

		Bitmap controlBitmap = state.getControlBitmap();
		int bitmapSize = controlBitmap.getWidth();
		Matrix scaleMatrix = new Matrix();

		scaleMatrix.postTranslate(state.getCenterX() - bitmapSize / 2, state.getCenterY() - bitmapSize / 2);
		final ac_2 imageAlphaAlpha = ac_2.b(1.0f, 0.0f).c(250L);
		imageAlphaAlpha.a(new AccelerateInterpolator());
		imageAlphaAlpha.a(new CloseUpdateListener(this, scaleMatrix, controlBitmap));
		imageAlphaAlpha.a(new CloseEndListener(this, imageAlphaAlpha));

		imageAlphaAlpha.a();
	}

	public void setMenuEventListener(MenuEventListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * Holds the geometry, paints, bitmaps and last-press data used for drawing and hit testing. It
	 * is created once in initialize, while the surface callbacks load and release the two drawable
	 * bitmaps.
	 */
	class WheelMenuState {
		private Matrix matrix;

		private Paint textPaint;
		private int textSize;
		private int textPadding;
		private Bitmap controlBitmap;
		private Bitmap newTipBitmap;
		private int itemBitmapWidth;
		private int iconSize;
		private float downX = 0;
		private float downY = 0;
		private long lastPressTime;// 最后一次按超始事件
		private int pressed = 0;
		/**
		 * Hit testing and badge drawing read this as the wheel's current turn in degrees and take
		 * it modulo 360.
		 */
		private int rotation;

		private int menuWidth = 0;
		private int radius = 0;
		private int centerX = 0;
		private int centerY = 0;
		private int menuHeight = 0;
		private int touchAction = 0;

		/**
		 * One flag per item, matched by list index in drawWheel. All start false, so no badge
		 * shows until a flag is set.
		 */
		private boolean newTipVisible[] = new boolean[4];

		public int getRotation() {
			return rotation;
		}

		public int getMenuWidth() {
			return menuWidth;
		}

		public void setMenuWidth(int menuWidth) {
			this.menuWidth = menuWidth;
		}

		public void setMatrix(Matrix matrix) {
			this.matrix = matrix;
		}

		public int getCenterX() {
			return centerX;
		}

		public int getMenuHeight() {
			return menuHeight;
		}

		public void setMenuHeight(int menuHeight) {
			this.menuHeight = menuHeight;
		}

		public void setCenterX(int centerX) {
			this.centerX = centerX;
		}

		public int getCenterY() {
			return centerY;
		}

		public void setCenterY(int centerY) {
			this.centerY = centerY;
		}

		public Paint getTextPaint() {
			return textPaint;
		}

		public void setTextPaint(Paint textPaint) {
			this.textPaint = textPaint;
		}

		public int getTextSize() {
			return textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public void setTouchAction(int touchAction) {
			this.touchAction = touchAction;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public long getLastPressTime() {
			return lastPressTime;
		}

		public void setLastPressTime(long lastPressTime) {
			this.lastPressTime = lastPressTime;
		}

		public void setTextPadding(int padding) {
			this.textPadding = padding;
		}

		public Bitmap getNewTipBitmap() {
			return newTipBitmap;
		}

		public void setNewTipBitmap(Bitmap newTipBitmap) {
			this.newTipBitmap = newTipBitmap;
		}

		public Bitmap getControlBitmap() {
			return controlBitmap;
		}

		public void setControlBitmap(Bitmap controlBitmap) {
			this.controlBitmap = controlBitmap;
		}

		public int getItemBitmapWidth() {
			return itemBitmapWidth;
		}

		public void setItemBitmapWidth(int itemBitmapWidth) {
			this.itemBitmapWidth = itemBitmapWidth;
		}

		public int getIconSize() {
			return iconSize;
		}

		public void setIconSize(int iconSize) {
			this.iconSize = iconSize;
		}

		private WheelMenuState() {
		}

		public float getDownX() {
			return downX;
		}

		public void setDownX(float downX) {
			this.downX = downX;
		}

		public float getDownY() {
			return downY;
		}

		public void setDownY(float downY) {
			this.downY = downY;
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Every callback is empty, so an instance reacts to no animation event.
	 */
	class NoOpAnimatorListener implements fl.a_2.a_3 {
		@Override
		public void onAnimationStart(fl.a_2 animation) {
		}

		@Override
		public void onAnimationEnd(fl.a_2 animation) {
		}

		@Override
		public void onAnimationCancel(fl.a_2 animation) {
		}

		@Override
		public void onAnimationRepeat(fl.a_2 animation) {
		}
	}

}
