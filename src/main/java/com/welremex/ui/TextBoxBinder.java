/*
 * Binds one metadata-described text control to an Android EditText. The constructor runs
 * initTextBox to apply layout, font, text, focus order and a key filter chosen by type, then
 * attaches a focus listener and a text watcher. Each edit writes the text back to the VLB
 * attribute, creates a ValueChange event and re-checks the enable-button rule; for Calc panel
 * commands it also evaluates a parsed expression into another TextBoxBinder. Fields named sys, dia
 * or pulse register in shared App fields with a min and a max, and the listeners and the static
 * checkSysDiaAndPulse use those three fields and App.sendButton to enable or disable sending.
 */
package com.welremex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.common.Util;
import com.welremex.mathparser.Node;
import com.welremex.mathparser.Parser;
import com.welremex.shlinfo.R;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;

public class TextBoxBinder extends ControlBinder {
	/**
	 * Allowed set for the no-Hebrew type: Latin letters, digits, dot and space. It is copied into
	 * CHARACTERS when that type is set up.
	 */
	private static String NO_HEBREW_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890. ";
	
	/**
	 * Accepted keys for the numbers and float types; each of their filters then limits where a dot
	 * or minus may go.
	 */
	private static String NUMBERS_CHARACTERS = ".-1234567890";
	private static String DIGITS_CHARACTERS = "1234567890";
	private static String NEYAR_ENG = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
	private static String NEYAR_HEB = "'קראטוןםפףךלחיעכגדשזסבהנמצתץ";
	private static String NEYAR_SYMBOLS = "*/\\()&^%$\"'";
	/**
	 * Types 6, 9 and 10 replace it during setup, and their listeners read it on each keystroke.
	 */
	private StringBuffer CHARACTERS = new StringBuffer(NEYAR_SYMBOLS + NEYAR_HEB + NEYAR_ENG
			+ DIGITS_CHARACTERS + ".- ");

	private Font font;
	/**
	 * initTextBox replaces it with the Base64-decoded valid-character list from the metadata, so
	 * it is null when the metadata gives none. The server-side controlled type is only set up when
	 * it is non-null.
	 */
	private String VALID_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890. ";

	/**
	 * True when the text last seen by afterTextChanged differs from VLB. The focus-loss handler
	 * reads it and clears it to decide whether to raise a ValueChange.
	 */
	private boolean isValueChanged = false;
	private String fieldName;
	TextBoxBinder _this = null;

	/**
	 * calculateValue clears this on the target box while it writes a result, so the target's own
	 * text watcher does not start a calculation.
	 */
	private boolean canCalculate=true;
	/**
	 * Ids parsed from an enablebutton_ command. Index 0 is the button to toggle; the remaining ids
	 * are other controls that must also hold a valid value.
	 */
	private String [] bindIdListToEnable = null;
	/**
	 * Range for sys, dia and pulse fields, parsed from the field name and read by
	 * checkSysDiaAndPulse; it stays 0 for other fields.
	 */
	private int minValue=0;
	private int maxValue=0;
	/**
	 * Latest text recorded by afterTextChanged, read by isValidValue.
	 */
	private String currentEditTextValue ="";


