package com.sollevo.hawidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Text view that paints an arXiv entry card itself: title, authors, submitted date and summary,
 * then a PDF button and a share button. All sizes are hundredths of the view width (uFrame), so
 * the layout scales with width.
 */
public class HACArxivCard extends AppCompatTextView {

    private String title;
    private List<String> authors;
    private String submitted;
    private String summary;
    private HACArxivCardEventListener eventListener;
    private float uFrame;

    private boolean land;

    private Paint mPaint = new Paint();
    private Typeface mFancyTypeface;

    static public interface HACArxivCardEventListener {
        void OnSendMail(); // Declare any public methods you want to call
        void onClickPdf();
    }

    int colorA = Color.rgb(255,192,0);
    int colorB = Color.rgb(64,64,64);
    int colorC = Color.rgb(225,64,69);


    public HACArxivCard(Context context) {
        super(context);
    }

    public HACArxivCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        land = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Newlines and runs of whitespace become single spaces, so wrapping depends only on width.
        // A null title throws.
        this.title = title.replaceAll("\n", " ").replaceAll("\\s+", " ");
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public String getSubmitted() {
        return submitted;
    }

    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        // Same whitespace collapsing as the title. A null summary throws.
        this.summary = summary.replaceAll("\n", " ").replaceAll("\\s+", " ");
    }

    public float getuFrame() { return uFrame; }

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

        // The width the parent offers, or the screen width when it leaves the width unspecified.
        int desiredWidth = widthMode == MeasureSpec.UNSPECIFIED ? getResources().getDisplayMetrics().widthPixels : widthSize;
        float uFrame = (float) (desiredWidth / 100.);
        setuFrame(uFrame);

        // The extra 5 uFrame matches the uHeight top offset used in onDraw. For a width of 1000,
        // text wraps at 880 px and 50 px is added.
        int desiredHeight = (int) (computeCardHeight(uFrame * 88.f) + (uFrame * 5));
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
// Set the measured width and height
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Resources res = getResources();
        float wCanvas = getWidth();
        // Recomputed from the drawn width. For a width of 1000: frame 30, wCard 880, ind 60,
        // uHeight 50.
        float uFrame = wCanvas / 100.f;
        float frame = 3.f * uFrame;
        float wCard = 88.f * uFrame;
        float ind = 6.f * uFrame;
        float uHeight = 5.f * uFrame;
        mPaint.setAntiAlias(true);

        // Background color
        mPaint.setColor(Color.rgb(55,55,55));
        Log.d("srad", String.valueOf(frame));
        // The blur radius equals the inset, so the shadow spreads into the margin around the card.
        mPaint.setMaskFilter(new BlurMaskFilter(frame, BlurMaskFilter.Blur.NORMAL));
        RectF offOval = new RectF(frame, frame, getWidth() - frame, getHeight() - frame);

        Path offPath = new Path();
        offPath.addRoundRect(offOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        offPath.close();
        canvas.drawPath(offPath, mPaint);

        // background
        mPaint.setMaskFilter(null);
        // The body covers the same rectangle as the blurred shape drawn just before it. Only the
        // blurred fringe stays visible, so the mask filter must be cleared first.
        mPaint.setColor(colorB);

        RectF backOval = new RectF(frame, frame, getWidth() - frame, getHeight() - frame);

        Path bckPath = new Path();
        bckPath.addRoundRect(backOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        bckPath.close();
        canvas.drawPath(bckPath, mPaint);

        setBackgroundColor(Color.TRANSPARENT);
        canvas.save();

        // The canvas translation accumulates, so each block is offset by the previous block's height
        TextPaint tp = new TextPaint();
        // Only the title passes an indent. Because translations accumulate, every later block
        // inherits the ind shift, and the buttons do too.
        float stepY = writeArxivProperty(getTitle(), wCard, Color.WHITE, getTextSize() * 1.3f, uHeight,ind, canvas);
        stepY = writeArxivProperty("Authors", wCard, colorA, getTextSize(), stepY, 0, canvas);
        stepY = writeArxivProperty(summarizeAuthors(), wCard, Color.WHITE, getTextSize(), stepY, 0, canvas);
        stepY = writeArxivProperty("Submitted", wCard, colorA, getTextSize(), stepY, 0,canvas);
        stepY = writeArxivProperty(getSubmitted(), wCard, Color.WHITE, getTextSize(), stepY, 0, canvas);
        stepY = writeArxivProperty("Summary", wCard, colorA, getTextSize(), stepY, 0, canvas);
        // stepY now holds the summary's height only, and the canvas origin is at the summary's
        // top. The buttons below are placed relative to that point.
        stepY = writeArxivProperty(getSummary(), wCard, Color.WHITE, getTextSize(), stepY, 0, canvas);

        /** Button pdf **/

        mPaint.setColor(colorC);

        // Button band runs from 1 to 4 text sizes below the summary, so it is 3 text sizes tall.
        // The PDF button spans 0 to 42 uFrame from the title indent.
        RectF pdfOval = new RectF(0, getTextSize() + stepY, uFrame * 42,
                getTextSize() * 4.f + stepY);

        Path pdfPath = new Path();
        pdfPath.addRoundRect(pdfOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        pdfPath.close();
        canvas.drawPath(pdfPath, mPaint);

        Bitmap scaledPdfIcon = resizeImage(res, R.drawable.ic_pdf, getTextSize(),
                256);

        // The icon top sits half a text size inside the button.
        canvas.drawBitmap(scaledPdfIcon, uFrame * 4, getTextSize() * 1.5f + stepY, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(getTextSize() * 1.5f);
        // Right alignment makes x the label's right end, so the label ends after its own width
        // plus uHeight and the icon width.
        canvas.drawText( "PDF", mPaint.measureText("PDF") + uHeight + scaledPdfIcon.getWidth(), getTextSize() + stepY + centerText(getTextSize() * 3.f, mPaint), mPaint);

        mPaint.setColor(colorA);

        // The share button fills 46 uFrame up to wCard, in the same band as the PDF button.
        RectF mailOval = new RectF(uFrame * 46, getTextSize() + stepY, wCard,
                getTextSize() * 4.f + stepY);

        Path mailPath = new Path();
        mailPath.addRoundRect(mailOval, 20f, 20f, Path.Direction.CW);

        // draw the rectangle using the path
        mailPath.close();
        canvas.drawPath(mailPath, mPaint);

        Bitmap scaledShareIcon = resizeImage(res, R.drawable.ic_mail, getTextSize(),
                256);

        canvas.drawBitmap(scaledShareIcon, uFrame * 50, getTextSize() * 1.5f + stepY, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(getTextSize() * 1.5f);

        canvas.drawText( "SHARE", uFrame * 51 + mPaint.measureText("SHARE") + scaledShareIcon.getWidth(), stepY + getTextSize() + centerText(getTextSize() * 3.f, mPaint), mPaint);

    }

    /**
     * Decodes the resource on every call, and onDraw calls this twice per frame. The result is 12%
     * of size dp tall with its aspect ratio kept. For example, 256 dp at density 3 is 768 px,
     * which gives an icon about 92 px tall.
     */
    private Bitmap resizeImage(Resources res, int resource, float factor,
                               int size) {

        // setting matrix for scaling the image
        Matrix matrix = new Matrix();
        // decode the image resource to the bitmap image
        Bitmap mBitmap = BitmapFactory.decodeResource(res, resource);

        // getting the height of the scaled image view based on user's
        // screen density
        float mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, getResources().getDisplayMetrics());

        // getting the height of height and width of scaled image
        float mScale = (mHeight * 0.12f) / mBitmap.getHeight();

        // setting the height and width to scale
        matrix.postScale(mScale, mScale);

        // returning the scaled image
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                mBitmap.getHeight(), matrix, true);
    }

    /** Write text for an arxiv property **/
    private
    float writeArxivProperty(String text, float wCard, int color, float tSize, float offsetH, float ind, Canvas canvas) { // text, width, color, text size, offset from the top, indent, canvas

        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setColor(color);
        tp.setTextSize(tSize);
        tp.setTextAlign(Paint.Align.LEFT);

        // The translation is never undone, so each call starts where the previous block began, and
        // callers pass the previous block's height as offsetH. The returned height is what moves
        // the next block down.
        canvas.translate(ind, offsetH);
        StaticLayout stLayoutAuthors =
                new StaticLayout(text, tp, (int) wCard, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true);

        stLayoutAuthors.draw(canvas);

        float stepY = stLayoutAuthors.getHeight();
        return stepY;
    }

    /** Function to compute the height of the card **/
    private
    int computeCardHeight(float wCard) {

        // Sums the heights of the blocks onDraw writes, all at the same wrap width. The 6 text
        // sizes cover the button band, which ends 4 text sizes below the summary. The three labels
        // are counted as one-line "Labels" layouts.
        int w = (int) wCard;

        int desiredHeight = (int) (getTextSize() * 6.f);



        // Compute heights step by step
        TextPaint tp = new TextPaint();
        tp.setTextSize(getTextSize()); desiredHeight +=  3 * new StaticLayout("Labels", tp, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight(); // Default case
        tp.setTextSize(getTextSize() * 1.3f); desiredHeight +=  new StaticLayout(getTitle(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        tp.setTextSize(getTextSize()); desiredHeight +=  new StaticLayout(summarizeAuthors(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight += new StaticLayout(getSubmitted(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();
        desiredHeight +=  new StaticLayout(getSummary(), tp, w, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, true).getHeight();

        return desiredHeight;
    }

    private
    float centerText(float baseline, Paint p) {

        // Returns a baseline offset within a box of the given height. For a 60 px box with text
        // size 30 and descent 7: mid is 23, and the result is 0.5*37 + 23 = 41.5.
        float mid = (p.getTextSize() - p.descent());
        return  .5f * (baseline - mid) + mid;

    }

    /**
     * Hit zones are measured from the view bottom, not from where the buttons were drawn: between
     * 2 and 5 text sizes above the bottom, at 6–48% and 52–94% of the width, where onDraw puts the
     * buttons after the title indent of 6 uFrame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float wCanvas = getWidth();
        float uFrame = wCanvas / 100.f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // touch up code
                float x = event.getX();
                float y = event.getY();

                // If clicked on the pdf reading sector
                if (y < getHeight() - getTextSize() * 2 && y > getHeight() - getTextSize() * 5) {
                    // eventListener is called with no null check, so setEventListener must be
                    // called before a tap lands in a zone.
                    if (x > uFrame * 6 && x < uFrame * 48) eventListener.onClickPdf();
                    if (x > uFrame * 52 && x < uFrame * 94) eventListener.OnSendMail();
                }

                break;
            }
        }

        // Always returns true. A false result on ACTION_DOWN would stop the ACTION_UP from being
        // delivered.
        return true;
    }

    public void setEventListener(HACArxivCardEventListener eventListener) {
        this.eventListener = eventListener;
    }


    private void testText(Canvas canvas) {

        // Draw rectangle
        mPaint.setColor(colorA);

        RectF offOval = new RectF(-27.f, 0, 656.f, 64.f);

        Path offPath = new Path();
        offPath.addRect(offOval, Path.Direction.CW);

        // draw the rectangle using the path
        offPath.close();
        canvas.drawPath(offPath, mPaint);


        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(64.f);
        canvas.drawText( "Stragij", getWidth() / 2, 64.f - mPaint.descent(), mPaint);


    }

    /**
     * Keeps the first two authors and replaces the rest with "et al.". For example, [A, B, C]
     * gives "A, B, et al." and [A] gives "A". An empty list gives "". setAuthors must be called
     * before measure or draw, because authors is read with no null check.
     */
    private String summarizeAuthors() {

        StringBuilder sb = new StringBuilder();

        // Make a summary on the authors, only show the two first authors
        // The remaining authors are summarized as et al.
        if (authors.size() > 2) {
            for (int i = 0; i < 2; i++) {
                sb.append(authors.get(i)).append(", ");
            }

            sb.append("et al.");
        } else {
            for (int i = 0; i < authors.size(); i++) {
                sb.append(authors.get(i)).append(", ");
            }
        }

        // Removes the separator left after the last name. Nothing is removed after "et al.".
        return sb.toString().replaceAll(",\\s*$", "");

    }
}
