/*
 * A drawer layout that stacks a handle, a content group and an optional footer top to bottom and
 * moves them as one block between closed, half-open and open. onMeasure sizes the layout to the
 * sum of the child heights. onLayout caches each child's size and places the block for the current
 * state, but only while no animation runs. A slide runs an ObjectAnimator on the "buttonLoc"
 * property, which calls setButtonLoc on each frame with the handle's top. A delayed Handler
 * message then clears the animating flag and notifies the listener.
 */
package cn.branonex.dratetia.ui.discovery.nearby.widget;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 抽屉式布局控件
 */
public class SlidingDrawerLayout extends RelativeLayout
{
	/**
	 * Holds the layout and the listener only weakly, so a pending delayed message does not keep
	 * either of them reachable.
	 */
	private static class SlideHandler extends Handler
	{
		private WeakReference<OnSlideFinishedListener> listener;
		private final WeakReference<SlidingDrawerLayout> layout;

		public SlideHandler(SlidingDrawerLayout layout)
		{
			this.layout = new WeakReference<>(layout);
		}

		public void clearListener()
		{
			if (listener != null)
			{
				listener.clear();
			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Runs once the slide time has passed: it notifies the listener first, then clears the
			// flag so onLayout places children again.
			if (listener != null && listener.get() != null)
			{
				listener.get().onSlideFinished();
			}
			if (layout.get() != null)
			{
				layout.get().animating = false;
			}
		}
	}

	/** 定义动画完成回调接口 */
	public interface OnSlideFinishedListener
	{
		void onSlideFinished();
	}

	// 把手控件
	public ViewGroup handle;
	// 可折叠内容控件
	public ViewGroup content;
	// 底部面板
	public ViewGroup footer;

	// handle控件的大小
	private int handleWidth;
	private int handleHeight;

	// content控件的大小
	private int contentWidth;
	private int contentHeight;

	private int footerWidth;
	private int footerHeight;

	// 控件显示在屏幕中的位置
	private int currentTop;
	private int offsetX;

	// 把手与内容之间的间距
	private int spacing = 0;

	// 是否在滑动
	private volatile boolean animating = false;

	// 控件状态：1001 关闭，1002 半开，1003 展开
	private int state = 1001;

	// 异步回调hander
	private SlideHandler handler = new SlideHandler(this);

	private int handleResId;
	private int contentResId;
	private int footerResId;

	public SlidingDrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The handle and content ids are required and the footer id is optional; -1 means the
		// attribute is absent.
		final TypedArray array = context.obtainStyledAttributes(attrs, cn.branonex.dratetia.R.styleable.BottomDrawerLayout);

		handleResId = array.getResourceId(2, -1);
		contentResId = array.getResourceId(1, -1);
		footerResId = array.getResourceId(0, -1);

		if (handleResId == -1)
		{
			throw new IllegalArgumentException(array.getPositionDescription() +
					": The handle attribute is required and must refer to a valid child.");
		}

		if (contentResId == -1)
		{
			throw new IllegalArgumentException(array.getPositionDescription() +
					": The content attribute is required and must refer to a valid child.");
		}

		array.recycle();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// The children must be ViewGroups, or these casts throw ClassCastException.
		handle = (ViewGroup) findViewById(handleResId);
		content = (ViewGroup) findViewById(contentResId);

