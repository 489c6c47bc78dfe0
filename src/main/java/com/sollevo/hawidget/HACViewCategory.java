/*
 * A view that draws one physics category as an arrow-shaped badge with a blurred shadow, an icon
 * and a label. The constructor reads the scale attributes. onMeasure decodes and scales the
 * category's icon and derives the height from it. onSizeChanged creates the paint and path. onDraw
 * sizes the whole badge from the icon height, so it needs both earlier steps to have run.
 * setCategory triggers a new measure so the icon is decoded again.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class HACViewCategory extends View {
    //---------------- Constants
    public final static int ASTROPHYSICS            =   0;
    public final static int CONDENSED_MATTER        =   1;
    public final static int RELATIVITY              =   2;
    public final static int HIGH_ENERGY             =   3;
    public final static int MATHEMATICAL_PHYSICS    =   4;
    public final static int NONLINEAR_SCIENCE       =   5;
    public final static int NUCLEAR_PHYSICS         =   6;
    public final static int GENERAL_PHYSICS         =   7;
    public final static int QUANTUM_PHYSICS         =   8;
    public final static int NUCLEAR_THEORY          =   9;
    public final static int NUCLEAR_EXPERIMENT      =   10;
    public final static int HEP_LATTICE             =   11;
    public final static int HEP_EXPERIMENT          =   12;
    public final static int HEP_THEORY              =   13;
    public final static int HEP_PHENOMENOLOGY       =   14;

    //---------------- Model
    private Path mPath;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Shown until setCategory is called.
     */
    private int mCategory = ASTROPHYSICS;

    /**
     * mImagePct is the imagePct attribute divided by 4 and mTextPct is textPct divided by 100;
     * both are 1 when the attribute is absent.
     */
    private float mImagePct;
    private float mTextPct;
    private Typeface mFancyTypeface;

    private BlurMaskFilter blurMaskFilter;

    public HACViewCategory(Context context) {
        this(context, null);
    }

    public HACViewCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The typeface is loaded from assets each time a view is constructed.
        mFancyTypeface = Typeface.createFromAsset(getContext().getAssets(), "Rubik-Medium.ttf");

        //Get XML selected attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HACViewSubject,
                0, 0);
        try {
            float denominator = 4;
            // Example: imagePct 2 gives mImagePct 0.5.
            mImagePct = a.getFloat(R.styleable.HACViewSubject_imagePct, denominator) / denominator;

            denominator = 100;
            // Example: textPct 50 gives mTextPct 0.5.
            mTextPct = a.getFloat(R.styleable.HACViewSubject_textPct, denominator) / denominator;
        } finally {
            a.recycle();
        }
    }

    /**
     * The four HEP subcategories share one icon; an unknown category gives resource id 0.
     */
    private int getResId() {
        getResources();

        switch (mCategory) {
            case ASTROPHYSICS:
                return R.drawable.ic_astro0_128;
            case CONDENSED_MATTER:
                return R.drawable.ic_cond_128;
            case RELATIVITY:
                return R.drawable.ic_cosmo0_128;
            case HIGH_ENERGY:
                return R.drawable.ic_hep1_128;
            case MATHEMATICAL_PHYSICS:
                return R.drawable.ic_phmath_128;
            case NONLINEAR_SCIENCE:
                return R.drawable.ic_nlin0_128;
            case NUCLEAR_PHYSICS:
                return R.drawable.ic_nucl_128;
            case GENERAL_PHYSICS:
                return R.drawable.ic_gen0_128;
            case QUANTUM_PHYSICS:
                return R.drawable.ic_quant3_128;
            case NUCLEAR_THEORY:
                return R.drawable.ic_theo_128;
            case NUCLEAR_EXPERIMENT:
                return R.drawable.ic_exp2_128;
            case HEP_LATTICE:
            case HEP_EXPERIMENT:
            case HEP_THEORY:
            case HEP_PHENOMENOLOGY:
                return R.drawable.ic_hep0_128;
            default:
                return 0;
        }
    }

    /**
     * Resize bitmaps to fit area in screen
     *
     * @param res             to get resource
     * @param resId           of bitmap to resize
     * @param sideSize        of side of square area in pixels
     * @param parentViewWidth divisor of sideSize giving the scale
     * @return resized bitmap
     */
    private static Bitmap resizeImage(Resources res, int resId, float sideSize, int parentViewWidth) {
        Matrix matrix = new Matrix();
        Bitmap image = BitmapFactory.decodeResource(res, resId);
        // The factor ignores the source size; since onMeasure passes sideSize = mImagePct × 0.28 ×
        // width, the scale is just mImagePct × 0.28. With the defaults, a 128-pixel decoded source
        // becomes about 36 pixels.
        float scale = (sideSize / parentViewWidth);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    /**
     * Only index 0 is ever filled; an unknown category leaves both entries empty.
     */
    private String[] getLabel(){
        String[] s = {"",""};
        switch (mCategory) {
            case ASTROPHYSICS:
                s[0] = "Astrophysics";
                break;
            case CONDENSED_MATTER:
                s[0] = "Condensed Matter";
                break;
            case RELATIVITY:
                s[0] = "General Relativity";
                break;
            case HIGH_ENERGY:
                s[0] = "High Energy";
                break;
            case MATHEMATICAL_PHYSICS:
                s[0] = "Math. Physics";
                break;
            case NONLINEAR_SCIENCE:
                s[0] = "Nonlinear Science";
                break;
            case NUCLEAR_PHYSICS:
                s[0] = "Nuclear Physics";
                break;
            case GENERAL_PHYSICS:
                s[0] = "General Physics";
                break;
            case QUANTUM_PHYSICS:
                s[0] = "Quantum Physics";
                break;
            case NUCLEAR_THEORY:
                s[0] = "Nuclear Theory";
                break;
            case NUCLEAR_EXPERIMENT:
                s[0] = "Nuclear Experiment";
                break;
            case HEP_LATTICE:
                s[0] = "HEP Lattice";
                break;
            case HEP_EXPERIMENT:
                s[0] = "HEP Experiment";
                break;
            case HEP_THEORY:
                s[0] = "HEP Theory";
                break;
            case HEP_PHENOMENOLOGY:
                s[0] = "HEP Phenomenology";
                break;
        }
        return s;
    }

    public void setCategory(int category) {
        mCategory = category;
        // The icon is decoded in onMeasure, so a new category needs a new measure.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = getResources();

        float tempWidth = getSuggestedMinimumWidth () + getPaddingLeft () + getPaddingRight ();
        float spaceToFillHeightPct = 0.28f;
        // Width is the padding plus the suggested minimum, resolved against the parent's spec.
        int lWidth = resolveSizeAndState((int) tempWidth, widthMeasureSpec, 1);
        float bitmapSide = mImagePct * spaceToFillHeightPct * lWidth;


        mBitmap = resizeImage(res, getResId(), bitmapSide, lWidth);

        // Example with integer maths: padding 8 top and 8 bottom gives 20, and a 36-pixel icon
        // gives 54, so the desired height is 74.
        int desiredHeight = (getPaddingBottom () + getPaddingTop()) * 5 / 4 + mBitmap.getHeight() * 3 / 2;
        int lHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);

        setMeasuredDimension(lWidth, lHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath = new Path();
        mPaint = new Paint();

        // A 10-pixel normal blur, used only for the shadow pass.
        blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge height is 1.5 times the icon height and mUx is 1% of that, independent of
        // getHeight. Example: a 36-pixel icon gives mUy 54 and mUx 0.54, so the margin is 4.32 px,
        // the arrow depth 16.2 px and the middle 27.
        float mUy = mBitmap.getHeight() * 1.5f;
        float auxMargin = 8;
        float mUx = mUy / 100f;

        float mMiddle = mUy / 2;


        float arrowPct = 30; //Percentage not padding
        mPaint.setAntiAlias(true);

        mPaint.setMaskFilter(blurMaskFilter);

        //Draw shadow
        mPaint.setColor(IHACColor.shadowColor);
        mPath.reset();
        // The outline runs along the top, out to a point at mid-right, back along the bottom, and
        // into a notch at mid-left.
        mPath.setLastPoint(0+ auxMargin*mUx,0+ auxMargin*mUx);

        mPath.lineTo(getWidth() -arrowPct*mUx,0+ auxMargin*mUx);

        mPath.lineTo(getWidth() - auxMargin*mUx,mMiddle);

        mPath.lineTo(getWidth() - arrowPct*mUx, mUy - auxMargin*mUx);

        mPath.lineTo(0+ auxMargin*mUx, mUy - auxMargin*mUx);

        mPath.lineTo(0+ arrowPct*mUx, 0+ mMiddle);


        mPath.close();
        canvas.drawPath(mPath, mPaint);

        // The blur is cleared so the background, icon and text are drawn sharp over the shadow.
        mPaint.setMaskFilter(null);

        //Draw background
        mPath.reset();
        // The same outline is drawn again, unblurred, on top of the shadow.
        mPath.setLastPoint(0+ auxMargin*mUx,0+ auxMargin*mUx);

        mPath.lineTo(getWidth() -arrowPct*mUx,0+ auxMargin*mUx);

        mPath.lineTo(getWidth() - auxMargin*mUx,mMiddle);

        mPath.lineTo(getWidth() - arrowPct*mUx, mUy - auxMargin*mUx);

        mPath.lineTo(0+ auxMargin*mUx, mUy - auxMargin*mUx);

        mPath.lineTo(0+ arrowPct*mUx, 0+ mMiddle);


        mPath.close();

        if (isSelected()) {
            mPaint.setColor(Color.DKGRAY);
        } else {
            mPaint.setColor(IHACColor.bckgColor);
        }
        canvas.drawPath(mPath, mPaint);

        //Draw image text
        float initialPct = 1.5f;
        // The icon starts 1.5/16 of the width from the left and is centred vertically within mUy.
        float offSetX = getWidth() * initialPct / 16;
        float offSetY = (mUy - mBitmap.getHeight()) / 2;

        canvas.drawBitmap(
                mBitmap,
                offSetX,
                offSetY,
                mPaint
        );


        if (isSelected()) {
            mPaint.setColor(Color.GRAY);
        } else {
            mPaint.setColor(IHACColor.fontColor);
        }
        // Right-aligned text is drawn at start + icon width + label width, so the label begins at
        // 2/16 of the width past the icon. Text size is mTextPct × 0.4 × mUy, e.g. 21.6 with the
        // defaults and mUy 54.
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(mTextPct * 0.4f * mUy);

        mPaint.setTypeface(mFancyTypeface);
        float initialPct2 = 2.0f;
        offSetX = getWidth() * initialPct2 / 16 + mBitmap.getWidth() + mPaint.measureText(getLabel()[0]);
        // Placing the baseline one descent below the middle line sets the label's vertical
        // position.
        offSetY = mMiddle + mPaint.descent();
        canvas.drawText(getLabel()[0],
                offSetX,
                offSetY,
                mPaint);
    }
}
