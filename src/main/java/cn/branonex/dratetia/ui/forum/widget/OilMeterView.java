/*
 * A fuel gauge that scales a background bitmap and a needle bitmap to 109×79 dp, then draws the
 * needle rotated by mCurrentAngle about a pivot. The motion is a loop between onDraw and mHandler.
 * Each draw checks mState and, while a bound is not reached, posts a delayed message. The handler
 * steps the angle by mStep and invalidates, which triggers the next draw. State -1 sweeps down to
 * 0 and then switches to state 2. When mReturning is set, state 2 sweeps up to mStartAngle, and
 * state 1 sweeps down to mTargetAngle and then calls OnEndListener.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class OilMeterView extends View {
    private Context mContext;

    /**
     * 背景图片
     */
    private Bitmap mBackBitmap;

    /**
     * 倒三角
     */
    private Bitmap mNeedleBitmap;

    /**
     * 图片实际宽度
     */
    private float mBackWidth;

    /**
     * 图片实际高度
     */
    private float mBackHeight;


    private Paint mPaint;
    private Matrix mBackMatrix;
    private Matrix mNeedleMatrix;

    private float mScaleX;
    private float mScaleY;

    /**
     * 单位刻度值
     */
    private float mUnitScale;

    /**
     * 开始点的角度
     */
    private int mStartAngle = 180;

    private OnEndListener mEndListener;

    private int mPicWidth;
    private int mPicHeight;

    /**
     * 底部距离父布局距离（布局下边）
     */
    private int mMarginBottom;


    private int mPivotY;

    private int mDelay = 0;
    private int mStartDelay = 0;
    /**
     * Degrees added or removed per handler message.
     */
    private int mStep = 4;
    /**
     * Gates the step-by-step sweeps in states 1 and 2. Without it, state 1 jumps straight to the
     * target and state 2 does not move.
     */
    private boolean mReturning;
    /**
     * 目标值
     */
    private int mTargetAngle;

    /**
     * 最后一个刻度的值，用于计算停止刻度比例
     */
    private int mMaxSweep = 110;

    private int mCurrentAngle = 0;

    /**
     * 初始状态: 0
     * <p>
     * 正在回到0： -1
     * <p>
     * 正在达到目标: 1
     * <p>
     * 正在达到最大值： 2
     */
    private int mState;

    /**
     * Bound to the looper of the thread that constructs the view. Message 1 raises the angle and
     * message 2 lowers it. Neither reposts itself: the onDraw that follows decides whether another
     * step is sent.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mCurrentAngle += mStep;
                invalidate();
            } else if (msg.what == 2) {
                mCurrentAngle -= mStep;
                invalidate();
            }
            return true;
        }
    });

    public OilMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public OnEndListener getEndListener() {
        return mEndListener;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getPicHeight() {
        return mPicHeight;
    }

    public int getPicWidth() {
        return mPicWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawBitmap(mBackBitmap, mBackMatrix, mPaint);
        canvas.restore();

        // State 1: with mReturning set, step down every mDelay ms until the angle is at or below
        // the target, then stop and notify the listener. Otherwise, snap to the target with no
        // callback.
        if (mState == 1) {
            if (mReturning) {
                if (mCurrentAngle > mTargetAngle) {
                    mHandler.sendEmptyMessageDelayed(2, mDelay);
                } else {
                    mReturning = false;
                    mState = 0;
                    if (mEndListener != null) {
                        mEndListener.onEnd();
                    }
                }
            } else {
                mCurrentAngle = mTargetAngle;
                mState = 0;
            }
        }

        // State -1: step down to 0, then clamp to 0 and move to state 2, starting the upward sweep
        // after mStartDelay.
        if (mState == -1) {
            if (mCurrentAngle > 0) {
                mHandler.sendEmptyMessageDelayed(2, mDelay);
            } else {
                mCurrentAngle = 0;
                mState = 2;
                mHandler.sendEmptyMessageDelayed(1, mStartDelay);
            }
        }

        // With mStep 4 from 0, reaching 180 takes 45 messages. At the top, the state turns to 1
        // and the first downward step is posted.
        if (mState == 2 && mReturning) {
            if (mCurrentAngle < mStartAngle) {
                mHandler.sendEmptyMessageDelayed(1, mDelay);
            } else {
                mState = 1;
                mCurrentAngle = mStartAngle;
                mHandler.sendEmptyMessageDelayed(2, mDelay);
            }
        }

        canvas.save();
        // Shifts the needle down so its vertical center sits at the pivot height
        // mUnitScale*mMaxSweep*mScaleY, then rotates about the horizontal center of the background
        // at that height. For a source image 217 px wide, mUnitScale is 1 and the pivot height is
        // 110*mScaleY.
        int distanceY = (int) (mUnitScale * mMaxSweep * mScaleY) - mNeedleBitmap.getHeight() / 2;
        float centerAngleX = mBackWidth / 2;
        float centerAngleY = mUnitScale * mMaxSweep * mScaleY;
        mNeedleMatrix.setTranslate(0, distanceY);
        mNeedleMatrix.postRotate(mCurrentAngle, centerAngleX, centerAngleY);
        canvas.drawBitmap(mNeedleBitmap, mNeedleMatrix, mPaint);
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rescales the new background by the same factors computed from bg_fuel_meter, so it lines up
     * with the needle geometry.
     */
    public void setBackGround(int resId) {
        Bitmap origin = BitmapFactory.decodeResource(mContext.getResources(),
                resId);
        mBackBitmap = Bitmap.createScaledBitmap(origin,
                (int) (origin.getWidth() * mScaleX),
                (int) (origin.getHeight() * mScaleY), true);
        invalidate();
    }

    public void setEndListener(OnEndListener endListener) {
        this.mEndListener = endListener;
    }

    private void initResources(Context context) {
        mContext = context;
        mBackWidth = DensityUtils.dip2px(109);
        mBackHeight = DensityUtils.dip2px(79);

        Bitmap origin = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bg_fuel_meter);

        // Source-image pixels per unit of a 217-unit-wide scale, used to place the needle pivot at
        // mMaxSweep units.
        mUnitScale = origin.getWidth() / 217f;
        mScaleX = mBackWidth / origin.getWidth();
        mScaleY = mBackHeight / origin.getHeight();

        mBackBitmap = Bitmap.createScaledBitmap(origin, (int) mBackWidth,
                (int) mBackHeight, true);
        Bitmap needle = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_fuel_pointer);

        mNeedleBitmap = Bitmap.createScaledBitmap(needle,
                (int) (needle.getWidth() * mScaleX),
                (int) (needle.getHeight() * mScaleY), true);

        // mPivotY still holds its default 0 here, so needleTop is minus half the needle height.
        // For a 40 px needle, needleTop is -20, and both mPicWidth and mPicHeight become 30.
        int needleTop = (int) (mPivotY - mNeedleBitmap.getHeight() / 2);
        mPicWidth = mPicHeight = (int) (mPivotY - needleTop) + 10;
        mMarginBottom = 4;

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mBackMatrix = new Matrix();
        mNeedleMatrix = new Matrix();
    }

    /**
     * 回调接口
     */
    public interface OnEndListener {
        /**
         * 数值到达最终值的回调
         */
        void onEnd();
    }


}
