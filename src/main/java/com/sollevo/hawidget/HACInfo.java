/*
 * Draws an info card as a custom view. The card is a slanted panel with a glow and a drop shadow,
 * holding text and icon layouts chosen by the about, donation, share and help flags. Setters store
 * the flags and the title and content string lists, then request a redraw and a new layout.
 * onMeasure sizes the card through computeHeight, which stacks StaticLayout and icon heights;
 * onDraw lays the same strings out again at the real width. The draw methods record pos1Y and
 * pos2Y, the icon tops, and onTouchEvent tests each release against them to fire the registered
 * callbacks.
 */
package com.sollevo.hawidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class HACInfo extends View {

	/**
	 * Shared by every draw method; onDraw sets a blur mask and later clears it, so later fills
	 * draw sharp.
	 */
	Paint mPaint = new Paint();
	/**
	 * When true, computeHeight swaps the width and height units, so the frame unit comes from
	 * screen height and text uses 2 units instead of 3.
	 */
	boolean land;
	/**
	 * Size units written by each measure pass and read by the draw methods, which scale text and
	 * icons from the last measured values.
	 */
	float uFrame = 0;
	float uTxtSize = 0;

	/**
	 * Index use depends on the mode: about and share read title 0 and content 0, donation adds
	 * content 1, help reads titles and contents 0 to 2.
	 */
	private List<String> mTitle ;
	private List<String> mContent ;
	/**
	 * Icon cache whose roles change per method: in drawDonation mBitmap is the mailbox and
	 * mBitmap2 the donation icon.
	 */
	private Bitmap mBitmap, mBitmap2;

	boolean donation = false,
			about = false,
			share = false,
			help = false;
	/**
	 * Callbacks fired from onTouchEvent when a release lands on the matching icon area.
	 */
	public interface ShareApp{
		void shareApp();
	}

	public interface MailAuthor{
		void mailAuthor();
	}

	public interface DonateProject{
		void donateProject();
	}

	public boolean hasShare() {
		return share;
	}

	/**
	 * Requests layout as well as a redraw because the measured height depends on which icons are
	 * present.
	 */
	public void setShare(boolean share) {
		this.share = share;
		invalidate();
		requestLayout();
	}

	public boolean hasDonation() {
		return donation;
	}

	public void setDonation(boolean donation) {
		this.donation = donation;
		invalidate();
		requestLayout();

	}

	public void setTitle(List<String> title) {
		this.mTitle = title;
		invalidate();
		requestLayout();
	}

	public void setContent(List<String> content) {
		this.mContent = content;
		invalidate();
		requestLayout();
	}

	public boolean hasHelp() {
		return help;
	}

	public void setHelp(boolean help) {
		this.help = help;
		invalidate();
		requestLayout();
	}

	public boolean hasAbout() {
		return about;
	}

	public void setAbout(boolean about) {
		this.about = about;
		invalidate();
		requestLayout();
	}


	/**
	 * Sets up the view as a layout does, with empty title and content lists.
	 */
	public HACInfo(Context context) {
		this(context, null);
	}

	/**
	 * The software layer is needed because BlurMaskFilter, used for the panel glow, has no effect
	 * on a hardware-accelerated canvas.
	 */
	public HACInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		uFrame = 0;
		uTxtSize = 0;
		mTitle = new ArrayList<>();
		mContent = new ArrayList<>();
		donation = false;
		about = false;
		share = false;
		help = false;
		pos1Y= 0;
		pos2Y= 0;
	}

	/**
	 * Only invalidates, so the units from the last measure pass stay in use until another layout
	 * happens.
	 */
	public void setLand(boolean land){
		this.land = land;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//measure
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		int specModeW = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
		int specModeH = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

		// The width the parent offers, or the screen width when it leaves it unspecified. It
		// becomes the width when the width mode is not EXACTLY.
		int minSize = specModeW == MeasureSpec.UNSPECIFIED ? metrics.widthPixels : specSizeW;
		// One percent of the chosen width and of the screen height; for a 1080x1920 portrait
		// screen uW is 10.8, uH is 19.2 and uTxtSize becomes 57.6.
		float uW = minSize/100f;
		float uH = metrics.heightPixels/100f;

		if(land){
			uFrame = uH;
			uTxtSize = uW * 3;
		}else{
			uFrame = uW;
			uTxtSize = uH * 3;
		}

		// Measure Height
		Log.d("scale", String.valueOf(specSizeW));
		// computeHeight recomputes uFrame and uTxtSize from the same inputs, so its values replace
		// the ones just set.
		float specHeight = computeHeight(minSize, specSizeH, metrics);
		int shape_text = (int) specHeight;
		// Keeps the height at least the parent's offered size, so under AT_MOST the min below
		// always yields specSizeH; under UNSPECIFIED the offered size is usually 0 and the content
		// height wins.
		if(shape_text<=specSizeH) shape_text = specSizeH;

		int width;
		int height;

		//Measure Width
		if (specModeW == MeasureSpec.EXACTLY) {
			//Must be this size
			width = specSizeW;
		} else if (specModeW == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			width = Math.min(minSize, specSizeW);
		} else {
			//Be whatever you want
			width = minSize;
		}

		//Measure Height
		if (specModeH == MeasureSpec.EXACTLY) {
			//Must be this size
			height = specSizeH;
		} else if (specModeH == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			height = Math.min(shape_text, specSizeH);
		} else {
			//Be whatever you want
			height = shape_text;
		}

		//MUST call this to store the measurements
		setMeasuredDimension(width, height);
	}

	/**
	 * Scales uniformly so the bitmap's height equals goal and the aspect ratio is kept; a 200px
	 * icon with goal 216 gets scale 1.08.
	 */
	private static Bitmap resizeImage(Resources res, int mImageId, float goal){
		Matrix matrix = new Matrix();
		final Bitmap bmap = BitmapFactory.decodeResource(res, mImageId);
		float scale = goal/bmap.getHeight();
		Log.d("Image", String.format("Real: %d, Scale:%f", bmap.getHeight(), goal));
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(),bmap.getHeight(), matrix, true);
	}

	/**
	 * Sums the wrapped heights of every title (twice the text size, centered) and every content
	 * paragraph, each wrapped to 80 width units, plus the icon heights.
	 */
	private float computeHeight(int specSizeW, int specSizeH, DisplayMetrics metrics){
		float uW = specSizeW/100f;
		float uH = metrics.heightPixels/100f;

		if(land){
			float uWn = uW;
			uW = uH;
			uH = uWn;
		}

		uFrame = uW;
		uTxtSize = uH*3;
		if(land) uTxtSize = uH*2;

		TextPaint titleTextPaint = new TextPaint();
		titleTextPaint.setTextSize(uTxtSize*2);

		float height = 0;
		for(int i=0; i<mTitle.size(); i++){
			StaticLayout statictlayout = new StaticLayout(mTitle.get(i),
					titleTextPaint, (int) (80f * uW), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
			height+=statictlayout.getHeight();
		}

		TextPaint mTxtPaint = new TextPaint();
		mTxtPaint.setTextSize(uTxtSize);

		for(int i=0; i<mContent.size(); i++){
			StaticLayout statictlayout = new StaticLayout(mContent.get(i),
					mTxtPaint, (int) (80f * uW), Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);
			height+=statictlayout.getHeight();
		}

		// Also decodes the icons into the bitmap fields as a side effect, and with share set, bit
		// becomes the share icon height alone in place of the about total.
		float bit = 0;
		if(hasDonation() && hasAbout()){
			mBitmap2 = resizeImage(getResources(), R.drawable.ic_mailbox, uFrame*20);
			mBitmap = resizeImage(getResources(), R.drawable.ic_paypal, uFrame*30);
			bit = mBitmap2.getHeight() + mBitmap.getHeight();
		}else if (hasAbout() && !hasDonation()){
			mBitmap2 = resizeImage(getResources(), R.drawable.ic_mailbox, uFrame*20);
			bit = mBitmap2.getHeight();
		}
		if(hasShare()){
			mBitmap = resizeImage(getResources(), R.drawable.ic_share, uFrame*30);
			bit = mBitmap.getHeight();
		}
		// The 12 width units cover the 6-unit insets at top and bottom of the panel, and four text
		// sizes leave room for the gaps between blocks.
		return height + bit + uW*12 + uTxtSize*4;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Units come from the actual width here, while text sizes still come from the last measure
		// pass.
		float uW = getWidth()/100f;

		mPaint.setAntiAlias(true);

		Path backgroundPath = new Path();
		// The panel has its top-left and bottom-right corners square and the other two rounded
		// with a 24-unit box, inset 6 units from every edge.
		float radius = 24f *uW;
		RectF cornerTopRightRound = new RectF(
				/*left */getWidth() - radius,
				/*top */6f*uW,
				/*right*/getWidth() - 6f*uW,
				/*bottom*/radius);

		RectF cornerBottomLeftRound = new RectF(
				/*left */6f* uW,
				/*top */getHeight() - radius,
				/*right*/radius,
				/*bottom*/getHeight() - 6f*uW
		);

		//SHADOW
		RectF shadowTopRightRound = new RectF(
				/*left */getWidth() - radius - 1f,
				/*top */6f*uW -1,
				/*right*/getWidth() - 6f*uW-1,
				/*bottom*/radius-1f);

		RectF shadowBottomLeftRound = new RectF(
				/*left */6f* uW -1,
				/*top */getHeight() - radius-1f,
				/*right*/radius-1f,
				/*bottom*/getHeight() - 6f*uW -1
		);

		mPaint.setColor(IHACColor.fontColor);
		mPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));
		// arcTo with forceMoveTo false joins a straight edge from the start point to the arc, so
		// the path runs top-left, top-right arc, bottom-right, bottom-left arc, then closes.
		backgroundPath.setLastPoint(6f * uW, 6f*uW);
		backgroundPath.arcTo(cornerTopRightRound,270,90,false);
		backgroundPath.lineTo(getWidth() - 6f * uW , getHeight() - 6f * uW);
		backgroundPath.arcTo(cornerBottomLeftRound,90,90,false);
		backgroundPath.close();
		canvas.drawPath(backgroundPath, mPaint);

		// The same outline drawn again without the blur gives a sharp fill over the glow.
		Path backgroundPath2 = new Path();
		mPaint.setColor(IHACColor.fontColor);
		mPaint.setMaskFilter(null);
		backgroundPath2.setLastPoint(6f * uW, 6f*uW);
		backgroundPath2.arcTo(cornerTopRightRound,270,90,false);
		backgroundPath2.lineTo(getWidth() - 6f * uW , getHeight() - 6f * uW);
		backgroundPath2.arcTo(cornerBottomLeftRound,90,90,false);
		backgroundPath2.close();
		canvas.drawPath(backgroundPath2, mPaint);

		//SHADOW
		mPaint.setColor(IHACColor.blakColor);
		// The dark copy is shifted 1px up and left and drawn at alpha 180 of 255.
		mPaint.setAlpha(180);
		Path shadow = new Path();
		shadow.setLastPoint(6f * uW -1, 6f*uW-1);
		shadow.arcTo(shadowTopRightRound,270,90,false);
		shadow.lineTo(getWidth() - 6f * uW -1, getHeight() - 6f * uW -1);
		shadow.arcTo(shadowBottomLeftRound,90,90,false);
		shadow.close();
		canvas.drawPath(shadow, mPaint);

		// About alone uses the single-icon layout, while about with donation uses the two-icon
		// layout; share and help are checked on their own afterwards.
		if (hasAbout() && !hasDonation())
			drawAbout(canvas);
		else if (hasAbout() && hasDonation())
			drawDonation(canvas);
		if(hasShare())
			drawShare(canvas);
		if(hasHelp())
			drawHelp(canvas);
	}

	/**
	 * Needs title 0 and contents 0 and 1; it draws the title, a paragraph, the mailbox icon, a
	 * second paragraph, then the donation icon.
	 */
	private void drawDonation(Canvas canvas) {
		float u = getWidth()/100f;
		mPaint.setAntiAlias(true);
		Path t = new Path();
		mPaint.setColor(IHACColor.fontColor);
		mPaint.setTextSize(uTxtSize);

		TextPaint titleTextPaint = new TextPaint();
		titleTextPaint.setTextSize(uTxtSize*2);
		titleTextPaint.setColor(IHACColor.fontColor);

		int width = (int) (80f * u);
		Log.d("texts", mTitle.get(0));

			StaticLayout statictlayout = new StaticLayout(mTitle.get(0),
					titleTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);


		TextPaint mTxtPaint2 = new TextPaint();
		mTxtPaint2.setTextSize(uTxtSize);
		mTxtPaint2.setColor(IHACColor.shadowColor);

			StaticLayout statictlayout2 = new StaticLayout(mContent.get(0),
					mTxtPaint2, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

		StaticLayout statictlayout3 = new StaticLayout(mContent.get(1),
					mTxtPaint2, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

		mBitmap = resizeImage(getResources(), R.drawable.ic_mailbox, uFrame*20);
		mBitmap2 = resizeImage(getResources(), R.drawable.ic_donation, uFrame*30);

		float contenth = statictlayout.getHeight()+
				statictlayout2.getHeight()+
				statictlayout3.getHeight()+
				mBitmap2.getHeight() +
				mBitmap.getHeight();
		// Centers the stack inside the 6-unit margins, or pins it to the top when it does not fit;
		// with height 1500, u 10.8 and content 900 posy is (1500 - 129.6 - 900) / 2 = 235.2.
		float posy = (getHeight()-u*12<contenth)?0:(getHeight()-u*12-contenth)*0.5f;

		// pos1Y follows each translate in view coordinates, so by the first icon draw it holds
		// that icon's top, the y the touch test uses.
		pos1Y=posy+u*6-uTxtSize;
		canvas.translate(10*u,posy+u*6-uTxtSize);
		statictlayout.draw(canvas);
		pos1Y+=statictlayout.getHeight()+uTxtSize;
		canvas.translate(0, statictlayout.getHeight()+uTxtSize);
		statictlayout2.draw(canvas);
		pos1Y+=statictlayout2.getHeight();
		canvas.translate(0, statictlayout2.getHeight());
		// The x subtracts 10 units because the canvas is already shifted right by 10 units, which
		// centers the icon in the view.
		canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth())/2-10*u, 0, mPaint);
		// pos2Y ends as the top of the donation icon, used for its 30-unit touch area.
		pos2Y=pos1Y+mBitmap.getHeight()+uTxtSize;
		canvas.translate(0, mBitmap.getHeight()+uTxtSize);
		statictlayout3.draw(canvas);
		pos2Y+=statictlayout3.getHeight();
		canvas.translate(0, statictlayout3.getHeight());
		canvas.drawBitmap(mBitmap2, (getWidth() - mBitmap2.getWidth())/2-10*u, 0, mPaint);
	}

	/**
	 * Same stacking as drawDonation with only the title, one paragraph and the mailbox icon.
	 */
	private void drawAbout(Canvas canvas) {
		float u = getWidth()/100f;
		mPaint.setAntiAlias(true);
		Path t = new Path();
		mPaint.setColor(IHACColor.fontColor);
		mPaint.setTextSize(uTxtSize);
		TextPaint titleTextPaint = new TextPaint();
		titleTextPaint.setTextSize(uTxtSize*2);
		titleTextPaint.setColor(IHACColor.fontColor);

		int width = (int) (80f * u);
		Log.d("texts", mTitle.get(0));
		StaticLayout statictlayout = new StaticLayout(mTitle.get(0),
				titleTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);

		TextPaint mTxtPaint2 = new TextPaint();
		mTxtPaint2.setTextSize(uTxtSize);
		mTxtPaint2.setColor(IHACColor.shadowColor);
		StaticLayout statictlayout2 = new StaticLayout(mContent.get(0),
				mTxtPaint2, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

		mBitmap = resizeImage(getResources(), R.drawable.ic_mailbox, uFrame*20);

		float contenth = statictlayout.getHeight()+statictlayout2.getHeight()+mBitmap.getHeight();
		float posy = (getHeight()-u*12<contenth)?0:(getHeight()-u*12-contenth)*0.5f;
		pos1Y=posy+u*6-uTxtSize;
		canvas.translate(10*u,posy+u*6-uTxtSize);
		statictlayout.draw(canvas);
		pos1Y+=statictlayout.getHeight()+uTxtSize;
		canvas.translate(0, statictlayout.getHeight()+uTxtSize);
		statictlayout2.draw(canvas);
		pos1Y+=statictlayout2.getHeight();
		canvas.translate(0, statictlayout2.getHeight());
		canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth())/2-10*u, 0, mPaint);
	}

	private void drawShare(Canvas canvas){
		float u = getWidth()/100f;
		mPaint.setAntiAlias(true);
		Path t = new Path();
		mPaint.setColor(IHACColor.fontColor);
		mPaint.setTextSize(uTxtSize);
		TextPaint titleTextPaint = new TextPaint();
		titleTextPaint.setTextSize(uTxtSize*2);
		titleTextPaint.setColor(IHACColor.fontColor);

		int width = (int) (80f * u);
		Log.d("texts", mTitle.get(0));
		StaticLayout statictlayout = new StaticLayout(mTitle.get(0),
				titleTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);

		TextPaint mTxtPaint2 = new TextPaint();
		mTxtPaint2.setTextSize(uTxtSize);
		mTxtPaint2.setColor(IHACColor.shadowColor);
		StaticLayout statictlayout2 = new StaticLayout(mContent.get(0),
				mTxtPaint2, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

		mBitmap = resizeImage(getResources(), R.drawable.ic_share, uFrame*20);

		float contenth = statictlayout.getHeight()+statictlayout2.getHeight()+mBitmap.getHeight();
		float posy =(getHeight()-u*12<contenth)?0:(getHeight()-u*12-contenth)*0.5f;
		// The canvas is raised by half the icon height and the icon is drawn half its height down,
		// so pos1Y, started at posy plus 6 units without that shift, ends at the icon's top.
		float posy2= posy+u*6;
		pos1Y=posy2;

		canvas.translate(10*u,posy+u*6-mBitmap.getHeight()/2);
		statictlayout.draw(canvas);
		pos1Y+=statictlayout.getHeight()+uTxtSize;
		canvas.translate(0, statictlayout.getHeight()+uTxtSize);
		statictlayout2.draw(canvas);
		pos1Y+=statictlayout2.getHeight();
		canvas.translate(0, statictlayout2.getHeight());
		canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth())/2-10*u, mBitmap.getHeight()/2, mPaint);
	}

	/**
	 * Three title and paragraph pairs from fixed top spacing, with no centering, titles at 1.5
	 * text sizes, and no touch positions recorded.
	 */
	private void drawHelp(Canvas canvas){
		float u = getWidth()/100f;
		mPaint.setAntiAlias(true);
		Path t = new Path();
		mPaint.setColor(IHACColor.fontColor);
		mPaint.setTextSize(uTxtSize);
		TextPaint titlePaint = new TextPaint();
		titlePaint.setTextSize(uTxtSize*1.5f);
		titlePaint.setColor(IHACColor.fontColor);

		int width = (int) (80f * u);
		Log.d("texts", mTitle.get(0));
		StaticLayout statictlayout = new StaticLayout(mTitle.get(0),
				titlePaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
		StaticLayout statictlayout2 = new StaticLayout(mTitle.get(1),
				titlePaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
		StaticLayout statictlayout3 = new StaticLayout(mTitle.get(2),
				titlePaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);

		TextPaint paint = new TextPaint();
		paint.setTextSize(uTxtSize);
		paint.setColor(IHACColor.shadowColor);
		StaticLayout statictlayout4 = new StaticLayout(mContent.get(0),
				paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);
		StaticLayout statictlayout5 = new StaticLayout(mContent.get(1),
				paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);
		StaticLayout statictlayout6 = new StaticLayout(mContent.get(2),
				paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true);

		canvas.translate(10*u, u*6+uTxtSize);
		statictlayout.draw(canvas);
		canvas.translate(0, statictlayout.getHeight());
		statictlayout4.draw(canvas);
		canvas.translate(0, statictlayout4.getHeight()+uTxtSize);
		statictlayout2.draw(canvas);
		canvas.translate(0, statictlayout2.getHeight());
		statictlayout5.draw(canvas);
		canvas.translate(0, statictlayout5.getHeight()+uTxtSize);
		statictlayout3.draw(canvas);
		canvas.translate(0, statictlayout3.getHeight());
		statictlayout6.draw(canvas);

	}

	ShareApp shareApp;
	MailAuthor mailAuthor;
	DonateProject donateProject;
	/**
	 * Icon tops in view coordinates, written by the draw methods and read by onTouchEvent; they
	 * stay 0 until a draw sets them.
	 */
	float pos1Y;
	float pos2Y;

	public void setMailAuthor(MailAuthor mailAuthor) {
		this.mailAuthor = mailAuthor;
	}

	public void setDonateProject(DonateProject donateProject) {
		this.donateProject = donateProject;
	}

	public void setShareApp(ShareApp shareApp) {
		this.shareApp = shareApp;
	}

	/**
	 * Only releases are tested; returning true for every event keeps the down event consumed, so
	 * the up event reaches this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float u = getWidth()/100f;
		switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				float pointx = event.getX();
				float pointy = event.getY();

				// Each hit area spans the middle 30 width units (35 to 65) and 20 units down from
				// pos1Y; share and about both test the same box.
				if(hasShare()&&pointy<pos1Y+u*20&&pointy>pos1Y&&pointx>u*35&&pointx<u*65){
					shareApp.shareApp();
				}

				if(hasAbout()&&pointy<pos1Y+u*20&&pointy>pos1Y&&pointx>u*35&&pointx<u*65){
					mailAuthor.mailAuthor();
				}

				// The donation box spans 30 units below pos2Y, matching its larger icon.
				if(hasAbout()&&pointy<pos2Y+u*30&&pointy>pos2Y&&pointx>u*35&&pointx<u*65&&hasDonation()){
						donateProject.donateProject();
						return true;
				}

		}
		return true;
	}
}