		if (footerResId != -1)
		{
			footer = (ViewGroup) findViewById(footerResId);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		handleWidth = handle.getMeasuredWidth();
		handleHeight = handle.getMeasuredHeight();

		contentWidth = content.getMeasuredWidth();
		contentHeight = content.getMeasuredHeight();

		if (footer != null)
		{
			footerWidth = footer.getMeasuredWidth();
			footerHeight = footer.getMeasuredHeight();
		}

		// With height 400, handle 60, content 300, footer 40 and spacing 0, the handle top is 340
		// when closed, 40 when half-open and 0 when open. These match the values the animations
		// use.
		int top = b - t;
		currentTop = top - handleHeight - spacing;
		offsetX = 0;

		// Layout is skipped while animating, so a relayout cannot undo the positions the animator
		// sets.
		if (!animating)
		{
			if (state == 1003)
			{
				currentTop = 0;
			} else if (state == 1002)
			{
				currentTop = top - handleHeight - spacing - contentHeight;
			} else if (state == 1001)
			{
				currentTop = top - handleHeight - spacing;
			}

			content.layout(0, currentTop + handleHeight + spacing,
					contentWidth,
					currentTop + handleHeight + spacing
							+ contentHeight);

			if (footer != null)
			{
				footer.layout(0, currentTop + handleHeight + spacing
								+ contentHeight, footerWidth,
						currentTop + handleHeight
								+ spacing + contentHeight + footerHeight);
			}

			handle.layout(offsetX, currentTop, handleWidth + offsetX,
					currentTop
							+ handleHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both sizes must be bounded, because the width is taken straight from the spec.
		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED)
		{
			throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);

		if (footer != null)
		{
			measureChild(footer, widthMeasureSpec, heightMeasureSpec);
			// Height is handle plus spacing plus content plus any footer, so the block exactly
			// fills the layout when open.
			setMeasuredDimension(widthSize, handle.getMeasuredHeight() + spacing + content.getMeasuredHeight()
					+ footer.getMeasuredHeight());
		} else
		{
			setMeasuredDimension(widthSize, handle.getMeasuredHeight() + spacing + content.getMeasuredHeight());
		}
	}

	/**
	 * Setter for the animated "buttonLoc" property; the animator finds it by that name, so
	 * renaming it breaks every slide. newLoc is the handle's top, with the content and footer
	 * stacked directly below it.
	 */
	public void setButtonLoc(int newLoc)
	{
		content.layout(0, newLoc + handleHeight + spacing, contentWidth,
				newLoc + handleHeight + spacing
						+ contentHeight);

		if (footer != null)
		{
			footer.layout(0, newLoc + handleHeight + spacing
					+ contentHeight, footerWidth, newLoc
					+ handleHeight + spacing + contentHeight + footerHeight);
		}
		handle.layout(offsetX, newLoc, handleWidth + offsetX, newLoc
				+ handleHeight);
	}

	/**
	 * 动画滑动到对应状态
	 * 
	 * @param targetState
	 *            状态
	 * @param duration
	 *            动画时长
	 */
	private void animateToState(int targetState, int duration)
	{
		// If the drawer is already in the target state, the finish message fires at once instead
		// of after the duration.
		int interDuration = duration;
		animating = true;

		switch (targetState)
		{
		// 关闭
		case 1001:
			if (state == 1002)
			{
				// Half-open to closed: the handle top moves from footerHeight to contentHeight +
				// footerHeight, for example from 40 to 340.
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), footerHeight, contentHeight
								+ footerHeight);
				anim.setDuration(duration);
				anim.start();
			} else if (state == 1003)
			{
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), 0, contentHeight
								+ footerHeight);
				anim.setDuration(duration);
				anim.start();
			} else
			{
				interDuration = 0;
			}
			break;
		// 半开
		case 1002:
			if (state == 1001)
			{
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), contentHeight + footerHeight,
						footerHeight);
				anim.setDuration(duration);
				anim.start();
			} else if (state == 1003)
			{
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), 0, footerHeight);
				anim.setDuration(duration);
				anim.start();

			} else
			{
				interDuration = 0;
			}
			break;
		// 展开
		case 1003:
			if (state == 1001)
			{
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), contentHeight + footerHeight, 0);
				anim.setDuration(duration);
				anim.start();
			} else if (state == 1002)
			{
				ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
						new IntEvaluator(), footerHeight, 0);
				anim.setDuration(duration);
				anim.start();
			} else
			{
				interDuration = 0;
			}
			break;
		}

		// The state changes as soon as a slide starts, so getState reports the target while the
		// animation is still running.
		state = targetState;

		// 延时结束
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, interDuration);
	}

	/**
	 * Slides to the state over the given time; the listener, when there is one, hears the end.
	 */
	public void animateState(int targetState, int duration, OnSlideFinishedListener listener)
	{
		// Empties the previous listener's reference, so it never hears the end of a slide that was
		// replaced.
		handler.clearListener();
		handler.listener = new WeakReference<>(listener);
		animateToState(targetState, duration);
	}

	public void setState(int targetState)
	{
		// Slides without a listener, over a fixed 300 ms.
		handler.clearListener();
		animateToState(targetState, 300);
	}

	public int getState()
	{
		return state;
	}
}
