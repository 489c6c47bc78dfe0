/*
 * Spinner that paints its own frame: a rounded rectangle in the font color, a second rectangle
 * inset 5px in the background color, and a filled triangle arrow near the right edge. It forces
 * the first child's text to 16 and finally draws a background set to color 0. Paint, paths and
 * rectangles are built in onSizeChanged, so onDraw depends on a size pass having run first.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class HACSpinner extends AppCompatSpinner {

    private Path mPath;
    private Paint mPaint;
    private RectF rectF1, rectF2;
    private Path mPath1;
    private Path mPath2;

    public HACSpinner(Context context) {
        super(context);
    }

    public HACSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Only this constructor, used when inflating from a layout, switches to a software layer.
     */
    public HACSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The rectangles follow the new size, the outer one matching the full view and the inner one
     * inset 5px on each side.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint = new Paint();
        mPath = new Path();
        mPath1 = new Path();
        mPath2= new Path();

        rectF1 = new RectF(0, 0,
                this.getWidth(), this.getHeight());
        rectF2 = new RectF(5, 5,
                this.getWidth()-5, this.getHeight()-5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getChildAt(0) != null) {
            TextView tv = ((TextView) this.getChildAt(0));
            // TextView.setTextSize with a bare float uses scaled-pixel units, so this is 16sp.
            tv.setTextSize(16);
        }

        mPaint.setAntiAlias(true);
        mPaint.setColor(IHACColor.fontColor);

        mPath.addRoundRect(rectF1, 20,20,Path.Direction.CW);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(IHACColor.bckgColor);
        mPath1.addRoundRect(rectF2, 16,16,Path.Direction.CW);
        mPath.close();
        canvas.drawPath(mPath1, mPaint);

        mPaint.setColor(IHACColor.fontColor);
        // A right triangle: a vertical side 25px from the right edge from y 20 to height minus 20,
        // a base running 35px left along the bottom, closed back to the top.
        mPath2.setLastPoint(getWidth()-25,20);
        mPath2.lineTo(getWidth()-25,getHeight()-20);
        mPath2.lineTo(getWidth()-60,getHeight()-20);
        mPath2.close();
        canvas.drawPath(mPath2, mPaint);

        // Setting color 0 makes the background a transparent color drawable before it is drawn
        // over the frame.
        this.setBackgroundColor(0);
        Drawable nd = this.getBackground();
        nd.draw(canvas);
    }

    private Typeface mFancyTypeface;
}
