/*
 * Draws a search-history entry as a rounded grey card on a blurred shadow, listing subject,
 * authors, keywords, date and result count as label and value rows. onMeasure sizes the card by
 * laying out the same value texts that onDraw draws, at the same reduced widths, so the two must
 * change together. Horizontal sizes scale with uFrame, one hundredth of the view width: values
 * wrap within 88 uFrame minus their label's width, and rows start 6 uFrame plus 20 pixels in.
 * Setters store values without requesting layout, so set them before the view is measured.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class HACHistoryCard extends TextView {

    private String subject;
    private String authors;
    private String keywords;
    private String date;
    private int results;

    // layout
    private float uFrame;
    private boolean land;

    private Paint mPaint = new Paint();
    private Typeface mFancyTypeface;

    /**
     * colorA colours the values, colorC the labels and colorB fills the card.
     */
    int colorA = Color.rgb(255,192,0);
    int colorB = Color.rgb(64,64,64);
    int colorC = Color.rgb(225,64,69);

    public HACHistoryCard(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public HACHistoryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blurred shadow in onDraw is only rendered on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthors() {

        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    /**
     * onMeasure stores width / 100 here; onDraw recomputes the same unit from getWidth() instead
     * of reading it.
     */
    public void setuFrame(float uFrame) { this.uFrame = uFrame; }

    public void setLand(boolean land) {
        this.land = land;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec size, unless the width is unspecified: then the previous measured width, or
        // on the first pass, when there is none yet, the spec size.
        int desiredWidth = widthMode == MeasureSpec.UNSPECIFIED ? getMeasuredWidth() : widthSize;
        if (desiredWidth == 0) desiredWidth = widthSize;
        float uFrame = (float) (desiredWidth / 100.);
        setuFrame(uFrame);

        // Example: a 1000-pixel width gives uFrame 10, so values wrap within 880 pixels less their
        // label, and 30 pixels are added below the rows.
        int desiredHeight = (int) (computeCardHeight(uFrame * 88.f, desiredWidth) + (uFrame * 3));
        int width;
        int height;


// Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
// Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
// Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
// Be whatever you want
            width = desiredWidth;
        }

// Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
// Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
// Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
// Be whatever you want
            height = desiredHeight;
        }
        // This is added after the mode checks, so even an EXACTLY or AT_MOST height grows by 40;
        // it pays for the 20-pixel inset onDraw leaves above and below the card. With the example
        // width the total is the rows' height plus 100: text runs from 50 to rows + 50, and the
        // card ends at rows + 80.
        height += 40;
// Set the measured width and height
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        float wCanvas = getWidth();
        float uFrame = wCanvas / 100.f;
        float frame = 3.f * uFrame;
        float wCard = 88.f * uFrame;
        float ind = 6.f * uFrame;
        mPaint.setAntiAlias(true);

        // Background color
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(Color.rgb(55,55,55));
        Log.d("srad", String.valueOf(frame));
        mPaint.setMaskFilter(new BlurMaskFilter(frame, BlurMaskFilter.Blur.NORMAL));
        // The shadow and the card share one rectangle, 20 pixels in from each edge; the blur, 3
        // uFrame wide, spreads past the card's edge so it shows as a soft outline.
        RectF offOval = new RectF(20, 20, getWidth() - 20, getHeight() - 20);

        Path offPath = new Path();
        offPath.addRoundRect(offOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        offPath.close();
        canvas.drawPath(offPath, mPaint);

        // background
        mPaint.setMaskFilter(null);
        mPaint.setColor(colorB);

        RectF backOval = new RectF(20, 20, getWidth() - 20, getHeight() - 20);

        Path bckPath = new Path();
        bckPath.addRoundRect(backOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        bckPath.close();
        canvas.drawPath(bckPath, mPaint);

        setBackgroundColor(Color.TRANSPARENT);
        canvas.save();

// Draw: each label shares its row with the value, the row height is the value's height

        TextPaint tp = new TextPaint();

        // Rows begin one frame (3 uFrame) below the card's top edge at 20, matching the 3 uFrame
        // that computeCardHeight counts first.
        float stepY = frame + 20;
        writeArxivProperty("Subject:", wCard, colorC, stepY, ind + 20, canvas);
        // The value starts one uFrame right of its label and its width shrinks by the same amount,
        // so it ends at the right edge the label would wrap at. The row advances by the value's
        // height only, so a label that wraps further is overlapped by the next row.
        stepY += writeArxivProperty(getSubject(), wCard - mPaint.measureText("Subject:") - uFrame, colorA, stepY, ind + 20 + mPaint.measureText("Subject:") + uFrame, canvas);

        writeArxivProperty("Authors:", wCard, colorC, stepY, ind + 20, canvas);
        stepY += writeArxivProperty(getAuthors(), wCard - mPaint.measureText("Authors:") - uFrame, colorA, stepY, ind + 20 + mPaint.measureText("Authors:") + uFrame, canvas);

        writeArxivProperty("Keywords:", wCard, colorC, stepY, ind + 20, canvas);
        stepY += writeArxivProperty(getKeywords(), wCard - mPaint.measureText("Keywords:") - uFrame, colorA, stepY, ind + 20 + mPaint.measureText("Keywords:") + uFrame, canvas);

        writeArxivProperty("Date:", wCard, colorC, stepY, ind + 20, canvas);
        stepY += writeArxivProperty(getDate(), wCard - mPaint.measureText("Date:") - uFrame, colorA, stepY, ind + 20 + mPaint.measureText("Date:") + uFrame, canvas);

        writeArxivProperty("Results:", wCard, colorC, stepY, ind + 20, canvas);
        // The last row adds nothing to stepY, as nothing is drawn below it.
        writeArxivProperty(String.valueOf(getResults()), wCard - mPaint.measureText("Results:") - uFrame, colorA, stepY, ind + 20 + mPaint.measureText("Results:") + uFrame, canvas);

    }

    /** Write text for an arxiv property **/
    private
    float writeArxivProperty(String text, float wCard, int color, float offsetH, float ind, Canvas canvas) { // text, width, color, offset from the top, indent, canvas

        TextPaint tp = new TextPaint();
        tp.setTextSize(getTextSize());
        tp.setAntiAlias(true);
        tp.setColor(color);
        tp.setTextAlign(Paint.Align.LEFT);

        // Offsets are absolute from the canvas origin because the translation is undone below
        // before returning; the return value is the wrapped text's full height.
        canvas.translate(ind, offsetH);
        StaticLayout stLayoutAuthors =
                new StaticLayout(text, tp, (int) wCard, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true);

        stLayoutAuthors.draw(canvas);

        float stepY = stLayoutAuthors.getHeight();

        canvas.translate(-ind, -offsetH);

        return stepY;
    }

    /** Function to compute the height of the card **/
    private
    int computeCardHeight(float wCard, int wCanvas) {

        wCard = (int) wCard;
        float uFrame = wCanvas / 100.f;

        int desiredHeight = 0;



        // Compute heights step by step
        TextPaint tp = new TextPaint();
        tp.setTextSize(getTextSize());

        // mPaint gets the view text size here too, so the label widths subtracted below equal the
        // ones onDraw measures after it sets the same size.
        mPaint.setTextSize(getTextSize());
        // Counts the frame gap onDraw leaves above the first row; the label texts are not laid
        // out, as each row's height is its value's.
        desiredHeight += (int) (3 * uFrame);
        desiredHeight += new StaticLayout(getSubject(), tp, (int) (wCard - mPaint.measureText("Subject:") - uFrame), Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight += new StaticLayout(getAuthors(), tp, (int) (wCard - mPaint.measureText("Authors:") - uFrame), Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight += new StaticLayout(getKeywords(), tp, (int) (wCard - mPaint.measureText("Keywords:") - uFrame), Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight += new StaticLayout(getDate(), tp, (int) (wCard - mPaint.measureText("Date:") - uFrame), Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight += new StaticLayout(String.valueOf(getResults()), tp, (int) (wCard - mPaint.measureText("Results:") - uFrame), Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();

        return desiredHeight;
    }
}
