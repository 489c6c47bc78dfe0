/*
 * Draws a tool bar in two halves: the left half is a "Set Custom" button and the right half a
 * "GO!" button, each shown with an on or off icon according to the adjust and go flags. onMeasure
 * fixes a unit length, mUFrame, as one percent of the available width in portrait or of the screen
 * height in landscape. onSizeChanged builds the background rectangle and scales the four icons
 * from that unit. Lifting a touch picks a half by its x position and stores it in
 * lastClickedRegion, which performClick reads and then clears. For that half, handleClick switches
 * the icon off at once; one second later it switches it back on and calls the matching
 * ALToolBarOnClickListener method.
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

public class ALToolBar extends View {
    private DisplayMetrics displayMetrics;
    /**
     * Vertical unit in pixels, set by onMeasure: the bar is 20 units tall, the icons 10 units and
     * the text 4 units.
     */
    private float mUFrame;
    /**
     * Horizontal unit, one percent of the view width, set in onSizeChanged and used to centre the
     * two buttons at 25 and 75 percent.
     */
    private float mUXFrame;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Path mRectPath;
    private RectF mRectF0;
    private boolean go;
    private boolean adjust;
    private Bitmap mAdjustBitmapOn, mAdjustBitmapOff, mGoBitmapOn, mGoBitmapOff;
    private static final long CLICK_ACTION_DELAY_MS = 1000;
    private final Handler mHandler = new Handler();
    private static final float WIDTH_PERCENTAGE_DIVISOR = 100f;
    private static final int REGION_1_CLICKED = 1;
    private static final int REGION_2_CLICKED = 2;
    private static final int NO_REGION_CLICKED = -1;
    private static final int CLICK_REGION_1_UPPER_BOUND_PERCENT = 50;

    /**
     * Passes the touched half from onTouchEvent to performClick.
     */
    private int lastClickedRegion = NO_REGION_CLICKED;

    /**
     * Lets handleClick switch either the adjust flag or the go flag with the same code.
     */
    private interface BooleanSetter {
        void set(boolean value);
    }

    private ALToolBarOnClickListener listener;

    /**
     * Both constructors start with both buttons on and force software rendering for this view.
     */
    public ALToolBar(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setAdjust(true);
        setGo(true);
        init();
    }

    public ALToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setAdjust(true);
        setGo(true);
        init();
    }

    public boolean isGo() {
        return go;
    }

    public void setGo(boolean go) {
        this.go = go;
        invalidate();
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
        invalidate();
    }

    private void init() {
        displayMetrics = new DisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPath = new Path();
        mRectF0 = new RectF();
    }

    public void setListener(ALToolBarOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: an unspecified width on a portrait display 1080 pixels wide gives widthMax 1080, a
     * unit of 10.8 and a preferred height of 216. In landscape the unit is one percent of the
     * display height instead. An exact height spec overrides the 20-unit height, and an at-most
     * spec caps it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int chosenWidth, chosenHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Maximum width
        int widthMax = widthMode == MeasureSpec.UNSPECIFIED ? displayMetrics.widthPixels : widthSize;
        // EXACTLY uses the given width, AT_MOST gives min(widthMax, widthSize), which equals
        // widthSize here, and UNSPECIFIED falls back to the display width.
        chosenWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : widthMode == MeasureSpec.AT_MOST ? Math.min(widthMax, widthSize) : widthMax;
        // Adjust height according to the used ΔuWidth
        float ΔuWidth = widthMax / WIDTH_PERCENTAGE_DIVISOR;
        float ΔuHeight = displayMetrics.heightPixels / WIDTH_PERCENTAGE_DIVISOR;
        int minLength = (int) (ΔuWidth * 20);
        chosenHeight = minLength;
        mUFrame = ΔuWidth;
        if (displayMetrics.heightPixels < displayMetrics.widthPixels) {   // Landscape mode
            minLength = (int) (ΔuHeight * 20);
            chosenHeight = minLength;
            mUFrame = ΔuHeight;
        }
        chosenHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : heightMode == MeasureSpec.AT_MOST ? Math.min(chosenHeight, heightSize) : chosenHeight;
        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // The background starts one unit below the top, leaving a transparent strip; it relies on
        // mUFrame from the measure pass before it.
        mRectF0 = new RectF(0, mUFrame, getWidth(), getHeight());
        mUXFrame = xNew / WIDTH_PERCENTAGE_DIVISOR;
        mRectPath.reset();
        mRectPath.addRect(mRectF0, Path.Direction.CW);
        // Icons are scaled to 10 units tall, so they are rebuilt whenever the size changes.
        float imgLength = 10 * mUFrame;
        Resources resource = getResources();
        mAdjustBitmapOn = resizeImage(resource, R.drawable.ic_advanced, imgLength);
        mAdjustBitmapOff = resizeImage(resource, R.drawable.ic_advanced_off, imgLength);
        mGoBitmapOn = resizeImage(resource, R.drawable.ic_go, imgLength);
        mGoBitmapOff = resizeImage(resource, R.drawable.ic_go_off, imgLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mUFrame * 4f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(IHACColor.bckgColor);
        mPaint.setColor(IHACColor.bckgColor);
        // The background is drawn translucent, with alpha 80 out of 255.
        mPaint.setAlpha(80);
        mPaint.setMaskFilter(null);
        canvas.drawPath(mRectPath, mPaint);
        mPaint.setColor(IHACColor.fontColor);
        mPaint.setStrokeWidth(2f);
        float yStartPoint = mUFrame;
        float yEndPoint = getHeight();
        // The divider sits on the 50 percent line, the same boundary onTouchEvent uses to split
        // the halves.
        canvas.drawLine(CLICK_REGION_1_UPPER_BOUND_PERCENT * mUXFrame, yStartPoint,
                CLICK_REGION_1_UPPER_BOUND_PERCENT * mUXFrame, yEndPoint, mPaint);
        // Adjust Button
        Bitmap bitmapToUse = null;
        if (isAdjust()) {
            // The paint color set here also colours the label drawn below, so the text follows the
            // button's on or off state.
            mPaint.setColor(IHACColor.fontColor);
            bitmapToUse = mAdjustBitmapOn;
        } else {
            mPaint.setColor(IHACColor.offColor);
            bitmapToUse = mAdjustBitmapOff;
        }
        if(bitmapToUse != null) {
            // The icon is centred horizontally on 25 percent of the width with its top 3 units
            // down, and the label's baseline sits at 18 units.
            canvas.drawBitmap(bitmapToUse, 25 * mUXFrame - bitmapToUse.getWidth() / 2f, 3 * mUFrame, mPaint);
            canvas.drawText("Set Custom", 25 * mUXFrame - mPaint.measureText("Set Custom") / 2f, 18 * mUFrame, mPaint);
        }
        // Go! Button
        if (isGo()) {
            mPaint.setColor(IHACColor.fontColor);
            bitmapToUse = mGoBitmapOn;
        } else {
            mPaint.setColor(IHACColor.offColor);
            bitmapToUse = mGoBitmapOff;
        }
        if(bitmapToUse != null) {
            canvas.drawBitmap(bitmapToUse, 75 * mUXFrame - bitmapToUse.getWidth() / 2f, 3 * mUFrame, mPaint);
            canvas.drawText("GO!", 75 * mUXFrame - mPaint.measureText("GO!") / 2f, 18 * mUFrame, mPaint);
        }
    }

    // Function to resize the image
    private static Bitmap resizeImage(Resources resource, int resId, float length) {
        // Scales both axes by the same factor so the bitmap's height equals length and its width
        // keeps the aspect ratio; a 200 by 100 image with length 50 becomes 100 by 50.
        Matrix matrix = new Matrix();
        Bitmap originalBitmap = BitmapFactory.decodeResource(resource, resId);
        float scale = length / originalBitmap.getHeight();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ΔuXFrame = this.getWidth() / WIDTH_PERCENTAGE_DIVISOR;
        switch (event.getAction()) {
            // Accepting ACTION_DOWN is what lets the view receive the matching ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // Example: on a bar 1080 pixels wide the split is at x 540, so lifting at x 600
                // selects the GO! half.
                if (event.getX() < CLICK_REGION_1_UPPER_BOUND_PERCENT * ΔuXFrame) {
                    lastClickedRegion = REGION_1_CLICKED; // Region 1 clicked
                    this.performClick();
                } else {
                    lastClickedRegion = REGION_2_CLICKED; // Region 2 clicked
                    this.performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any ordinary OnClickListener and accessibility handling. A call
        // that did not come from lifting a touch finds NO_REGION_CLICKED and triggers neither
        // button.
        super.performClick();
        if(lastClickedRegion == REGION_1_CLICKED) {
            handleClick(this::setAdjust,
                    () -> { if(listener != null) listener.onClickCustom(); });
        } else if (lastClickedRegion == REGION_2_CLICKED) {
            handleClick(this::setGo,
                    () -> { if(listener != null) listener.onClickGo(); });
        }
        // Clearing the region means a later performClick without a new touch cannot repeat the
        // previous button.
        lastClickedRegion = NO_REGION_CLICKED; // Reset to avoid re-execution
        return true;
    }

    private void handleClick(BooleanSetter setter, Runnable action) {
        // With no listener set, a tap changes nothing, neither the icon nor the flag.
        if (listener != null) {
            setter.set(false);
            Runnable callback = () -> {
                setter.set(true);
                action.run();
            };
            // The Handler is bound to the thread that created the view. Each tap posts its own
            // callback, so two taps within one second lead to two listener calls.
            mHandler.postDelayed(callback, CLICK_ACTION_DELAY_MS);
        }
    }
}
