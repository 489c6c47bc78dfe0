/*
 * Draws an edit text on a rounded frame: a fontColor rectangle filling the view, a bckgColor
 * rectangle inset 5 pixels over it that leaves a border ring, then the editor's own text via
 * super.onDraw.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class HACEditText extends EditText {

    private Paint mPaint = new Paint();
    private Typeface mFancyTypeface;

    public HACEditText(Context context) {
        super(context);
    }

    public HACEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the attribute constructor sets the software layer and a text size of 20 scaled
        // pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setTextSize(20);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setAntiAlias(true);

        // Background color
        mPaint.setColor(IHACColor.fontColor);
        RectF offOval = new RectF(0, 0, getWidth(), getHeight());

        Path offPath = new Path();
        offPath.addRoundRect(offOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        offPath.close();
        canvas.drawPath(offPath, mPaint);

        // background
        mPaint.setColor(IHACColor.bckgColor);

        // Radius 16 against the outer 20, since this rectangle sits 5 pixels inside.
        RectF backOval = new RectF(5, 5, getWidth() - 5, getHeight() - 5);

        Path bckPath = new Path();
        bckPath.addRoundRect(backOval, 16f, 16f, Path.Direction.CW);

        // draw the rectangle using the path
        bckPath.close();
        canvas.drawPath(bckPath, mPaint);

        // Replaces the default edit-text background so only the painted frame shows behind the
        // text.
        setBackgroundColor(Color.TRANSPARENT);
        canvas.save();

        super.onDraw(canvas);
    }
}
