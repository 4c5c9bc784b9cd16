package com.welremex.ui.custom.verticallabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.welremex.app.App;
import com.welremex.common.Font;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ControlState;
import com.welremex.ui.ControlBinder;

public class VerticalLabelBinder extends ControlBinder {
	
	//screen density.
	//it depends on the screen resolution,
	//and it is used to display the objects to the proper scale.
	public static float _scale = 1;
	
	private void setScale() {
		DisplayMetrics dm = new DisplayMetrics();
		ActivityBase.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density relative to 240 dpi, e.g. 320 dpi gives 1.333.
		float _scaleDpi = dm.densityDpi / 240.0f;
		// Integer division truncates, e.g. 720x1280 = 921600 / 384000 = 2.
		float _scaleResolution = (dm.widthPixels * dm.heightPixels) / (480 * 800);
		// On screens denser than 240 dpi, the resolution factor is ignored.
		if (_scaleDpi > 1)
			_scaleResolution = 1;		
		// Examples: 160 dpi at 480x800 gives 0.9, 240 dpi at 720x1280 gives 2.0, 320 dpi gives
		// 1.333. _scale is static, so the last binder built sets it for every label.
		_scale = Math.max(_scaleDpi, .9f) * Math.max(_scaleResolution, 1);
	}
	
	public VerticalLabelBinder(Handler handler, Context context, ControlState metadata) {
		// The view is created before setScale runs, so its first text size uses the previous
		// _scale; refresh resets the size when the font size is positive.
		this(handler, new VerticalLabel(context, metadata), metadata);
	}

	public VerticalLabelBinder(Handler handler, View view, ControlState meta) {
		super(handler, view, meta, false);
		
		setScale();
		
		_control.setClickable(false);
	    _control.setFocusable(false);
	    _control.setFocusableInTouchMode(false);
	    
	    refresh();
	}
	
	public void refresh() {
		VerticalLabel view = (VerticalLabel) getControl();
		
		Font f = getMetadata().getFont();
		float fontSize = f.getSize() * _scale;
		
		// The x position is L plus half the width minus half the scaled font size, e.g. L 0, width
		// 100 and size 20 give 40.
		if (view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
			view.setLayoutParams(new AbsoluteLayout.LayoutParams(getMetadata().getWidth(), getMetadata().getHeight(), 
					getMetadata().getLeft() + (int)(getMetadata().getWidth()/2 - fontSize/2), getMetadata().getTop()));
		String text = getMetadata().getText();
		getMetadata().setSuspended(true);
		view.setText(text);
		getMetadata().setSuspended(false);
		applyStyle(getMetadata(), view);
	}
	
	public static void applyStyle(ControlState meta, VerticalLabel view) {
		Font font = meta.getFont();
		// Only plain BOLD gets the bold font; BOLD_ITALIC falls back to the regular one.
		if (font.getTypeface().getStyle() == Typeface.BOLD)
			view.setTypeface(App.fontBold);
		else
			view.setTypeface(App.font);
		// A size of zero or less keeps the current paint size.
		if (font.getSize() > 0)
			view.setTextSize(font.getSize());
		int fg = meta.getForegroundColor();
		// -1 means no color and keeps the current one; it equals opaque white 0xFFFFFFFF, which
		// therefore can't be applied.
		if (fg != -1)
			view.setTextColor(fg);
		
		view.setPadding(0, 0, 1, 0);
	}
	
	/**
	 * Draws its text rotated by mRotationAngle, so the text's height becomes the view width and
	 * its width becomes the view height.
	 */
	static class VerticalLabel extends View {

	    private Paint mTextPaint;
	    private String mText;
	    private int mAscent;
	    private Rect mTextBounds = new Rect();

	    final static int TOP_TO_BOTTOM = 0;
	    final static int BOTTOM_TO_TOP = 1;
	    final static int DEFAULT_ROTATION_ANGLE = -90;

	    private int mRotationAngle;

	    public VerticalLabel(Context context, ControlState meta) {
	        super(context);
	        
	        initTextView(meta);
	        
	        setText(meta.getText());
	    }

	    private void initTextView(ControlState meta) {
	        mTextPaint = new Paint();

	        mTextPaint.setAntiAlias(true);
	        
	        Font font = meta.getFont();
	        
	        mTextPaint.setTextSize(font.getSize() * _scale);
	        mTextPaint.setColor(0xFF000000);
	        mTextPaint.setTextAlign(Paint.Align.CENTER);
	        
	        setRotationAngle(meta.getVerticalLabelRotationDegree());
	        setPadding(0, 0, 0, 0);
	    }

	    public void setText(String text) {
	        mText = text;
	        requestLayout();
	        invalidate();
	    }

	    public void setTypeface(Typeface face) {
	    	mTextPaint.setTypeface(face);
	    	requestLayout();
	        invalidate();
	    }
	    
	    public void setTextSize(int size) {
	    	mTextPaint.setTextSize(size * _scale);
	    	requestLayout();
	        invalidate();
	    }
	    
	    public void setTextColor(int color) {
	    	mTextPaint.setColor(color);
	        // Color doesn't change the size, so only a redraw is needed.
	        invalidate();
	    }

	    public void setRotationAngle(int angle) {
	        mRotationAngle = angle;
	        invalidate();
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The paint is center-aligned, so the text origin is its horizontal center;
			// move it to the top-left of the view plus padding, then rotate.
			float text_horizontally_centered_origin_x = getPaddingLeft() + mTextBounds.width() / 2.0f;

			// The ascent is negative, so this puts the baseline below the top padding, e.g. ascent
			// -15 gives 15.
			float text_horizontally_centered_origin_y = getPaddingTop() - mAscent;
			
			// x and y are swapped because the text is drawn rotated
			canvas.translate(text_horizontally_centered_origin_y, text_horizontally_centered_origin_x);
			canvas.rotate(mRotationAngle);

			canvas.drawText(mText, 
					0,
					0 ,
					mTextPaint);		
		}
	    
	    /**
	     * mText must be non-null here. The bounds computed here are also used by onDraw.
	     */
	    @Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    //get the text bounds for use in calculating our specific rotated width/height below:
	    	mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
	    	setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		}

		private int measureWidth(int measureSpec) {
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);

	        int result = 0;
	        if (specMode == MeasureSpec.EXACTLY) {
	            // The parent has determined an exact size for the child.
	            result = specSize;
	        } else {
	            // Calculate width!
	            result = mTextBounds.height() + getPaddingLeft() + getPaddingRight();
	            if (specMode == MeasureSpec.AT_MOST) {
	                // Respect AT_MOST value if that was what is called for by measureSpec
	                result = Math.min(result, specSize);
	            }
	        }

	        return result;
	    }

	    private int measureHeight(int measureSpec) {
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);

	        // Cached for onDraw, so drawing relies on a prior measure pass.
	        mAscent = (int) mTextPaint.ascent();
	        if (specMode == MeasureSpec.EXACTLY) {
	            // We were told how big to be
	            result = specSize;
	        } else {
	            result = mTextBounds.width() + getPaddingLeft() + getPaddingRight();
	            if (specMode == MeasureSpec.AT_MOST) {
	                // Respect AT_MOST value if that was what is called for by measureSpec
	                result = Math.min(result, specSize);
	            }
	        }

	        return result;
	    }
	}
}
