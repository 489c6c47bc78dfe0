/*
 * A three-column toolbar view that draws an icon and a caption in each column: "Set Custom",
 * "Advanced" and "GO!". It sits over a translucent background with dividers between the columns.
 * onMeasure sets the size unit mUFrame, onSizeChanged scales the six on/off bitmaps from it, and
 * onDraw picks each column's bitmap and colour from the adjust/advanced/go flags. A touch release
 * picks a column from its x position, then performClick passes it to handleClick. When a listener
 * is set, handleClick shows the "off" look, and one second later restores it and calls the
 * matching listener method.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class HACToolBar extends View {

    //---------------- Constants
    private static final int NO_REGION_CLICKED = -1;
    /**
     * Region codes carry the touched column from onTouchEvent to performClick; NO_REGION_CLICKED
     * makes performClick do nothing.
     */
    private static final int REGION_1_CLICKED = 1;
    private static final int REGION_2_CLICKED = 2;
    private static final int REGION_3_CLICKED = 3;

    /**
     * Percent-of-width limits: a release with x below 33% is region 1, below 66% is region 2, and
     * anything else is region 3.
     */
    private static final int CLICK_REGION_1_UPPER_BOUND_PERCENT = 33;
    private static final int CLICK_REGION_2_UPPER_BOUND_PERCENT = 66;

    /**
     * How long the "off" look lasts before it is undone and the listener is called.
     */
    private static final long CLICK_ACTION_DELAY_MS = 1000;

    /**
     * Divides a pixel length into 100 units, so one unit is 1% of it.
     */
    private static final float WIDTH_PERCENTAGE_DIVISOR = 100.0f;

    //---------------- Model
    private Paint mPaint;
    private Path mRectPath;
    private RectF mRectF;

    /**
     * mUFrame is the size unit set in onMeasure and used for the top inset, icon size, text size
     * and y positions; mUXFrame is 1% of the actual width, set in onSizeChanged, and used for
     * every x position.
     */
    private float mUFrame;
    private float mUXFrame;

    /**
     * Null until the first onSizeChanged; onDraw skips a column whose chosen bitmap is null.
     */
    private Bitmap mAdjustBitmapOn, mAdjustBitmapOff;
    private Bitmap mAdvancedBitmapOn, mAdvancedBitmapOff;
    private Bitmap mGoBitmapOn, mGoBitmapOff;
    /**
     * True draws the "on" bitmap with fontColor text, false draws the "off" bitmap with offColor
     * text; the constructor sets all three to true.
     */
    private boolean adjust, advanced, go;
    private DisplayMetrics displayMetrics;
    private HACToolBarOnClickListener listener;
    /** Where in the view did the user click last time? **/
    private int lastClickedRegion = NO_REGION_CLICKED;
    /**
     * Created on the constructing thread, so the delayed click runnables run on that thread's
     * looper.
     */
    private final Handler mHandler = new Handler();

    public boolean isGo() {
        return go;
    }

    /**
     * Each setter invalidates so the next draw shows the new state; handleClick calls these
     * setters through BooleanSetter.
     */
    public void setGo(boolean go) {
        this.go = go;
        invalidate();
    }

    public boolean isAdvanced() {
        return advanced;
    }

    public void setAdvanced(boolean advanced) {
        this.advanced = advanced;
        invalidate();
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
        invalidate();
    }

    public HACToolBar(Context context) {
        this(context, null);
    }

    public HACToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws in a software layer rather than a hardware one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setAdjust(true);
        setAdvanced(true);
        setGo(true);
        init();
    }

    /**
     * Drawing objects are made once here and reused by every draw; onSizeChanged replaces mRectF
     * and refills mRectPath.
     */
    private void init() {
        displayMetrics = new DisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPath = new Path();
        mRectF = new RectF();
    }

    public void setListener(HACToolBarOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        int widthMode       = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize       = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode      = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize      = MeasureSpec.getSize(heightMeasureSpec);
        // Starts from the width the parent offers, or the screen width when the parent leaves it
        // unspecified.
        int lWidth = widthMode == MeasureSpec.UNSPECIFIED ? displayMetrics.widthPixels : widthSize;

        // Example: width 1080 on a 1080x1920 portrait screen gives wUnity 10.8, so height 216 and
        // mUFrame 10.8. On a 1920x1080 landscape screen, hUnity is 10.8, so the bar stays 216
        // tall.
        float wUnity = lWidth / WIDTH_PERCENTAGE_DIVISOR;
        float hUnity = displayMetrics.heightPixels / WIDTH_PERCENTAGE_DIVISOR;
        int lHeight = (int) (20 * wUnity);
        mUFrame = wUnity;
        // In landscape the unit comes from the screen height, so the bar's height follows the
        // shorter screen side.
        if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
            lHeight = (int) (20 * hUnity);
            mUFrame = hUnity;
        }

        // The spec is applied after mUFrame is set, so a forced width or height does not change
        // the unit the content is laid out with.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            lWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            lWidth = Math.min(lWidth, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            lHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            lHeight = Math.min(lHeight, heightSize);
        }

        setMeasuredDimension(lWidth, lHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The background starts one unit below the top, leaving an empty strip of mUFrame pixels;
        // the dividers start at the same y.
        mRectF = new RectF(
                0,
                0 + mUFrame,
                getWidth(),
                getHeight());
        mUXFrame = w / WIDTH_PERCENTAGE_DIVISOR;

        mRectPath.reset();
        mRectPath.addRect(mRectF, Path.Direction.CW);
        // Icons are scaled to 10 units tall, e.g. mUFrame 10.8 gives 108-pixel-tall bitmaps.
        float imagePct = 10;
        float bitmapSide = imagePct * mUFrame;

        Resources res = getResources();

        // All six bitmaps are decoded and rescaled again on every size change.
        mAdjustBitmapOn = resizeImage(res, R.drawable.ic_adjust, bitmapSide);
        mAdjustBitmapOff = resizeImage(res, R.drawable.ic_adjust_off, bitmapSide);

        mAdvancedBitmapOn = resizeImage(res, R.drawable.ic_advanced, bitmapSide);
        mAdvancedBitmapOff = resizeImage(res, R.drawable.ic_advanced_off, bitmapSide);

        mGoBitmapOn = resizeImage(res, R.drawable.ic_go, bitmapSide);
        mGoBitmapOff = resizeImage(res, R.drawable.ic_go_off, bitmapSide);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Caption text is 4 units tall.
        float textPct = 4;
        Bitmap toDraw = null;

        mPaint.setTextSize(mUFrame * textPct);
        mPaint.setAntiAlias(true);
        mPaint.setColor(IHACColor.bckgColor);
        mPaint.setColor(IHACColor.bckgColor);
        // setAlpha after setColor overrides the colour's own alpha, giving a background at 80 of
        // 255 opacity.
        mPaint.setAlpha(80);
        mPaint.setMaskFilter(null);
        canvas.drawPath(mRectPath, mPaint);
        mPaint.setColor(IHACColor.fontColor);

        mPaint.setStrokeWidth(2f);
        float crossPct = 33;

        // Dividers are drawn at 33% and 67% of the width.
        canvas.drawLine(0 + crossPct * mUXFrame, 0 + mUFrame,
                0 + crossPct * mUXFrame, getHeight(),
                mPaint);



        canvas.drawLine(67 * mUXFrame, 0 + mUFrame,
                67 * mUXFrame, getHeight(),
                mPaint);

        // The flag picks both the bitmap and the paint colour used for this column's caption.
        if (isAdjust()) {
            mPaint.setColor(IHACColor.fontColor);
            toDraw = mAdjustBitmapOn;
        } else {
            mPaint.setColor(IHACColor.offColor);
            toDraw = mAdjustBitmapOff;
        }
        // Column centres are at 16%, 50% and 84% of the width; icons start 3 units down and
        // captions sit on a baseline 18 units down. With mUFrame 10.8, a 108-pixel icon spans 32.4
        // to 140.4 and the baseline is at 194.4, inside a height of 216.
        if (toDraw != null) {

            //Get middle of the column
            float middleFirstRow = 16;

            //Get y position
            float ti = 3;
            canvas.drawBitmap(toDraw,
                    middleFirstRow * mUXFrame - toDraw.getWidth() / 2.0f,
                    mUFrame * ti,
                    mPaint);

            // The caption is centred by subtracting half its measured width from the column
            // centre.
            String s = "Set Custom";
            ti = 3 + 15;
            canvas.drawText(s,
                    middleFirstRow * mUXFrame - mPaint.measureText(s) / 2,
                    mUFrame * ti,
                    mPaint);

        }

        if (isAdvanced()) {
            mPaint.setColor(IHACColor.fontColor);
            toDraw = mAdvancedBitmapOn;
        } else {
            mPaint.setColor(IHACColor.offColor);
            toDraw = mAdvancedBitmapOff;
        }
        if (toDraw != null) {

            //Get middle of the column
            float middleFirstRow = 50;

            //Get y position
            float ti = 3;
            canvas.drawBitmap(toDraw,
                    middleFirstRow * mUXFrame - toDraw.getWidth() / 2.0f,
                    mUFrame * ti,
                    mPaint);

            String s = "Advanced";
            ti = 3 + 15;
            canvas.drawText(s,
                    middleFirstRow * mUXFrame - mPaint.measureText(s)/2,
                    mUFrame * ti,
                    mPaint);

        }
        if (isGo()) {
            mPaint.setColor(IHACColor.fontColor);
            toDraw = mGoBitmapOn;
        } else {
            mPaint.setColor(IHACColor.offColor);
            toDraw = mGoBitmapOff;
        }
        if (toDraw != null) {

            //Get middle of the column
            float middleFirstRow = 84;

            //Get y position
            float ti = 3;
            canvas.drawBitmap(toDraw,
                    middleFirstRow * mUXFrame - toDraw.getWidth() / 2.0f,
                    mUFrame * ti,
                    mPaint);

            String s = "GO!";
            ti = 3 + 15;
            canvas.drawText(s,
                    middleFirstRow * mUXFrame - mPaint.measureText(s)/2,
                    mUFrame * ti,
                    mPaint);

        }
    }


    /**
     * Resize bitmaps to fit area in screen
     *
     * @param res      to get resource
     * @param resId    of bitmap to resize
     * @param sideSize of side of square area in pixels
     * @return resized bitmap
     */
    private static Bitmap resizeImage(Resources res, int resId, float sideSize) {
        // One factor, sideSize over the source height, is used for both axes, which keeps the
        // aspect ratio. For example, a 128-pixel-tall source and a side of 108 give a factor of
        // 0.84375.
        Matrix matrix = new Matrix();
        Bitmap image = BitmapFactory.decodeResource(res, resId);
        float scale = sideSize / image.getHeight();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    /**
     * Capture click event and respond
     *
     * @param e ui click event
     * @return result of event
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Uses the current width, so the click bounds follow the drawn size rather than mUXFrame.
        float wUnity = getWidth() / WIDTH_PERCENTAGE_DIVISOR;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The view must claim ACTION_DOWN to be sent the later ACTION_UP of the same
                // gesture.
                return true;

            case MotionEvent.ACTION_UP:
                // Pick the region by the horizontal position of the release

                float fX = e.getX();
                // Example: width 1080 gives bounds of 356.4 and 712.8, so a release at x = 500 is
                // region 2.
                if (fX < CLICK_REGION_1_UPPER_BOUND_PERCENT * wUnity) {
                    lastClickedRegion = REGION_1_CLICKED;
                    performClick();
                } else if (fX < CLICK_REGION_2_UPPER_BOUND_PERCENT * wUnity) {
                    lastClickedRegion = REGION_2_CLICKED;
                    performClick();
                } else {
                    lastClickedRegion = REGION_3_CLICKED;
                    performClick();
                }
                return true;
        }
        // Other actions, such as move or cancel, go to the default View handling.
        return super.onTouchEvent(e);
    }

    @Override
    public boolean performClick() {
        // The View implementation still runs, so a plain OnClickListener and the accessibility
        // click event still see the click.
        super.performClick();
        // Respond if performClick() was called from "an appropriate location" (click was registered in appropriate region) else idle.
        switch (lastClickedRegion) {
            case REGION_1_CLICKED:
                handleClick(this::setAdjust, () -> { if (listener != null) listener.onClickCustom(); });
                break;
            case REGION_2_CLICKED:
                handleClick(this::setAdvanced, () -> { if (listener != null) listener.onClickAdvanced(); });
                break;
            case REGION_3_CLICKED:
                handleClick(this::setGo, () -> { if (listener != null) listener.onClickGo(); });
                break;
        }
        // Reset so a performClick from elsewhere does not repeat the last region.
        lastClickedRegion = NO_REGION_CLICKED;
        return true;
    }

    /**
     * Without a listener, nothing happens: no "off" look and no callback. Each tap posts its own
     * runnable, so two taps within a second give two callbacks. The delayed runnable checks the
     * listener again when it runs.
     */
    private void handleClick(BooleanSetter action, Runnable onClick) {
        if (listener != null) {
            action.set(false); // Visual click
            Runnable undoVisualClick = () -> {
                action.set(true); // Undo visual click
                onClick.run(); // Run required action on delayed click
            };
            mHandler.postDelayed(undoVisualClick, CLICK_ACTION_DELAY_MS);
        }
    }

    /**
     * Lets handleClick take a flag setter as a method reference.
     */
    private interface BooleanSetter { // Lambda for properties/fields of type Boolean.
        void set(boolean value);
    }

}
