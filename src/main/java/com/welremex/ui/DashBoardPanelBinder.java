/*
 * Builds and refreshes a gauge-style dashboard on an AbsoluteLayout. It has a left side image with
 * value and date labels, a dial image, a hand that rotates in proportion to the balance, a center
 * pin, and text labels for date, bounds, balance and credit. DashBoardPanelBinder keeps one static
 * instance and creates a new DashboardPanel whenever the requested Context differs from the
 * current panel's. The panel reads all values through the static _metadata, which getInstance and
 * the panel constructor overwrite, so initData uses the state most recently passed in. The
 * constructor lays out every child once; refresh only swaps texts, bitmaps and visibilities and
 * replays the hand animation.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;

import java.text.DecimalFormat;

public class DashBoardPanelBinder extends ContainerBinder
{	
	public static final int ANIMATON_STEP_COUNT = 10;
	public static final long ANIMATION_SLEEP_TIME = 250;
	int animate = 0;
	int animateStep = 0;
	int animateMax = 110;
	
	/**
	 * Static so the nested static DashboardPanel can read them; each getInstance call replaces
	 * them, which also changes what an existing panel reads on its next refresh.
	 */
	private static Context  _context = null;
	private static ControlState _metadata = null;
	
	/**
	 * The single shared binder; instanceExists reports whether one has been created, and
	 * getInstance replaces it when the screen changes.
	 */
	private static DashBoardPanelBinder _this = null;
	
	/**
	 * Private, so instances come only from getInstance; the panel is built here, so its child
	 * views are laid out and the first hand animation starts during construction.
	 */
	private DashBoardPanelBinder(Handler handler, Context context, 
            ControlState metadata) {
        super(handler, new DashboardPanel(context, metadata), metadata, false, false);
    }
	
	public static boolean instanceExists(){
		return _this != null;
	}
	
	/**
	 * Stores metadata and context in the statics before deciding whether to reuse the instance, so
	 * a reused panel's next initData reads the new state even though its constructor is not rerun.
	 */
	public static DashBoardPanelBinder getInstance(Handler handler, Context context, 
            ControlState metadata) {
		if (Logger.isDebug) System.out.println("DashBoardPanelBinder()->");
		
		_metadata = metadata;
		_context = context;
		
	    // A new screen (another context) gets its own panel.
	    if (_this == null || _this.getControl() == null || _this.getControl().getContext() != context) {
	    	_this = new DashBoardPanelBinder(handler, context, metadata);
	    } else {
	    	// A later state is observed and tagged as the first one was, so its updates show.
	    	metadata.addObserver(_this);
	    	metadata.setTag(_this);
	    }
	       
	    return _this;
	}
	
	@Override
	public void refresh(){
		if (Logger.isDebug) System.out.println("In DashboardPanelBinder refresh");
		
		if (getControl() != null)
		{
			((DashboardPanel)getControl()).refresh();
		}
	}
	
	/**
	 * Absolutely positioned gauge: every coordinate is an offset from (x, y), and sizes scale from
	 * the control's height and width while keeping each bitmap's aspect ratio.
	 */
	static class DashboardPanel extends AbsoluteLayout {
		/**
		 * The hand sweep lasts 8000 ms, and a balance equal to its bound turns the hand by
		 * MAX_ROTATION_ANGLE degrees.
		 */
		private final int HAND_ROTATION_DURATION = 8000;
		private final int MAX_ROTATION_ANGLE = 115;
		private double x = 0;
		private double y = 0;
		private double width = 0;
		private double height = 0;
		private double handWidth;
		private double handHeight;
		private long maxBalance;
		private long minBalance;
		/**
		 * balance is the parsed value; centralBalance is that value truncated to an int, and its
		 * digit count drives the center label's font size.
		 */
		private double balance;
		private int centralBalance;
		private double credit;
		private String counterBalance;
		private String date;
		private String strMaxBalance ;
		private String strMinBalance;
		private String strBalance;
		private String strCentralBalance;
		private String strCredit;
		private String strLeftCredit;
		private String strLeftTik;
		private String strLeftTikDate;
		private String strLeftCreditDate;
		/**
		 * Set from whether the left strings are empty; together they choose the left bitmap and
		 * which of the two left label sets is shown.
		 */
		private boolean leftCreditExists;
		private boolean leftTikExists;
		private int balanceColor;
		/**
		 * Static and recreated by each panel constructor; grouping by three turns 1234567 into
		 * 1,234,567 where the locale's separator is a comma.
		 */
		private static DecimalFormat decimalFormat;
		
		private ImageView left;
		private double leftPanelWidth;
		private double leftPanelHeight;
		private double leftPanelRelation;
		
		private ImageView main;
		private double mainPanelWidth;
		private double mainPanelHeight;
		private double mainPanelRelation;
		
		private ImageView hand;
		private double handRelation;
		private double handX;
		private double handY;
		
		private ImageView centerPin;
		
		private TextView dateLabel;
		private TextView minLabel;
		private TextView maxLabel;
		TextView centerBalanceLabel;
		private TextView lowerBalanceLabel;
		private TextView creditLabel;

		/**
		 * Two sets of left labels exist: the plain ones are placed for a single value near the
		 * middle of the left panel, the doule-prefixed ones for both values, one high and one low;
		 * only one set is shown at a time.
		 */
		private TextView leftCreditLabel;
		private TextView douleLeftCreditLabel;
		private TextView leftCreditDateLabel;
		private TextView douleLeftCreditDateLabel;
		private TextView leftTikLabel;
		private TextView douleLeftTikLabel;
		private TextView leftTikDateLabel;
		private TextView douleLeftTikDateLabel;
		
		
		/**
		 * Re-reads every dashboard string from _metadata and parses the numbers. Strings are reset
		 * to empty first, so a getter that throws leaves the later strings empty rather than
		 * stale. Numeric fields are not reset, so a failed parse keeps their previous values,
		 * which are zero before the first successful run.
		 */
		private void initData(){
			if (Logger.isDebug) System.out.println("DashboardPanel.initData()->");
			
			counterBalance = "";
			strBalance = "";
			strMaxBalance = "";
			strMinBalance = "";
			strCredit = "";
			date = "";
			strLeftCredit = "";
			strLeftTik = "";
			strLeftCreditDate = "";
			strLeftTikDate = "";
			
			try{
				strMaxBalance = _metadata.getDashBoardTop().trim();
				strMinBalance = _metadata.getDashBoardBot().trim();
				strCredit = _metadata.getDashBoardCredit().trim();
				strBalance = _metadata.getDashBoardItra().trim();
				date = _metadata.getDashBoardDate().trim();
				
				strLeftTik = _metadata.getDashBoardLeftTik().trim();
				strLeftTikDate = _metadata.getDashBoardLeftTikDate().trim();
				strLeftCredit = _metadata.getDashBoardLeftCredit().trim();
				strLeftCreditDate = _metadata.getDashBoardLeftCreditDate().trim();
				
				// The exists flags are set before any number is parsed, so a bad numeric string
				// does not change which left panel is shown.
				if (strLeftCredit.equals(""))
				{	leftCreditExists = false; }
				else
				{	leftCreditExists = true; }
				if (strLeftTik.equals(""))
				{	leftTikExists = false; }
				else
				{	leftTikExists = true; }
				
				if (Logger.isDebug) System.out.println("strMax->"+strMaxBalance);
				if (Logger.isDebug) System.out.println("strMin->"+strMinBalance);
				if (Logger.isDebug) System.out.println("strCredit->"+strCredit);
				if (Logger.isDebug) System.out.println("strBalance->"+strBalance);
				if (Logger.isDebug) System.out.println("strDate->"+date);
				
				if (Logger.isDebug) System.out.println("strLeftCredit->"+strLeftCredit);
				if (Logger.isDebug) System.out.println("strLeftTik->"+strLeftTik);
				if (Logger.isDebug) System.out.println("strLeftTikDate->"+strLeftTikDate);
				if (Logger.isDebug) System.out.println("strLeftCreditDate->"+strLeftCreditDate);
				
				// Commas are stripped only from the balance, so "1,234.50" parses to 1234.5. The
				// bounds go straight to Long.parseLong, so a grouped bound such as "10,000" throws
				// and skips the remaining parses, leaving max, min and credit unchanged.
				String tmp = strBalance.replaceAll(",", "");
			
				balance = Double.parseDouble(tmp);
				
				maxBalance = Long.parseLong(strMaxBalance);
				minBalance = Long.parseLong(strMinBalance);
				credit = Double.valueOf(strCredit.trim()).doubleValue();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
			// Draws green color in case of balance > 0
			if(balance>0){
				balanceColor = Color.parseColor("#32cd32");
			} else{
				balanceColor = Color.RED;
			}
			// Casting truncates toward zero, so 1234.9 gives 1234 and -56.7 gives -56; refresh
			// measures this string, including any minus sign, for the font size.
			centralBalance= (int) balance;
			strCentralBalance = Integer.toString(centralBalance);
		}
		/**
		 * Builds the whole view tree once. The statics are set before initData because initData
		 * reads _metadata, and initData must run before layout because the exists flags choose the
		 * left bitmap.
		 */
		public DashboardPanel(Context context, 
                ControlState metadata){
			 
			super(context);
			
			decimalFormat = new DecimalFormat();
			decimalFormat.setGroupingUsed(true);
		    decimalFormat.setGroupingSize(3);
			
			_metadata = metadata;
			_context = context;
			
			initData();
			
			this.setFocusable(true);
			this.setClickable(true);
		
			// x and y, taken from the state's right and bottom values, serve as the left and top
			// offsets of every child below.
			x= metadata.getRight();
			y=metadata.getBottom();
			
			
			
			width=metadata.getWidth();
			
			////////////////////////////////////
			
			left = new ImageView(context);
			// If both values exist the double panel is used; if only credit exists, the credit
			// panel. Otherwise the tik panel is used, including when neither value exists.
			Bitmap bLeft;
			int leftPanelToLoad = 0;
			
			if (leftCreditExists && leftTikExists){
				leftPanelToLoad = R.drawable.left_double_panel;
			}
			else if (leftCreditExists){
				leftPanelToLoad = R.drawable.left_credit;
			}
			else 
				leftPanelToLoad = R.drawable.left_tik;
			
			bLeft = BitmapFactory.decodeResource(getResources(), leftPanelToLoad); 
			left.setImageBitmap(bLeft);
			leftPanelWidth = bLeft.getWidth();
			leftPanelHeight =  bLeft.getHeight();
			height = metadata.getHeight();
			// Scales the left panel to the full control height while keeping the bitmap's aspect
			// ratio: a 100x300 bitmap (relation 3) at height 600 becomes 200 wide.
			leftPanelRelation = leftPanelHeight/ leftPanelWidth;
			leftPanelWidth = height/leftPanelRelation;
			
			addView(left, new AbsoluteLayout.LayoutParams((int)leftPanelWidth, (int)height , (int) x, (int) y));
			
			////////////////////////////////////////////////
			
			main = new ImageView(context);
			Bitmap bMain = BitmapFactory.decodeResource(getResources(), R.drawable.dbmain); 
			main.setImageBitmap(bMain);
			mainPanelWidth = bMain.getWidth();
			mainPanelHeight =  bMain.getHeight();
			height = metadata.getHeight();
			mainPanelRelation = mainPanelHeight/ mainPanelWidth;
			// The dial width is the smaller of its aspect-correct width at full height and the
			// width left beside the left panel. Example: a 400x300 bitmap (relation 0.75) at
			// height 600 wants 800, but with width 700 and a 200-wide left panel it gets 500,
			// making mainPanelHeight 375. The view itself still gets the full control height.
			mainPanelWidth = Math.min(height/mainPanelRelation, width-leftPanelWidth);
			mainPanelHeight = mainPanelWidth*mainPanelRelation;
			
			addView(main, new AbsoluteLayout.LayoutParams((int)mainPanelWidth, (int)height ,(int) ( x + leftPanelWidth ), (int) y));
			
			/////////////////////////////////////////
			
			hand = new ImageView(context);
			Bitmap bHand = BitmapFactory.decodeResource(getResources(), R.drawable.dbhand); 
			hand.setImageBitmap(bHand);
			// The hand keeps its bitmap width, but its height becomes 18% of the dial width. It is
			// centered horizontally on the dial with its bottom edge at the control's vertical
			// middle.
			handWidth = bHand.getWidth();
			handHeight =  bHand.getHeight();
			handRelation = handHeight/ handWidth;
			height = metadata.getHeight();
			handHeight = mainPanelWidth*0.18;
			handX = x + leftPanelWidth +mainPanelWidth/2-handWidth/2;
			handY = y + height/2-handHeight;
			addView(hand, new AbsoluteLayout.LayoutParams((int)handWidth, (int)handHeight, (int) handX,(int) handY));
		
			////////////////////////////////////////////
			
			centerPin = new ImageView(context);
			Bitmap bCenterPin = BitmapFactory.decodeResource(getResources(), R.drawable.dbcenter); 
			centerPin.setImageBitmap(bCenterPin);
			// The pin keeps its bitmap size; dividing by 1.8 instead of 2 shifts it slightly left
			// of the dial's center, and 0.85 of its height sits above the middle line.
			double centerPinWidth = bCenterPin.getWidth();
			double centerPinHeight =  bCenterPin.getHeight();
			
			height = metadata.getHeight();
			double centerPinX = x + leftPanelWidth + mainPanelWidth/2-centerPinWidth/1.8;
			double centerPinY = y + height/2 - 0.85*centerPinHeight;
			addView(centerPin, new AbsoluteLayout.LayoutParams((int)centerPinWidth, (int)centerPinHeight, (int) centerPinX, (int) centerPinY));
		
			////////////////////////////////////////////
			  
		    dateLabel = new TextView(context);
			dateLabel.setText(date);
			dateLabel.setTextColor(Color.BLACK);
			dateLabel.setTypeface(Typeface.SANS_SERIF);
			dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			try {
				// HebrewSupporter supplies the alignment from the state's text alignment and the
				// date text; if it throws, the label keeps its default gravity with the other
				// settings already applied.
				dateLabel.setGravity(Gravity.TOP | HebrewSupporter.getComponentAlignment(_metadata.getTextAlignment(), date));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			addView(dateLabel,new AbsoluteLayout.LayoutParams((int)(mainPanelWidth-mainPanelWidth/30), (int)mainPanelHeight ,(int) (x + leftPanelWidth), (int)(y + height/2-mainPanelHeight/2.05)));
		

			////////////////////////////////////////////
			
			minLabel = new TextView(context);
			// Bounds are formatted here from their strings; refresh instead formats the longs that
			// initData parsed.
			minLabel.setText(decimalFormat.format(Long.parseLong(strMinBalance)));
			minLabel.setTextColor(Color.BLACK);			
			minLabel.setTypeface(Typeface.SANS_SERIF);
			minLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			
			addView(minLabel,new AbsoluteLayout.LayoutParams((int)(mainPanelWidth-mainPanelWidth/30), (int)mainPanelHeight ,(int) (x + leftPanelWidth +width*0.08),(int) (y + height/2+mainPanelHeight/10)));
			
			////////////////////////////////////////////	
			
			maxLabel = new TextView(context);
			maxLabel.setText(decimalFormat.format(Long.parseLong(strMaxBalance)));
			maxLabel.setTextColor(Color.BLACK);
			maxLabel.setTypeface(Typeface.SANS_SERIF);
			maxLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			
			addView(maxLabel,new AbsoluteLayout.LayoutParams((int)(mainPanelWidth-mainPanelWidth/30), (int)mainPanelHeight ,(int) (x + leftPanelWidth +mainPanelWidth*0.7),(int) (y + height/2+mainPanelHeight/10)));
			
		
			////////////////////////////////////////////////		
				
			centerBalanceLabel = new TextView(context);
			// Hidden until the hand animation ends, so the number appears only once the hand has
			// reached it; the animation listener below makes it visible.
			centerBalanceLabel.setText(strBalance);
			centerBalanceLabel.setTextColor(balanceColor);
			centerBalanceLabel.setTypeface(Typeface.SANS_SERIF);
			// Text size is set in refresh()
			centerBalanceLabel.setGravity(Gravity.CENTER);
					
			centerBalanceLabel.setVisibility(View.INVISIBLE); // w8 for animation to end
			
			// Sized to a sixth of the dial width and an eighth of its height just below the dial's
			// middle, which is why refresh scales its font to the digit count.
			addView(centerBalanceLabel,new AbsoluteLayout.LayoutParams((int)mainPanelWidth/6, (int)(mainPanelHeight/8) ,(int) (x + leftPanelWidth+mainPanelWidth*0.42), (int)(y + height/2+mainPanelHeight/20)));
			
			////////////////////////////////////////////////	
			
			lowerBalanceLabel = new TextView(context);
			// Shows the balance string as read, with its original separators, unlike the center
			// label, which refresh sets to the truncated number.
			lowerBalanceLabel.setText(strBalance);
			lowerBalanceLabel.setTextColor(Color.BLACK);
			lowerBalanceLabel.setTypeface(Typeface.SANS_SERIF);
			lowerBalanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			lowerBalanceLabel.setGravity(Gravity.RIGHT);
			
			addView(lowerBalanceLabel,new AbsoluteLayout.LayoutParams((int)(mainPanelWidth-mainPanelWidth/30), (int)mainPanelHeight ,(int) (x + leftPanelWidth),(int) (y + height/2+mainPanelHeight/3)));
		
	
			////////////////////////////////////////////////
			
			creditLabel = new TextView(context);
			creditLabel.setText(strCredit);
			creditLabel.setTextColor(Color.BLACK);
			creditLabel.setTypeface(Typeface.SANS_SERIF);
			creditLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			creditLabel.setGravity(Gravity.LEFT);
			
			addView(creditLabel,new AbsoluteLayout.LayoutParams((int)mainPanelWidth/2, (int)mainPanelHeight ,(int) (x + leftPanelWidth+width*0.035),(int) (y + height/2+mainPanelHeight/3)));
		
			/////////////////////////////
			
			leftCreditLabel = new TextView(context);
			// All eight left labels start hidden and are added to the layout whichever values
			// exist; the block after the addView calls picks the visible set.
			leftCreditLabel.setText(strLeftCredit);
			leftCreditLabel.setTextColor(Color.BLACK);
			leftCreditLabel.setTypeface(Typeface.SANS_SERIF);
			leftCreditLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			leftCreditLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			leftCreditLabel.setVisibility(View.INVISIBLE);
			
			douleLeftCreditLabel = new TextView(context);
			douleLeftCreditLabel.setText(strLeftCredit);
			douleLeftCreditLabel.setTextColor(Color.BLACK);
			douleLeftCreditLabel.setTypeface(Typeface.SANS_SERIF);
			douleLeftCreditLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			douleLeftCreditLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			douleLeftCreditLabel.setVisibility(View.INVISIBLE);
			
			///////
			
			leftCreditDateLabel = new TextView(context);
			leftCreditDateLabel.setText(strLeftCreditDate);
			leftCreditDateLabel.setTextColor(Color.BLACK);
			leftCreditDateLabel.setTypeface(Typeface.SANS_SERIF);
			leftCreditDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			leftCreditDateLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			leftCreditDateLabel.setVisibility(View.INVISIBLE);
			
			douleLeftCreditDateLabel = new TextView(context);
			douleLeftCreditDateLabel.setText(strLeftCreditDate);
			douleLeftCreditDateLabel.setTextColor(Color.BLACK);
			douleLeftCreditDateLabel.setTypeface(Typeface.SANS_SERIF);
			douleLeftCreditDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			douleLeftCreditDateLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			douleLeftCreditDateLabel.setVisibility(View.INVISIBLE);
			
			//////
			
			leftTikLabel = new TextView(context);
			leftTikLabel.setText(strLeftTik);
			leftTikLabel.setTextColor(Color.BLACK);
			leftTikLabel.setTypeface(Typeface.SANS_SERIF);
			leftTikLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			leftTikLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			leftTikLabel.setVisibility(View.INVISIBLE);
			
			douleLeftTikLabel = new TextView(context);
			douleLeftTikLabel.setText(strLeftTik);
			douleLeftTikLabel.setTextColor(Color.BLACK);
			douleLeftTikLabel.setTypeface(Typeface.SANS_SERIF);
			douleLeftTikLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			douleLeftTikLabel.setGravity(Gravity.CENTER_HORIZONTAL);			
			douleLeftTikLabel.setVisibility(View.INVISIBLE);
			
			//////
			
			leftTikDateLabel = new TextView(context);
			leftTikDateLabel.setText(strLeftTikDate);
			leftTikDateLabel.setTextColor(Color.BLACK);
			leftTikDateLabel.setTypeface(Typeface.SANS_SERIF);
			leftTikDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			leftTikDateLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			leftTikDateLabel.setVisibility(View.INVISIBLE);
			
			douleLeftTikDateLabel = new TextView(context);
			douleLeftTikDateLabel.setText(strLeftTikDate);
			douleLeftTikDateLabel.setTextColor(Color.BLACK);
			douleLeftTikDateLabel.setTypeface(Typeface.SANS_SERIF);
			douleLeftTikDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			douleLeftTikDateLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			douleLeftTikDateLabel.setVisibility(View.INVISIBLE);
			
			//
			
			addView(douleLeftCreditLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth), (int)mainPanelHeight ,(int) x,(int) (y + height/4)));
			// The double layout puts credit and its date high (25% and 32% of height) and tik and
			// its date low (70% and 77%). The single layout puts each pair near the middle (credit
			// at 50%/57%, tik at 45%/52%). Date labels are 60% of the left width and inset by 20%,
			// so they sit centered under their value.
			addView(douleLeftCreditDateLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth*0.6), (int)mainPanelHeight ,(int) (x + leftPanelWidth*0.2),(int) (y + height*0.32)));			
			addView(douleLeftTikDateLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth*0.6), (int)mainPanelHeight ,(int) (x + leftPanelWidth*0.2),(int) (y + height*0.77)));
			addView(douleLeftTikLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth), (int)mainPanelHeight ,(int) (x),(int) (y + height*0.7)));
			
			addView(leftCreditLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth), (int)mainPanelHeight ,(int) x,(int) (y + height*0.5)));
			addView(leftCreditDateLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth*0.6), (int)mainPanelHeight ,(int) (x + leftPanelWidth*0.2),(int) (y + height*0.57)));
			addView(leftTikLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth), (int)mainPanelHeight ,(int) (x),(int) (y + height*0.45)));
			addView(leftTikDateLabel,new AbsoluteLayout.LayoutParams((int)(leftPanelWidth*0.6), (int)mainPanelHeight ,(int) (x + leftPanelWidth*0.2),(int) (y + height*0.52)));
			
			// Visibility follows the same three-way choice as the bitmap, so when neither value
			// exists the empty tik labels are the ones shown.
			if (leftCreditExists && leftTikExists){
				douleLeftCreditLabel.setVisibility(View.VISIBLE);
				douleLeftCreditDateLabel.setVisibility(View.VISIBLE);
				douleLeftTikDateLabel.setVisibility(View.VISIBLE);
				douleLeftTikLabel.setVisibility(View.VISIBLE);
			}
			else if (leftCreditExists){
				leftCreditLabel.setVisibility(View.VISIBLE);
				leftCreditDateLabel.setVisibility(View.VISIBLE);
			}
			else{
				leftTikLabel.setVisibility(View.VISIBLE);
				leftTikDateLabel.setVisibility(View.VISIBLE);			
			}
			
			/////////////////////////////////////////////////
			
			double rotationProportion;
			
			// Positive balances are measured against the max bound, all others against the min
			// bound with the sign flipped. Example: balance 500 with max 1000 gives 0.5, so the
			// hand turns 57.5 degrees; balance -200 with min -1000 gives -0.2, or -23 degrees.
			if(balance>0)
				rotationProportion = balance / maxBalance;
			else
				rotationProportion = - balance / minBalance;
			
			float f = (float) (MAX_ROTATION_ANGLE*rotationProportion);
			
			// The pivot is in the hand view's own pixels, a third across its bitmap width and 88%
			// down its scaled height. fillAfter keeps the hand at the final angle instead of
			// snapping back.
			RotateAnimation ra = new RotateAnimation(0, f, (float)(handWidth/3), (float)(handHeight*0.88));
			ra.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a){}
				public void onAnimationRepeat(Animation a){}
				public void onAnimationEnd(final Animation a){
					centerBalanceLabel.setVisibility(View.VISIBLE);
				}
			});		
			
			ra.setDuration(HAND_ROTATION_DURATION);
			
			ra.setFillAfter(true);
			hand.startAnimation(ra);		
		}
		
		/**
		 * Re-reads the state and updates the existing children in place; no view is re-added and
		 * no position or size is recalculated, so a left bitmap of a different shape is drawn into
		 * the bounds set at construction.
		 */
		public void refresh(){
			
			if (Logger.isDebug) System.out.println("In DashboardPanel refresh()");
			initData();
			// Override left bitmap
			int leftPanelToLoad = 0;
			
			// Unlike the constructor, when neither credit nor tik exists the left image is
			// cleared.
			if (leftCreditExists && leftTikExists){
				leftPanelToLoad = R.drawable.left_double_panel;
				Bitmap bLeft = BitmapFactory.decodeResource(getResources(), leftPanelToLoad); 
				left.setImageBitmap(bLeft);
			}
			else if (leftCreditExists){
				leftPanelToLoad = R.drawable.left_credit;
				Bitmap bLeft = BitmapFactory.decodeResource(getResources(), leftPanelToLoad); 
				left.setImageBitmap(bLeft);
			}
			else if (leftTikExists){
				leftPanelToLoad = R.drawable.left_tik;
				Bitmap bLeft = BitmapFactory.decodeResource(getResources(), leftPanelToLoad); 
				left.setImageBitmap(bLeft);
			}
			else
			{
				left.setImageBitmap(null);
			}
			
			// Override text fields
			dateLabel.setText(date);
			
			// The bounds that initData parsed; a value it could not parse stays as it was.
			minLabel.setText(decimalFormat.format(minBalance));
			
			maxLabel.setText(decimalFormat.format(maxBalance));
						
			// Shows the balance truncated toward zero, so no fraction appears in the center.
			centerBalanceLabel.setText(Long.toString((long) balance));
			centerBalanceLabel.setTextColor(balanceColor);
					
			// Shrink the font as the balance gets longer
			double decimalTextSize = mainPanelWidth/(10+3.7*((double)strCentralBalance.length()));
			// The font shrinks as the integer part gets longer. Example: dial width 500 and
			// "12345" give 500/(10+18.5), about 17.5, truncated to 17, plus 1, so 18 dip. The
			// floor keeps it from going below 3.
			int realTextSize= (int) decimalTextSize + 1; 
			if (realTextSize<3) realTextSize = 3;
			centerBalanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, realTextSize);
			
			centerBalanceLabel.setVisibility(View.INVISIBLE); // w8 for animation to end
			
						
			lowerBalanceLabel.setText(strBalance);
			
			creditLabel.setText(strCredit);
						
			leftCreditLabel.setText(strLeftCredit);
			leftCreditDateLabel.setText(strLeftCreditDate);
			
			leftTikLabel.setText(strLeftTik);
			leftTikDateLabel.setText(strLeftTikDate);
			
			douleLeftCreditLabel.setText(strLeftCredit);
			douleLeftCreditDateLabel.setText(strLeftCreditDate);
			
			douleLeftTikLabel.setText(strLeftTik);
			douleLeftTikDateLabel.setText(strLeftTikDate);
			
			// Every left label is hidden first so that labels from the previous set do not stay
			// visible when the set changes.
			leftCreditLabel.setVisibility(View.INVISIBLE);
			leftCreditDateLabel.setVisibility(View.INVISIBLE);
			leftTikLabel.setVisibility(View.INVISIBLE);
			leftTikDateLabel.setVisibility(View.INVISIBLE);		
			douleLeftCreditLabel.setVisibility(View.INVISIBLE);
			douleLeftCreditDateLabel.setVisibility(View.INVISIBLE);
			douleLeftTikDateLabel.setVisibility(View.INVISIBLE);		
			douleLeftTikLabel.setVisibility(View.INVISIBLE);		
			
			if (leftCreditExists && leftTikExists){
				douleLeftCreditLabel.setVisibility(View.VISIBLE);
				douleLeftCreditDateLabel.setVisibility(View.VISIBLE);
				douleLeftTikDateLabel.setVisibility(View.VISIBLE);
				douleLeftTikLabel.setVisibility(View.VISIBLE);
			}
			else if (leftCreditExists){
				leftCreditLabel.setVisibility(View.VISIBLE);
				leftCreditDateLabel.setVisibility(View.VISIBLE);		
			}
			else{
				leftTikLabel.setVisibility(View.VISIBLE);
				leftTikDateLabel.setVisibility(View.VISIBLE);				
			}			
			
			/////////////////////////////////////////////////
			
			double rotationProportion; 
			
			// Same mapping as in the constructor; the new animation starts at 0 degrees, so the
			// hand sweeps again from rest rather than from its previous angle, and the center
			// label stays hidden until it ends.
			if(balance>0)
				rotationProportion = balance / maxBalance;
			else
				rotationProportion = - balance / minBalance;
			
			float f = (float) (MAX_ROTATION_ANGLE*rotationProportion);
						
			RotateAnimation ra = new RotateAnimation(0, f, (float)(handWidth/3), (float)(handHeight*0.88));
			ra.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a){}
				public void onAnimationRepeat(Animation a){}
				public void onAnimationEnd(final Animation a){
			
					centerBalanceLabel.setVisibility(View.VISIBLE);
				}
			});		
			ra.setDuration(HAND_ROTATION_DURATION);
			ra.setFillAfter(true);
				
			
			// Requests a redraw for the new texts and bitmap before the sweep starts.
			this.postInvalidate();	
			left.refreshDrawableState();
			hand.startAnimation(ra);			
		}
	}

}