	/**
	 * Length limits from the metadata; -1 turns off the focus-loss length check for that side.
	 */
	private int minLengthValidation;
	private int maxLengthValidation;
	private String minLengthMessage;
	/**
	 * The EditText is created here and passed to the base class before initTextBox runs, because
	 * initTextBox reads it back through getControl. An exception thrown before the listeners are
	 * attached is printed and leaves the view without them.
	 */
	public TextBoxBinder(Handler handler, Context context,
			ControlState metadata) {
		super(handler, new EditText(context), metadata);
		try{
			_this = this;
			_metadata = metadata;

			
			// A null field name throws at trim, and the outer catch then skips all remaining
			// setup.
			fieldName=_metadata.getTextBoxFieldName().trim();

			EditText view = (EditText) getControl();
			initTextBox();
			
			view.setOnFocusChangeListener( new View.OnFocusChangeListener() {
				
				private EditText focusedView;
				
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					
					focusedView = (EditText)view;
					// All work here happens on focus loss only.
					if(!hasFocus){
						
						// Events are raised at once only when the metadata marks ValueChange as
						// critical and the value changed since the last edit. The flag is cleared
						// first, so a second focus loss does not repeat the event.
						if (_metadata.isCriticalEvent(ElementState.EVENT_VALUE_CHANGED) && isValueChanged ){
		                    isValueChanged = false;
		                    Event ev = BindingManager.createEvent(_metadata, "ValueChange", true);
		                    ev.setProperty("TX",_metadata.getAttribute("VLB"));
		                    BindingManager.raiseEvents();
		
		                }		
							try{
								// Reads the view's text directly rather than the field updated by
								// the watcher.
								String currentEditTextValue =focusedView.getText().toString();
								
								// Example: min 3, max 10 and text "ab" gives length 2 < 3, so the
								// dialog opens. Empty text with min 1 also triggers it. The same
								// minLengthMessage is shown whether the text is too short or too
								// long.
								if (currentEditTextValue != null && (((minLengthValidation != - 1) && (currentEditTextValue.length() < minLengthValidation))
										|| (maxLengthValidation != -1) && (currentEditTextValue.length() > maxLengthValidation) )) {
										FrameLayout fl = new FrameLayout(getControl().getContext());
										TextView tv = new TextView(getControl().getContext());
										tv.setText(minLengthMessage);
										tv.setTextSize(18);
										tv.setPadding(5,5,5,5);
										try{
											// Gravity depends on the message text through
											// HebrewSupporter; if that throws, the TextView keeps
											// its default gravity.
											tv.setGravity(HebrewSupporter.getComponentAlignment(Gravity.RIGHT, minLengthMessage));
										}
										catch (Exception ex){
											ex.printStackTrace();
										}
								     	fl.addView(tv);
									 	AlertDialog.Builder alert = new AlertDialog.Builder(getControl().getContext());
									 	alert.setView(fl);
									 	alert.setPositiveButton(R.string.ok, null);
									 	alert.show();								 
								}								

							    // Counterpart to afterTextChanged, which only ever enables the
							    // button: leaving any field while sys, dia or pulse is empty
							    // disables it again. It reads metadata values, not view text.
							    if(App.sysTextField!=null&&App.diaeTextField!=null&&App.pulseTextField!=null&&App.sendButton!=null){
									if(Util.isNullOrEmpty(App.sysTextField.getMetadata().getValue())||Util.isNullOrEmpty(App.diaeTextField.getMetadata().getValue())||
											Util.isNullOrEmpty(App.pulseTextField.getMetadata().getValue())){
										App.sendButton.getControl().setEnabled(false);
									}
									
								}

							}catch(Exception ex){
								ex.printStackTrace();
							}
					}
				}
			});

			
			
			view.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Runs only for panel commands starting with Calc, and never while this box is
					// itself receiving a computed result.
					if(_metadata.getPanelCommand().startsWith("Calc") && canCalculate){
						calculateValue(s.toString());
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


						
						// Enables sending once the sys, dia and pulse metadata values are all
						// non-empty; range checks live in checkSysDiaAndPulse.
						if(App.sysTextField!=null&&App.diaeTextField!=null&&App.pulseTextField!=null&&App.sendButton!=null){
							if(!Util.isNullOrEmpty(App.sysTextField.getMetadata().getValue())&&!Util.isNullOrEmpty(App.diaeTextField.getMetadata().getValue())&&
									!Util.isNullOrEmpty(App.pulseTextField.getMetadata().getValue())){
									App.sendButton.getControl().setEnabled(true);
							}
						}
						
					isValueChanged = false;
					currentEditTextValue=  s.toString();
					System.out.println( " checkBindedTextBoxes(currentEditTextValue)- >"+currentEditTextValue	);
					// When the text equals VLB, for example after setResult or clearTextBox wrote
					// it, nothing is written and no event is created.
					String currentKnownValue = _metadata.getAttribute("VLB");
					
					if ( !currentEditTextValue.equals( currentKnownValue ) )
						isValueChanged = true;
					else
						isValueChanged = false;

					
					// The VLB write is bracketed by setSuspended, the same pattern setResult and
					// clearTextBox use. The event created here carries TX but is not raised;
					// raising happens on focus loss.
					if (!_metadata.isSuspended()&&isValueChanged){
						_metadata.setSuspended(true);
						_metadata.setAttribute("VLB",
								currentEditTextValue);
						_metadata.setSuspended(false);
						Event ev = BindingManager.createEvent(_metadata, "ValueChange", true);
						ev.setProperty("TX",_metadata.getAttribute("VLB"));

					}
					
					// Re-evaluates the enable-button rule after every edit, whether or not the
					// value changed.
					checkBindedTextBoxes();
				}
			});
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Applies all metadata to the view. It runs from the constructor and again from
	 * handlePropertyChangedInternal; every step sets rather than adds, so a rerun replaces
	 * listeners and filters instead of stacking them.
	 */
	private void initTextBox() {

		String sendButtonID = null;
		
		try{
			EditText view = (EditText) getControl();
			view.setSingleLine();
			view.setEnabled(!_metadata.isReadOnly());
			view.setHint(_metadata.getAttribute(
					"IMHINT", ""));
			view.setHintTextColor(Color.LTGRAY);
			
			view.setId(Integer.valueOf(_metadata.getId()));

			// field name format: <prefix>_<min>_<max>_<send button id>
			if(getMetadata().getTextBoxFieldName()!=null&&getMetadata().getTextBoxFieldName().length()>0){
				if(getMetadata().getTextBoxFieldName().startsWith("sys") ){
					App.sysTextField = this;

					String [] tmp = Util.split(getMetadata().getTextBoxFieldName(), "_");
					minValue = Integer.valueOf(tmp[1]);
					maxValue = Integer.valueOf(tmp[2]);
					sendButtonID = tmp[3];
					
				}
				else if(getMetadata().getTextBoxFieldName().startsWith("dia")){
					App.diaeTextField = this;

					String [] tmp = Util.split(getMetadata().getTextBoxFieldName(), "_");
					minValue = Integer.valueOf(tmp[1]);
					maxValue = Integer.valueOf(tmp[2]);
					sendButtonID = tmp[3];
				}
				else if(getMetadata().getTextBoxFieldName().startsWith("pulse")){
					App.pulseTextField = this;
					String [] tmp = Util.split(getMetadata().getTextBoxFieldName(), "_");
					minValue = Integer.valueOf(tmp[1]);
					maxValue = Integer.valueOf(tmp[2]);
					sendButtonID = tmp[3];
				}
			}
			
			
			// The send button is looked up only once, by the first field that names it, and its
			// binder is taken from the state's tag. It starts disabled unless all three fields
			// already hold values.
			if(sendButtonID!=null&&App.sendButton==null){
				ComponentState meta = Session.getInstance().getStateById(sendButtonID);
			
				App.sendButton = (ImageButtonBinder) meta.getTag();
				
				if(App.sysTextField!=null&&App.diaeTextField!=null&&App.pulseTextField!=null&&App.sendButton!=null){
					if(Util.isNullOrEmpty(App.sysTextField.getMetadata().getValue())||Util.isNullOrEmpty(App.diaeTextField.getMetadata().getValue())
							||Util.isNullOrEmpty(App.pulseTextField.getMetadata().getValue())){
						App.sendButton.getControl().setEnabled(false);
					}
				}
				
			}
			
			
			// Example: enablebutton_5#7#8 makes this box toggle button 5 together with controls 7
			// and 8. The prefix test ignores case, but only the second underscore-separated part
			// is used, so the ids cannot contain an underscore.
			if(getMetadata().getButtonCommand()!=null && getMetadata().getButtonCommand().trim().length()>0){
				String txtCommand = getMetadata().getButtonCommand() ; 
				if(txtCommand.toLowerCase().startsWith("enablebutton_")){
					bindIdListToEnable = Util.split(txtCommand.split("_")[1], "#");
					checkBindedTextBoxes();
				}
			}
			
			
			minLengthValidation = _metadata.getTextBoxMinLength();
			maxLengthValidation = _metadata.getTextBoxMaxLength();

			VALID_CHARACTERS = _metadata.getTextBoxValidCharsArray();
			if (VALID_CHARACTERS != null)
				VALID_CHARACTERS = new String(Base64.decode(VALID_CHARACTERS)
						, "UTF-8");
			
			minLengthMessage = _metadata.getTextBoxErrorMessage();
			// The default is built from the first resource string, a space, the minimum, a space
			// and the second resource string, so a minimum of 3 puts " 3 " between the two parts.
			if (minLengthMessage == null || (minLengthMessage.equals(""))) {
				minLengthMessage = (getControl().getContext()).getText(R.string.min_validation_first_part).toString();
				minLengthMessage = minLengthMessage + " " + minLengthValidation + " ";
				
				String minLengthMessageSecondPart = (getControl().getContext()).getText(R.string.min_validation_second_part).toString();
				minLengthMessage = minLengthMessage + minLengthMessageSecondPart;
			}

			// Disabled metadata also blocks clicks and focus, beyond setEnabled.
			if (!_metadata.isEnabled()) {
				view.setEnabled(false);
				view.setClickable(false);
				view.setFocusable(false);
				view.setFocusableInTouchMode(false);
			}

			// Read-only fields skip the keyboard action, next-focus and filter setup entirely.
			if (_metadata.isReadOnly())
				view.setFocusable(false);
			else {
				view.setImeOptions(_metadata.getTextBoxAction());
				// The tab index is mapped to a view id; -1 means none and leaves the default focus
				// order.
				int tmpId = Session.getInstance().getControlIdByTabIndex(_metadata.getNextFocusableId());
				if(tmpId > -1)
					view.setNextFocusDownId(tmpId);

				// With a next tab index, the action clicks the control at that index when it is an
				// IClickListener and hides the keyboard. Otherwise it returns false, so the
				// platform handles the action. Without a next index, the keyboard is hidden and
				// the action consumed.
				view.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
						boolean bHandled = false;
						if(_metadata.getNextFocusableId() != -1){
							ComponentState s = Session.getInstance().getStateByTabIndex(null, _metadata.getNextFocusableId());
							if(s != null && s.getTag() != null && (s.getTag() instanceof IClickListener)){
								(( IClickListener )s.getTag()).onClick();
								InputMethodManager keyboard = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								keyboard.hideSoftInputFromWindow(textView.getWindowToken(),0);
								bHandled = true;
							}
						}
						else{
							InputMethodManager keyboard = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							keyboard.hideSoftInputFromWindow(textView.getWindowToken(),0);
							bHandled = true;
						}
						return bHandled;
					}
				});
				// Exactly one key listener is chosen by text box type. Every branch except the
				// default drops a keystroke by returning "" from filter.
				if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_SERVER_SIDE_CONTROLED
						&& VALID_CHARACTERS != null) {
					view.setKeyListener(new NumberKeyListener() {
						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							return VALID_CHARACTERS.toCharArray();
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								// Only the last inserted character is checked. On a deletion the
								// source is empty, so indexing throws and the catch returns the
								// empty source; deletions therefore always get through.
								char ch = source.toString().toCharArray()[source
								                                          .toString().length() - 1];
								// Uses ">=", as types 1 and 6 do, so the text stops at the limit.
								if (dest.toString().length() >= maxLengthValidation)
									source = "";
								else {
									if (VALID_CHARACTERS.indexOf(ch) < 0) {
										source = "";
									}
								}
							} catch (Exception ex) {
								return source;
							}
							return source;
						}
					});
				} else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_DIGITS) {
					view.setKeyListener(new NumberKeyListener() {
						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_NUMBER;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (DIGITS_CHARACTERS.toCharArray());
						}

						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								// The length is checked before the content, so at the limit every
								// insertion is dropped.
								if (dest.toString().length() >= maxLengthValidation) {
									source = "";
								} else {
									if (DIGITS_CHARACTERS.indexOf(source.toString()) < 0) {
										source = "";
									}
								}
							} catch (Exception ex) {
								return source;
							}
							return source;
						}
					});

				} else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_NUMBERS) {

					// Accepts signed decimals. Example with max length 6: once the text has 3
					// digits and no dot (3 > 6-4), further digits are dropped but a dot is still
					// accepted. After "123.", the digits 4 and 5 pass, and a third decimal is
					// dropped because 6-2 > 3.
					view.setKeyListener(new NumberKeyListener() {

						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_PHONE;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (NUMBERS_CHARACTERS.toCharArray());
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								
								int idxDot = dest.toString().indexOf(".");
								int idxMinus = dest.toString().indexOf("-");

								if (NUMBERS_CHARACTERS.indexOf(source.toString()) < 0)
									source = "";
								else if(source.equals("-")&&(idxMinus>-1||dest.toString().length()>0)){
									source = "";
								}
								else if(source.equals(".")&&dest.toString().length()==0){
									source = "";
								}
								else
									if (!source.equals(".")&& (idxDot < 0)
											&& dest.toString().length() > maxLengthValidation-4) {
										source = "";
								} else if (source.equals(".") && idxDot > 0) {
									source = "";
								} else if (idxDot > 0
										&& (dest.toString().length() - 2) > idxDot) { // at most two digits after the dot
									source = "";
								}
							} catch (Exception ex) {
								return source;
							}
							return source;
						}
					});

				} else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_NO_HEBREW) {
					// This type and the shem-niyar and symbol types replace CHARACTERS before
					// building their listener, and each listener reads it on every keystroke.
					CHARACTERS = new StringBuffer(NO_HEBREW_CHARACTERS);
					view.setKeyListener(new NumberKeyListener() {
						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (CHARACTERS.toString().toCharArray());
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								char ch = source.toString().toCharArray()[source
								                                          .toString().length() - 1];
								if (dest.toString().length() >= maxLengthValidation) {
									source = "";
								} else {
									if (CHARACTERS.toString().indexOf(ch) < 0) {
										source = "";
									}
								}

							} catch (Exception ex) {
								return source;
							}

							return source;
						}
					});
				} else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_SHEMNIYAR) {
					// Allowed set: digits, Hebrew letters from a string resource, NEYAR_SYMBOLS,
					// NEYAR_ENG and a space.
					CHARACTERS = new StringBuffer(DIGITS_CHARACTERS);
					CHARACTERS.append(getControl().getContext().getString(R.string.hebrew_chars)).append(NEYAR_SYMBOLS)
							.append(NEYAR_ENG).append(" ");
					view.setKeyListener(new NumberKeyListener() {
						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (CHARACTERS.toString().toCharArray());
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								char ch = source.toString().toCharArray()[source
								                                          .toString().length() - 1];
								if (dest.toString().length() >= maxLengthValidation) {
									source = "";
								} else {
									if (CHARACTERS.toString().indexOf(ch) < 0) {
										source = "";
									}
								}

							} catch (Exception ex) {
								return source;
							}

							return source;
						}
					});
				} else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_FLOAT_NUMBER) {

					// Positive decimals only: no leading zero or dot, and no minus anywhere.
					// Example with max length 3: after "123", a "4" is dropped but "." is
					// accepted; "123.4" and "123.45" follow, and a further digit is dropped
					// because idxDot 3 + 2 < 6.
					view.setKeyListener(new NumberKeyListener() {

						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_PHONE;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (NUMBERS_CHARACTERS.toCharArray());
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try {
								int idxDot = dest.toString().indexOf(".");

								if (NUMBERS_CHARACTERS.indexOf(source.toString()) < 0)
									source = "";

								else if (source.equals("0")&&dest.toString().length()==0) {
									source = "";
								} else if (source.equals(".")&&dest.toString().length()==0) {
									source = "";
								} else if (source.equals("-")) {
									source = "";
								}
								else if (source.equals(".") && idxDot > 0) {
									source = "";
								} else if (idxDot > 0
										&& (idxDot + 2) < dest.toString().length()) { // at most two digits after the dot
									source = "";
								} else if ((idxDot <= 0 || dest.toString().length() >= maxLengthValidation + 3)
										&& !source.equals(".")
										&& dest.toString().length() >= maxLengthValidation) { // with a dot, up to three more characters are allowed
									source = "";
								}
							} catch (Exception ex) {
								return source;
							}
							return source;
						}
					});

				}
				else if (_metadata.getTextBoxType() == ElementState.TEXT_FIELD_SYMBOL){
					// Digits, NEYAR_SYMBOLS and NEYAR_ENG only, with no space.
					CHARACTERS = new StringBuffer(DIGITS_CHARACTERS);
					CHARACTERS.append(NEYAR_SYMBOLS).append(NEYAR_ENG);
					view.setKeyListener(new NumberKeyListener() {
						public int getInputType() {
							return android.text.InputType.TYPE_CLASS_TEXT;
						}

						@Override
						protected char[] getAcceptedChars() {
							return (CHARACTERS.toString().toCharArray());
						}

						@Override
						public CharSequence filter(CharSequence source, int start,
								int end, Spanned dest, int dstart, int dend) {
							try{
							char ch = source.toString().toCharArray()[source
									.toString().length() - 1];
							if (dest.toString().length() >= maxLengthValidation) {
								source = "";
							} else {
								if (CHARACTERS.toString().indexOf(ch) < 0) {
									source = "";
								}
							}
							
						}catch(Exception ex){
							return source;
						}

							return source;
						}
					});
				}
				else{
					// The unfiltered type gets only a length cap, and only when the maximum is
					// positive.
					if (maxLengthValidation > 0) {
						InputFilter[] inf = new InputFilter[] { new InputFilter.LengthFilter(
								maxLengthValidation) };
						view.setFilters(inf);

					}

					
					view.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				// These come after the type branch, so their setInputType calls win; a numeric
				// keyboard setting also overrides the password input type.
				if (_metadata.isPassword()) {
					view.setTransformationMethod(new PasswordTransformationMethod());
					view.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
				}

				if(_metadata.getTextBoxKeyboardType() == ElementState.TEXT_FIELD_KEYBOARD_NUMERIC){
					view.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			}

			

			int width = _metadata.getWidth();
			int height = _metadata.getHeight();
			int x = _metadata.getLeft();
			int y = _metadata.getTop();

			Font font = _metadata.getFont();
			float fontSize = font.getSize();

			// -1 means unset, and half the height is used with integer division: a height of 45
			// gives 22.
			if (fontSize == -1f) {
				fontSize = height / 2;
			}


			view.setTypeface(App.font);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

			// Values beginning with IMSERVEREVENT_ (exact case here) are shown as empty text.
			// setText also fires the text watcher.
			String text = _metadata.getValue();
			if( !text.startsWith("IMSERVEREVENT_"))
				view.setText(text);		
			else
				view.setText("");

			if(getMetadata().isTextBoxBackGroundTransparent()){
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			else{
				view.setBackgroundResource(android.R.drawable.editbox_background);
			}
			
			 // Layout params are replaced only when they are already absolute ones; otherwise the
			 // parent's layout stays in effect.
			 if (view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams){
				view.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
						height, x, y));				
			 }

			// Replaces the IMHINT hint set at the start with getHint.
			view.setHint(_metadata.getHint());
			view.setHintTextColor(Color.LTGRAY);

		}
		
		catch (Exception ex){
			ex.printStackTrace();
		}			
	}
	
	@Override
	public void refresh() {
	}

	
	@Override
	public boolean isValidValue() {
		System.out.println( " checkBindedTextBoxes(meta)- >"+currentEditTextValue	);
		return currentEditTextValue.length() > 0 || ( ( _metadata.getValue() != null && _metadata.getValue().length() > 0 ) );
	}
	
	/**
	 * The button at index 0 is enabled only if this box and every control from index 1 on are
	 * valid. With only the button id in the list the loop is empty and enable stays false, so the
	 * button is disabled even when this box is valid. A missing state or tag throws; the exception
	 * is printed and the button is left as it was.
	 */
	public void checkBindedTextBoxes(){
		System.out.println( " checkBindedTextBoxes()- >"	);
		try{
			
			if (bindIdListToEnable == null || bindIdListToEnable.length ==0)
				return;

			if(isValidValue()){
				boolean enable = false;
				for(int i=1 ; i < bindIdListToEnable.length ; i++){
					ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[i]);
					ControlBinder tb = (ControlBinder) meta.getTag();
						if(!tb.isValidValue()){
							enable = false;
							break;
						}
						else
							enable=true;
				}
				
				ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[0]);
				if(meta.getTag() instanceof ImageButtonBinder){
					((ImageButtonBinder)meta.getTag()).setMeEnabled(enable);
				}
			}
			else{
				
				ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[0]);
				if(meta.getTag() instanceof ImageButtonBinder){
					((ImageButtonBinder)meta.getTag()).setMeEnabled(false);
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Returns true on error. When all three fields exist, it also enables or disables the send
	 * button to match. Non-numeric values throw and count as errors; missing fields return true
	 * without touching the button.
	 */
	public static boolean checkSysDiaAndPulse() {
		boolean error = false;

		try{
		if(App.sysTextField!=null&&App.diaeTextField!=null&&App.pulseTextField!=null){
			if(!Util.isNullOrEmpty(App.sysTextField.getMetadata().getValue())&&!Util.isNullOrEmpty(App.diaeTextField.getMetadata().getValue())&&!Util.isNullOrEmpty(App.pulseTextField.getMetadata().getValue())){
				if(Integer.valueOf(App.sysTextField.getMetadata().getValue())>App.sysTextField.maxValue){
					error = true;
				}
				else 
					if(Integer.valueOf(App.sysTextField.getMetadata().getValue())<App.sysTextField.minValue){
					error = true;
				}
				
				if(Integer.valueOf(App.diaeTextField.getMetadata().getValue())>App.diaeTextField.maxValue)
					error = true;				
				else  if(Integer.valueOf(App.diaeTextField.getMetadata().getValue())<App.diaeTextField.minValue){
					error = true;
				}
				
	
				if(Integer.valueOf(App.pulseTextField.getMetadata().getValue())>App.pulseTextField.maxValue){
					error = true;
				}
				else if(Integer.valueOf(App.pulseTextField.getMetadata().getValue())<App.pulseTextField.minValue){
					   error = true;
				}
				else{
					// The gap rule runs only when pulse is in range. Sys 120 with dia 115 gives
					// delta 5 < 10, an error; sys 140 with dia 130 gives delta 10 < 15, also an
					// error; sys 140 with dia 120 passes. Earlier range errors are never cleared
					// here.
					int sys = Integer.valueOf(App.sysTextField.getMetadata().getValue());
					int dia = Integer.valueOf(App.diaeTextField.getMetadata().getValue());
					int delta = sys - dia;
					if(sys<=130){
						if(delta<10)
							error = true;
					}
					
					if(sys>130){
						if(delta<15)
							error = true;
					}
				}
				
				if(!error)
					App.sendButton.getControl().setEnabled(true);
				else
					App.sendButton.getControl().setEnabled(false);

			}
			else{
				  // An empty value disables the button but leaves error false.
				  App.sendButton.getControl().setEnabled(false);
			}
		}
		else{
			error=true;
		}
		
		}catch(Exception ex){
			// A reading that is not a whole number is an error too.
			ex.printStackTrace();
			error = true;
		}
		return error;
	}
	public void setCanCalculate(boolean val){
		this.canCalculate = val;
	}
	/**
	 * The panel command is split on "_": part 2 is the target box id and part 3 the expression.
	 * "OnValChange" must appear after position 0. Results are rounded to two decimals, and whole
	 * results drop them, so 3.0 shows "3" and 2.456 shows "2.46". Empty input sends "", which
	 * clears the target; non-numeric input throws and leaves the target unchanged.
	 */
	public void calculateValue(String variableString){
		if(_metadata.getPanelCommand().indexOf("OnValChange")>0){
			String result_string = "";
			int bindId = -1;
			try{
				Node function;
				Float result;
				String[] bind_id_str = _metadata.getPanelCommand().split("_");
				bindId = Integer.parseInt(bind_id_str[2]);
				function = Parser.parse(bind_id_str[3]);
				
				
				if (!variableString.equalsIgnoreCase("")) {    // an empty input clears the bound result
					result = (float)(function.eval(Double.parseDouble(variableString)));
					result_string = String.format("%.2f", result); //formats result to have only 2 decimal places

					if ((int)(result.floatValue()) == result) {
						result_string = String.valueOf((int)result.floatValue());   // to display without a .00
					}
				}

				// The target's tag is cast to TextBoxBinder. canCalculate is cleared around
				// setResult because setText fires the target's watcher, which would otherwise
				// calculate its own bound value.
				ComponentState textBoxMeta = BindingManager.getStateById(bindId);
				if(textBoxMeta!=null){
					((TextBoxBinder)textBoxMeta.getTag()).setCanCalculate(false);
					((TextBoxBinder)textBoxMeta.getTag()).setResult(result_string);
					((TextBoxBinder)textBoxMeta.getTag()).setCanCalculate(true);
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows the metadata value. For a TextView control it first Base64-decodes the value and sets
	 * the alignment, keeping the raw text if decoding fails.
	 */
	public void rerefresh() {
		try {
			String text = _metadata.getValue();

			if (getControl() instanceof EditText) {
				EditText view = (EditText) getControl();
				view.setText(text);
				view.setHint(_metadata.getHint());
				view.setHintTextColor(Color.LTGRAY);
				view.postInvalidate();
			} else {
				TextView label = (TextView) getControl();
				try{
				 text = new String(Base64.decode(text), "UTF-8");				
				 label.setGravity(Gravity.TOP | HebrewSupporter.getComponentAlignment(_metadata.getTextAlignment(),text));
				}catch(Exception ex){
					
				}

				label.setText( text);	
				 label.postInvalidate();
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
		if (_metadata != null && _control != null) {
			if ( "Text".equals( e.getProperty() ) || "Value".equals( e.getProperty() ))
			 {
				String text = _metadata.getValue();
				if( !text.toUpperCase().startsWith("IMSERVEREVENT_"))
					rerefresh();
				else{
					initTextBox();
				}
			}
			else if ("Enabled".equals(e.getProperty())) {
				_control.setEnabled(_metadata.isEnabled());
			} 
			else if (e.getData().toString().equals("Top")) {
				anchor2LinearLayout(_metadata);
			} else if (e.getData().toString().equals("Left")) {
				anchor2LinearLayout(_metadata);
			} else if (e.getData().toString().equals("Width")) {
				anchor2LinearLayout(_metadata);
			} else if (e.getData().toString().equals("Height")) {
				anchor2LinearLayout(_metadata);
			}
		}
		
		checkBindedTextBoxes();
	}
	/**
	 * Unlike setResult, this does not write VLB itself; the text watcher does so if the value
	 * changed.
	 */
	public void setText(String str){
		EditText view = (EditText) getControl();
		view.setText(str);
	}
	
	@Override
	public void clearTextBox(){
		EditText view = (EditText) getControl();
		view.setText("");
		view.clearFocus();
		_metadata.setSuspended(true);
		_metadata.setAttribute("VLB", "");
		_metadata.setSuspended(false);
	}
	
	
	/**
	 * Used by calculateValue on the target box. The watcher fired by setText may already have
	 * written VLB; the suspended write then repeats the same value.
	 */
	public void setResult(String str){
		EditText view = (EditText) getControl();
		view.setText(str);
		_metadata.setSuspended(true);
		_metadata.setAttribute("VLB", str);
		_metadata.setSuspended(false);
	}
	
}
