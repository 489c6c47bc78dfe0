/*
 * Draws a tile for one subject: a blurred shadow, a rounded frame, a centered icon and up to two
 * centered lines of text. The constructor reads two scale factors from XML attributes.
 * onSizeChanged sets a unit of one hundredth of the width and height, plus the frame rectangle,
 * blur filters and paths, so it must run before onDraw. Each draw fits the text size, lays out the
 * icon and labels with computeImageParams, then decodes and scales the icon. The selected state
 * changes blur, corner radius and colors, and setSubject picks the icon and labels by one of the
 * constants.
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
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class HACViewSubject extends View
{
	/**
	 * Subject codes stored in mSubjs; getResId and getLabel switch on these same values.
	 */
	public static final int PHYSICS = 0;
	public static final int MATH = 1;
	public static final int COMPUTER = 2;
	public static final int BIOLOGY = 3;
	public static final int FINANCE = 4;
	public static final int STATS = 5;
	public static final int SEARCH = 6;
	public static final int CUSTOM_SEARCH = 7;
	public static final int HISTORY = 8;
	public static final int HELP = 9;
	public static final int GLOBAL = 10;
	public static final int SCAN = 11;
	/**
	 * Vertical layout results in pixels from the top of the view: icon height, icon top, and the
	 * bottom edge of each text line.
	 */
	private static class ImgParams {
		float iconSize;
		float offsetIcon;
		float offsetLine1;
		float offsetLine2;
	}
	// ========================================
	private final Paint mPaint = new Paint();
	/**
	 * Defaults to 0, so a view with no setSubject call shows PHYSICS.
	 */
	private int mSubjs = 0;
	/**
	 * These two fields are static, so every instance shares them and the most recently constructed
	 * view sets them for all.
	 */
	private static float mTextPct;
	private static float mImagePct;
	//
	private float uXFrame;
	private float uYFrame;
	private RectF rectOuter;
	private RectF rectInner;
	//
	private Typeface mFancyTypeface;
	//
	private BlurMaskFilter blurMaskFilter12;
	private BlurMaskFilter blurMaskFilter16;
	//
	private Path mPathShadow;
	private Path mPathFrame;

	// ========================================

	public HACViewSubject(final Context context) {
		this(context, null);
	}

	// ========================================

	public HACViewSubject(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);

		// BlurMaskFilter is not applied on hardware-accelerated canvases, so the shadow needs a
		// software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mFancyTypeface = Typeface.createFromAsset(getContext().getAssets(), "Rubik-Medium.ttf");
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HACViewSubject, 0, 0);

		mImagePct = 1.0f;
		mTextPct = 1.0f;

		try {
			// XML values are scaled so the defaults give 1.0; for example imagePct 3 gives 0.75
			// and textPct 80 gives 0.8.
			mImagePct = a.getFloat(R.styleable.HACViewSubject_imagePct, 4f)/4f;
			mTextPct = a.getFloat(R.styleable.HACViewSubject_textPct, 100f)/100f;

		} finally {
			a.recycle();
		}

		setImagePct(mImagePct);
		setTextPct(mTextPct);
	}					

	// ========================================

   @Override 
    protected void onMeasure(final int widthSpec, final int heightSpec) 
   {  	 
	    super.onMeasure(widthSpec, heightSpec);	   
	}
   
	// ========================================

	private int getResId()
	{
		switch (mSubjs)
		{
		case PHYSICS: return R.drawable.ic_phys_480;
		case MATH: return R.drawable.ic_math_480;
		case COMPUTER: return R.drawable.ic_comp_480;
		case BIOLOGY: return R.drawable.ic_bio_480;
		case FINANCE: return R.drawable.ic_finance_480;
		case STATS: return R.drawable.ic_stats_480;
		case SEARCH: return R.drawable.ic_search_480;
		case CUSTOM_SEARCH: return R.drawable.ic_custom_480;
		case HISTORY: return R.drawable.ic_history_480;
		case HELP: return R.drawable.ic_help_480;
		case GLOBAL: return R.drawable.ic_global_480;
		case SCAN: return R.drawable.ic_scan_480;
		default: return 0;
		}
	}
	
	// ========================================
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//
		uXFrame = getWidth()/100f;
		uYFrame = getHeight()/100f;
		// With width 200, uXFrame is 2, so the frame spans x 12 to 188 and y 12 to height minus
		// 12.
		rectOuter = new RectF( uXFrame*6f, uXFrame*6f, uXFrame*94f, getHeight()-uXFrame*6f );
		rectInner = new RectF( uXFrame*8f, uXFrame*8f, uXFrame*92f, getHeight()-uXFrame*8f );
		
		blurMaskFilter12 = new BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL);
		blurMaskFilter16 = new BlurMaskFilter(16f, BlurMaskFilter.Blur.NORMAL);

		mPathShadow = new Path();
		mPathFrame = new Path();
	}

	// ========================================

	@Override
	protected void onDraw(final Canvas canvas) 
	{
		final Resources res = getResources();
		mPaint.setAntiAlias(true);
		mPaint.setColor(IHACColor.fontColor);

		mPathShadow.reset();
		if (isSelected()) {
			mPaint.setMaskFilter(blurMaskFilter12);
			mPathShadow.addRoundRect(rectOuter, 12f, 12f, Direction.CW);
		} else {
			mPaint.setMaskFilter(blurMaskFilter16);
			mPathShadow.addRoundRect(rectOuter, 16f, 16f, Direction.CW);
		}
		// The shadow is the frame shape in fontColor with a blur; the unblurred frame drawn next
		// covers all but the blurred edge.
		canvas.drawPath(mPathShadow, mPaint);
		
		mPaint.setMaskFilter(null);

		mPathFrame.reset();
		if (isSelected()) {
			mPaint.setColor(Color.DKGRAY);
			mPathFrame.addRoundRect(rectOuter, 12f, 12f, Direction.CW);
		} else {
			mPaint.setColor(IHACColor.bckgColor);
			mPathFrame.addRoundRect(rectOuter, 10f, 10f, Direction.CW);
		}
		canvas.drawPath(mPathFrame, mPaint);
		
		// shrink the text until the widest label fits, in the font it is drawn with
		mPaint.setTypeface(mFancyTypeface);
		// Starting size for width 300 with mTextPct 1 is 50; steps of 2 continue until "COMPUTER"
		// is at most 270 px wide.
		mPaint.setTextSize( mTextPct*getWidth()/6f );
		float tw = mPaint.measureText("COMPUTER");
		while (tw > 90f*uXFrame) {
			mPaint.setTextSize(mPaint.getTextSize()-2f);
			tw = mPaint.measureText("COMPUTER");
		}

		ImgParams iParams = computeImageParams(uXFrame, uYFrame, mPaint.getTextSize());		
		
		// The icon is decoded and scaled again on every draw.
		final Bitmap bitmap = resizeImage(res, getResId(), iParams.iconSize);
		// Only the horizontal position is centered; the top comes from the layout, and a bitmap
		// shrunk by mImagePct stays top-aligned.
		canvas.drawBitmap(bitmap, (getWidth()-bitmap.getWidth())/2.0f, iParams.offsetIcon, mPaint);


		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setTypeface(mFancyTypeface);
		
		if (isSelected()) {
			mPaint.setColor(Color.GRAY);
		} else {
			mPaint.setColor(IHACColor.fontColor);
		}

		// With right alignment, an x of (width + text width) / 2 puts the text's left edge at
		// (width - text width) / 2, which centers it; subtracting descent keeps descenders above
		// the line's bottom edge.
		canvas.drawText(getLabel()[0], (getWidth()+mPaint.measureText(getLabel()[0]))/2f, iParams.offsetLine1 - mPaint.descent(), mPaint);
		canvas.drawText(getLabel()[1], (getWidth()+mPaint.measureText(getLabel()[1]))/2f, iParams.offsetLine2 - mPaint.descent(), mPaint);
	}

	// ========================================

	private ImgParams computeImageParams(final float uXFrame, final float uYFrame, final float textSize)
	{
		final ImgParams iParams = new ImgParams();
		
		// Room kept for the labels: 3.5 text sizes in all, 2.5 of which are padding around the
		// icon and lines.
		final float heightLabel = 3.5f*textSize;
		final float heightLabelPaddings = 2.5f*textSize;
		final float delta= uYFrame*100f-uXFrame*12f;	/// paddings

		iParams.iconSize = delta - heightLabel;
		if (iParams.iconSize>84f*uXFrame) iParams.iconSize = 84f*uXFrame;	/// maximum icon size
		iParams.offsetIcon = uXFrame*6f + 0.5f*(delta - iParams.iconSize - heightLabelPaddings);
		iParams.offsetLine1 = iParams.offsetIcon + iParams.iconSize + 1.5f*textSize;
		iParams.offsetLine2 = iParams.offsetLine1 + textSize;
		
		return iParams;
	}
	
	// ========================================
	
	private static Bitmap resizeImage(final Resources res, final int resId, final float sizeX)
	{
		final Matrix m = new Matrix();

		// scale uniformly so the image height matches the requested size
		Bitmap bm = BitmapFactory.decodeResource(res, resId);
		// Scale factor from the icon height alone, so width keeps the aspect ratio; mImagePct
		// below 1 makes the icon smaller than the layout slot.
		float k1 = mImagePct*sizeX/bm.getHeight();
		m.postScale(k1, k1);
		
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	// ========================================

	private String[] getLabel()
	{
		// One-line subjects leave the second entry empty, so onDraw draws an empty second line.
		final String[] labels = new String[] {"", ""};

		switch (mSubjs)
		{
		case PHYSICS:
			labels[0]="PHYSICS"; 
			break;
		case MATH:
			labels[0]="MATHS"; 
			break;
		case COMPUTER:
			labels[0]="COMPUTER"; 
			labels[1]="SCIENCE"; 
			break;
		case BIOLOGY:
			labels[0]="QUANT."; 
			labels[1]="BIOLOGY"; 
			break;
		case FINANCE:
			labels[0]="QUANT."; 
			labels[1]="FINANCE"; 
			break;
		case STATS:
			labels[0]="STATS"; 
			break;
		case SEARCH:
			labels[0]="NEW"; 
			labels[1]="SEARCH"; 
			break;
		case CUSTOM_SEARCH:
			labels[0]="CUSTOM"; 
			labels[1]="SEARCH"; 
			break;
		case HISTORY:
			labels[0]="HISTORY"; 
			break;
		case HELP:
			labels[0]="HELP"; 
			break;
		case GLOBAL:
			labels[0]="GLOBAL"; 
			break;
		case SCAN:
			labels[0]="SCAN"; 
			labels[1]="ARXIV ID"; 
			break;
		default:
			break;
		}

		return labels;
	};

	// ========================================

	public void setSubject(final int subject) {
		// The view is not redrawn here; the new subject shows at the next draw.
		mSubjs = subject;
	}

	// ========================================

	public float getTextPct() { return mTextPct; }
	/**
	 * Takes a fraction (1.0 is full size), not the raw XML scale divided in the constructor.
	 */
	public void setTextPct(final float pct) { mTextPct = pct; }

	// ========================================

	public float getImagePct() { return mImagePct; }
	public void setImagePct(final float pct) { mImagePct = pct; }

}
