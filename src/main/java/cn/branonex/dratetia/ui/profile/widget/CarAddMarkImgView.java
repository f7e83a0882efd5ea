/*
 * Lets the user place a sticker over a photo, drag it, rotate and scale it with the top-right
 * handle, remove it with the bottom-left handle, and save the merged picture. The host calls
 * setSrcImgPath and setOutPut; onMeasure then builds a width-fitted copy of the photo, and
 * loadOverlay decodes the sticker and prepares framed and dashed versions of it. onTouchEvent
 * updates center, rotation and scale, which onDraw renders. onDraw also rebuilds baseRect and
 * scaledRect, which the hit tests read. saveImage redraws the sticker with the same transform and
 * scales the result back to the photo's size.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.ImageUtils;

import java.io.FileOutputStream;

public class CarAddMarkImgView extends View {
    /**
     * 原图地址
     */
    private String srcImgPath;
    /**
     * 合成后的输出地址
     */
    private String outputPath;
    /**
     * 原图Bitmap
     */
    private Bitmap srcBitmap;
    /**
     * 缩放后Bitmap(宽度与view一致)
     */
    private Bitmap scaledBitmap;
    /**
     * 车贴原图Bitmap
     */
    private Bitmap overlayBitmap;
    /**
     * 车贴渲染后Bitmap
     */
    private Bitmap overlayRendered;
    /**
     * Handle icons decoded once in initPaints; each is drawn centred on a sticker corner, top
     * right for rotate-scale and bottom left for removal.
     */
    private Bitmap topRightHandle;
    private Bitmap bottomLeftHandle;
    /**
     * Dashed outline at the sticker's unscaled size, drawn only while scale is at most 1.
     */
    private Bitmap borderBitmap;
    /**
     * 车贴原图宽度
     */
    private float overlayWidth;
    /**
     * 车贴原图高度
     */
    private float overlayHeight;
    /**
     * Handle sizes position the icons; the hit radius is half the handle width.
     */
    private float topRightHandleWidth;
    private float topRightHandleHeight;
    private float bottomLeftHandleWidth;
    private float bottomLeftHandleHeight;

    private Paint bitmapPaint = new Paint();
    private Paint dashPaint = new Paint();
    private Paint strokePaint = new Paint();

    private FileOutputStream outputStream;
    /**
     * True between loadOverlay and reset; it gates sticker drawing and touch handling, and decides
     * whether saveImage merges or passes the source path through.
     */
    private boolean overlayReady;
    /**
     * Both come from loadOverlay: the angle in degrees of the sticker's diagonal and half its
     * length.
     */
    private float initialAngle, halfDiagonal;

    private TouchAction touchAction;
    /**
     * Finger-to-corner offset from the last top-right hit test, and the ACTION_DOWN point that
     * drags are measured from.
     */
    private float touchOffsetX, touchOffsetY, downX, downY;
    /**
     * 缩放
     */
    private float initialDistance;
    /**
     * scaledRect is the sticker box at the current scale and baseRect the box at scale 1, both
     * axis-aligned around center in the sticker's unrotated frame.
     */
    private RectF scaledRect = new RectF();
    private RectF baseRect = new RectF();

    /**
     * Set by reset so the next frame draws the sticker unrotated with plain offsets instead of a
     * matrix.
     */
    private boolean firstDraw = true;
    private float scale = 1;
    private float rotation = 0;
    /**
     * Ratio of view width to source-photo width, set in onMeasure and inverted in saveImage.
     */
    private float fitScale;

    /**
     * Sticker centre in view pixels; every rotation and scale pivots here.
     */
    private PointF center = new PointF();
    private PointF centerAtDown;
    /**
     * 手指触摸的动作类型
     */
    public enum TouchAction {
        ACTION_MOVE, ACTION_ROTATE_SCALE
    }

    public CarAddMarkImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Records the handle sizes, then sets a solid 3-pixel white stroke for the sticker frame and a
     * 3-pixel white dashed stroke for the scale-1 outline.
     */
    private void initPaints() {
        topRightHandle = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.button_zhipai_zoom);
        bottomLeftHandle = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.button_zhipai_delete);
        topRightHandleWidth = topRightHandle.getWidth();
        topRightHandleHeight = topRightHandle.getHeight();
        bottomLeftHandleWidth = bottomLeftHandle.getWidth();
        bottomLeftHandleHeight = bottomLeftHandle.getHeight();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        strokePaint.setStrokeWidth(3);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3);
        // Dash and gap are both 5 pixels; the phase of 1 shifts the pattern by one pixel.
        PathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(pe);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
    }

    /**
     * 是否触摸在左下角的重置按钮上
     */
    private boolean hitBottomLeftHandle(float x, float y) {
        // The touch is rotated into the sticker's unrotated frame, then tested against a circle of
        // half the handle width around the bottom-left corner of the box the handle is drawn on:
        // baseRect while scale is at most 1, otherwise scaledRect.
        PointF rotated = mapToLocal(x, y);
        boolean result = false;
        if (scale <= 1) {
            result = distanceBetween(baseRect.left, baseRect.bottom, rotated.x, rotated.y) <
                    bottomLeftHandleWidth / 2;
        } else {
            result = distanceBetween(scaledRect.left, scaledRect.bottom, rotated.x, rotated.y) <
                    bottomLeftHandleWidth / 2;
        }

        return result;
    }

    /**
     * Same test at the top-right corner, but it also stores the finger's screen offset from that
     * corner, even when the test fails, so ACTION_MOVE can track the corner rather than the
     * finger.
     */
    private boolean hitTopRightHandle(float x, float y) {
        PointF rotated = mapToLocal(x, y);
        boolean result = false;
        if (scale <= 1) {
            PointF touchLoc = mapToScreen(baseRect.right, baseRect.top);
            touchOffsetX = x - touchLoc.x;
            touchOffsetY = y - touchLoc.y;
            result = distanceBetween(baseRect.right, baseRect.top, rotated.x, rotated.y) <
                    topRightHandleWidth / 2;
        } else {
            PointF touchLoc = mapToScreen(scaledRect.right, scaledRect.top);
            touchOffsetX = x - touchLoc.x;
            touchOffsetY = y - touchLoc.y;
            result = distanceBetween(scaledRect.right, scaledRect.top, rotated.x, rotated.y) <
                    topRightHandleWidth / 2;
        }
        return result;
    }

    /**
     * 是否点击在车贴上
     */
    private boolean hitOverlay(float x, float y) {
        // Containment is tested in the unrotated frame, so a rotated sticker is hit on its turned
        // outline; below scale 1 the scale-1 box is used, so a shrunk sticker can still be grabbed
        // over its original area.
        PointF rotated = mapToLocal(x, y);
        boolean result = false;
        if (scale <= 1) {
            result = baseRect.contains(rotated.x, rotated.y);
        } else {
            result = scaledRect.contains(rotated.x, rotated.y);
        }

        return result;
    }

    /**
     * 加载车贴
     *
     * @param drawableId 车贴的drawable id
     */
    public void loadOverlay(int drawableId) {
        reset();

        overlayBitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        overlayWidth = overlayBitmap.getWidth();
        overlayHeight = overlayBitmap.getHeight();
        overlayRendered = Bitmap.createBitmap((int)overlayWidth, (int)overlayHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlayRendered);
        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        canvas.drawRect(0,0,overlayWidth,overlayHeight,strokePaint);
        borderBitmap = Bitmap.createBitmap((int)overlayWidth,(int)overlayHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(borderBitmap);
        canvas.drawRect(0,0,overlayWidth,overlayHeight,dashPaint);

        // Example: a 200x100 sticker gives initialAngle = atan2(100, 200) ≈ 26.57 degrees and
        // halfDiagonal = √(100² + 50²) ≈ 111.8, the centre-to-corner distance that maps to scale
        // 1.
        initialAngle = (float) (Math.atan2(overlayHeight, overlayWidth) * 180 / Math.PI);
        halfDiagonal = (float) Math.sqrt(Math.pow(overlayWidth/2, 2) + Math.pow(overlayHeight/2, 2));
        overlayReady = true;


        invalidate();
    }

    /**
     * 重置
     */
    public void reset() {
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (overlayRendered != null) {
            overlayRendered.recycle();
            overlayRendered = null;
        }
        if (borderBitmap != null) {
            borderBitmap.recycle();
            borderBitmap = null;
        }
        overlayReady = false;
        overlayWidth = overlayHeight = 0;
        initialAngle = halfDiagonal = 0;

        touchAction = null;
        touchOffsetX = touchOffsetY = 0;

        firstDraw = true;
        scale = 1;
        rotation = 0;
        centerAtDown = null;
        initialDistance = 0;
        center.x =  getWidth()/2;
        center.y =  getHeight()/2;
        invalidate();
    }

    /**
     * The view's context must be an Activity, since the result goes back through setResult under
     * the extra key outPutPath. Returns false when there is no output path, no fitted photo yet,
     * or a failed write. With no sticker it returns the source path and writes nothing.
     */
    public boolean saveImage() {
        if (TextUtils.isEmpty(outputPath)) {
            return false;
        }
        if(!overlayReady){
            //不需要合成,直接输出
            Intent intent = new Intent();
            intent.putExtra("outPutPath",srcImgPath);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
            return true;
        }
        if (scaledBitmap == null) {
            return false;
        }


        // The merge is drawn at view resolution on the fitted photo, using the plain
        // overlayBitmap, so the white frame, the dashed outline and the handles stay out of the
        // output.
        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(),scaledBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(scaledBitmap,0,0,bitmapPaint);

        Matrix overlayMatrix = new Matrix();
        // Same order as onDraw: scale and rotate about the sticker's own centre, then move that
        // centre onto center.
        overlayMatrix.postScale(scale, scale,overlayWidth/2,overlayHeight/2);
        overlayMatrix.postRotate(rotation,overlayWidth/2,overlayHeight/2);
        overlayMatrix.postTranslate(center.x-overlayWidth/2, center.y-overlayHeight/2);
        canvas.drawBitmap(overlayBitmap, overlayMatrix, bitmapPaint);

        Matrix outputMatrix = new Matrix();
        // Scaling by 1/fitScale undoes the fit: a 3000-pixel-wide photo in a 1080-pixel view gives
        // fitScale 0.36, so the 1080-wide merge is written about 3000 wide.
        outputMatrix.postScale(1/fitScale,1/fitScale);
        Bitmap clipBitmap =  Bitmap.createBitmap(outputBitmap,0,0,scaledBitmap.getWidth(),scaledBitmap.getHeight(),outputMatrix,true);
        try {
            if(outputBitmap!=null && !outputBitmap.isRecycled()){
                outputBitmap.recycle();
            }

            // The stream is closed in finally, and clipBitmap is recycled there whether
            // compression succeeds or fails.
            outputStream = new FileOutputStream(outputPath);
            if (clipBitmap == null) {
                return false;
            }
            // JPEG at quality 95, so any transparency in the merge is lost.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally{
            if(outputStream!=null){
                try{
                    outputStream.close();
                }catch (Exception ignore){}
            }
            if(clipBitmap!=null && !clipBitmap.isRecycled()){
                clipBitmap.recycle();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("outPutPath",outputPath);
        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onMeasure has built the fitted photo; with no sticker, only the
        // photo is shown.
        if (scaledBitmap == null) {
            return;
        }
        canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
        if(!overlayReady){
            return;
        }
        // Rebuilt every frame from center and scale, so the hit tests read the geometry of the
        // last frame drawn.
        baseRect.set(center.x - overlayWidth / 2,
                center.y - overlayHeight / 2,
                center.x + overlayWidth / 2,
                center.y + overlayHeight / 2);

        scaledRect.set(center.x - scale * overlayWidth / 2,
                center.y - scale * overlayHeight / 2,
                center.x + scale * overlayWidth / 2,
                center.y + scale * overlayHeight / 2);

        // The first frame after reset draws the sticker unrotated and unscaled with plain offsets;
        // its top edge is placed from the view height rather than center.y, and the handles sit on
        // its corners.
        if (firstDraw){
            firstDraw = false;

            canvas.drawBitmap(overlayRendered, center.x - overlayWidth / 2, (getHeight() - overlayHeight)/2, bitmapPaint);
            canvas.drawBitmap(topRightHandle, center.x + overlayWidth / 2 - topRightHandleWidth / 2,
                    center.y - overlayHeight / 2 - topRightHandleHeight / 2, bitmapPaint);
            canvas.drawBitmap(bottomLeftHandle, center.x - overlayWidth / 2 - bottomLeftHandleWidth / 2,
                    center.y + overlayHeight / 2 - bottomLeftHandleHeight / 2, bitmapPaint);
        }else{
            // Later frames scale, then rotate about the sticker's own centre, then translate so
            // that centre lands on center.
            Matrix overlayMatrix = new Matrix();
            overlayMatrix.postScale(scale, scale,overlayWidth/2,overlayHeight/2);
            overlayMatrix.postRotate(rotation,overlayWidth/2,overlayHeight/2);
            overlayMatrix.postTranslate(center.x-overlayWidth/2, center.y-overlayHeight/2);
            canvas.drawBitmap(overlayRendered, overlayMatrix, bitmapPaint);

            // While the sticker is shrunk, the dashed outline shows its size at scale 1; the
            // outline is rotated but never scaled.
            if(scale<=1){
                //画虚线
                Matrix dashMatrix = new Matrix();
                dashMatrix.postRotate(rotation,overlayWidth/2,overlayHeight/2);
                dashMatrix.postTranslate(center.x-overlayWidth/2, center.y-overlayHeight/2);
                canvas.drawBitmap(borderBitmap, dashMatrix, bitmapPaint);
            }

            // Each handle is rotated about its own centre by the sticker's angle, then placed with
            // its centre on the mapped corner. Corners come from baseRect up to scale 1, so a
            // shrunk sticker keeps its handles at the scale-1 corners.
            Matrix handle1Matrix = new Matrix();
            handle1Matrix.postRotate(rotation,topRightHandleWidth/2,topRightHandleHeight/2);
            if(scale<=1){
                PointF location = mapToScreen(baseRect.right, baseRect.top);
                handle1Matrix.postTranslate(location.x - topRightHandleWidth / 2, location.y -  topRightHandleHeight / 2);
            }else{
                PointF location = mapToScreen(scaledRect.right, scaledRect.top);
                handle1Matrix.postTranslate(location.x - topRightHandleWidth / 2, location.y -  topRightHandleHeight / 2);
            }
            canvas.drawBitmap(topRightHandle, handle1Matrix, bitmapPaint);

            Matrix handle2Matrix = new Matrix();
            handle2Matrix.postRotate(rotation,bottomLeftHandleWidth/2,bottomLeftHandleHeight/2);

            if(scale<=1){
                PointF location = mapToScreen(baseRect.left, baseRect.bottom);
                handle2Matrix.postTranslate(location.x - bottomLeftHandleWidth / 2, location.y - bottomLeftHandleHeight / 2);
            }else{
                PointF location = mapToScreen(scaledRect.left, scaledRect.bottom);
                handle2Matrix.postTranslate(location.x - bottomLeftHandleWidth / 2, location.y - bottomLeftHandleHeight / 2);
            }
            canvas.drawBitmap(bottomLeftHandle, handle2Matrix, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(scaledBitmap==null && srcBitmap!=null) {
            float width = srcBitmap.getWidth();
            // This block runs only while scaledBitmap is null, so setSrcImgPath must come before
            // the first measure; setting a new path later does not rebuild the fitted photo.
            fitScale = (getMeasuredWidth() / width);
            scaledBitmap = ImageUtils.scaleBitmap(srcBitmap, getMeasuredWidth());
            center.x = getMeasuredWidth()/2;
            center.y = getMeasuredHeight()/2;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a sticker, touches get View's default handling; otherwise every event returns
        // true, so the view receives the whole gesture.
        if (!overlayReady) {
            return super.onTouchEvent(event);
        }

        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                // Handles are tested before the body, top right first, so a touch on a handle that
                // overlaps the sticker never starts a drag.
                if (hitTopRightHandle(downX, downY)) {
                    touchAction = TouchAction.ACTION_ROTATE_SCALE;
                    // baseRect contains scaledRect only while scale is at most 1; the gap between
                    // the two top-right corners is then stored and subtracted from the finger
                    // distance in ACTION_MOVE.
                    if (baseRect.contains(scaledRect)) {
                        initialDistance = distanceBetween(
                                baseRect.right, baseRect.top,
                                scaledRect.right, scaledRect.top);
                    } else {
                        initialDistance = 0;
                    }
                } else if (hitBottomLeftHandle(downX, downY)) {
                    reset();
                } else if (hitOverlay(downX, downY)) {
                    // The centre at touch-down is saved so each drag position comes from total
                    // finger travel rather than a sum of per-event steps.
                    centerAtDown = new PointF(center.x, center.y);
                    touchAction = TouchAction.ACTION_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchAction == TouchAction.ACTION_MOVE) {
                    x = event.getX();
                    y = event.getY();
                    center.set(centerAtDown.x + x - downX, centerAtDown.y + y - downY);
                    invalidate();
                } else if (touchAction == TouchAction.ACTION_ROTATE_SCALE) {
                    // Removing the stored offset makes x and y the corner point instead of the
                    // finger.
                    x = event.getX() - touchOffsetX;
                    y = event.getY() - touchOffsetY;
                    // The finger's angle about the centre plus initialAngle: the corner of an
                    // unrotated sticker lies at −initialAngle in screen coordinates, so it gives
                    // rotation 0.
                    rotation = (float) (Math.atan2(y - center.y, x - center.x) * 180 / Math.PI + initialAngle);
                    // For the 200x100 sticker, a point 223.6 pixels from the centre with
                    // initialDistance 0 gives scale 223.6 / 111.8 = 2.
                    scale = (distanceToCenter(x, y) - initialDistance) / halfDiagonal;
                    // Scale never drops below 0.3.
                    if(scale<0.3f){
                        scale = 0.3f;
                    }
                    invalidate();
                }
                break;
            // Lifting or cancelling ends the action; the next ACTION_DOWN picks a new one.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchAction = null;
                break;
        }
        return true;
    }

    /**
     * Moves a view point into the sticker's unrotated frame: its distance from center is kept and
     * rotation is subtracted from its angle. Example: at rotation 90, a point 10 pixels right of
     * center maps to 10 pixels above it.
     */
    private PointF mapToLocal(float x, float y) {
        // rotate x, y
        float deltaX = x - center.x;
        float deltaY = y - center.y;
        double rotatedX = center.x + (float) (Math.cos((Math.atan2(deltaY, deltaX) * 180 / Math.PI - rotation) * Math.PI / 180)
                * distanceToCenter(x, y));
        double rotatedY = center.y + (float) (Math.sin((Math.atan2(deltaY, deltaX) * 180 / Math.PI - rotation) * Math.PI / 180)
                * distanceToCenter(x, y));
        return new PointF((float) rotatedX, (float) rotatedY);
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2));
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Inverse of mapToLocal: it adds rotation to the angle, placing a point of the unrotated
     * sticker frame where it appears on screen.
     */
    private PointF mapToScreen(float x, float y) {
        float deltaX = x - center.x;
        float deltaY = y - center.y;
        double rotatedX = center.x + (float) (Math.cos((Math.atan2(deltaY, deltaX) * 180 / Math.PI + rotation) * Math.PI / 180)
                * distanceToCenter(x, y));
        double rotatedY = center.y + (float) (Math.sin((Math.atan2(deltaY, deltaX) * 180 / Math.PI + rotation) * Math.PI / 180)
                * distanceToCenter(x, y));
        return new PointF((float) rotatedX, (float) rotatedY);
    }
    
    /**
     * saveImage returns false until this holds a non-empty path.
     */
    public void setOutPut(String outputPath){
        this.outputPath = outputPath;
    }

    /**
     * Decodes the file at full size; decodeFile returns null for a file it cannot read, which
     * leaves srcBitmap null, so onMeasure builds no fitted photo and nothing is drawn.
     */
    public void setSrcImgPath(String imagePath) {
        this.srcImgPath = imagePath;
        try {
            srcBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CarAddMarkImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
