/*
 * Draws a text view on a painted card: a blurred, rounded shadow rectangle in IHACColor.offColor,
 * a solid rounded one in IHACColor.bckgColor over it, then the view's own text via super.onDraw.
 * The text colour is set only by the attribute constructor.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HACCard extends TextView {

    private Paint mPaint = new Paint();
    private Typeface mFancyTypeface;

    public HACCard(Context context) {
        super(context);
    }

    public HACCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(IHACColor.fontColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setAntiAlias(true);

        // Background color
        mPaint.setColor(IHACColor.offColor);
        mPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
        // The blur mask filter is drawn only on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
        RectF offOval = new RectF(8, 8, getWidth() - 10, getHeight() - 10);

        Path offPath = new Path();
        offPath.addRoundRect(offOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        offPath.close();
        canvas.drawPath(offPath, mPaint);

        // background
        mPaint.setMaskFilter(null);
        mPaint.setColor(IHACColor.bckgColor);

        // This is inset 2 at top-left but 20 at bottom-right, so the shadow, inset 8 and 10, shows
        // past the lower and right edges.
        RectF backOval = new RectF(2, 2, getWidth() - 20, getHeight() - 20);

        Path bckPath = new Path();
        bckPath.addRoundRect(backOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        bckPath.close();
        canvas.drawPath(bckPath, mPaint);

        setBackgroundColor(Color.TRANSPARENT);
        canvas.save();

        // Called last so the text sits over both rectangles.
        super.onDraw(canvas);
    }
}
