/*
 * Shows an Android alert dialog built from the child controls of a modal form. The build is posted
 * to the handler with a 150 ms delay. Each child's metadata is turned into a binder by
 * BindingManager.createControl. A panel holding a single image becomes the dialog icon, a label
 * becomes the dialog body, and a table panel's first three children become the dialog buttons.
 * Every button click goes through handleButton, which raises a Click event and removes this form
 * from its parent form. dismiss replays handleButton for each button recorded.
 */
package com.welremex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Session;

import java.util.Enumeration;
import java.util.Vector;

public class ModalFormBinder extends ControlBinder {

	private Context _context;
	private AlertDialog.Builder alertBuilder;
	private AlertDialog alertDialog;
	/**
	 * Control states attached as dialog buttons, in attach order. handleButton reads the count and
	 * dismiss walks the list.
	 */
	private Vector<ControlState> buttons = new Vector<ControlState>();

	public ModalFormBinder(Handler handler,Context myContext, ControlState metadata) {
		// The binder's own view is an empty AbsoluteLayout; the visible content is built
		// separately into the dialog by show.
		super(handler, new AbsoluteLayout(myContext), metadata, false, false);
		if (Logger.isDebug) {
			System.out.println("ModalFormBinder()- >");
		}
	};

	// TODO: Handle width and height

	public void show(final Context  viewActivity){
		if (Logger.isDebug) {
			System.out.println("ModalFormBinder.show()- >" + _context);
		}
		_context = viewActivity;
		try{ 
			// The builder work runs on the handler after show returns, so alertBuilder,
			// alertDialog and buttons are only filled in once this delayed runnable has run.
			_handler.postDelayed(new Runnable() { public void run() {
				alertBuilder = new AlertDialog.Builder(_context);
				alertBuilder.setCancelable(true);
				alertBuilder.setTitle(App.getLocalizedHebrewString("app_name",_context));  	
				boolean buttonAdded = false;

				Enumeration en = getMetadata().getControls().elements();
				while (en.hasMoreElements()) {
					// Retrieve next metadata element
					ControlState metadata = (ControlState) en.nextElement();
					if (Logger.isDebug) {
						System.out.println("ModalFormBinder.show(metadata)- >"+ metadata);
					}

					// Create the UI control that will render the given metadata
					ControlBinder binder = BindingManager.createControl(
							getControl().getContext(), metadata);
					// Only a panel whose container holds exactly one child, and that child an
					// ImageView, is used as the icon.
					if(binder instanceof PanelBinder && 1 == ((PanelBinder)binder).getContainer().getChildCount() &&
							((PanelBinder)binder).getContainer().getChildAt(0) instanceof ImageView)
					{
						final ImageView icon = (ImageView)((PanelBinder)binder).getContainer().getChildAt(0);
						// The drawable may still be empty while a picture downloads; the callback
						// below replaces it on the shown dialog.
						alertBuilder.setIcon(icon.getDrawable());
						// A picture that is still downloading becomes the icon when it arrives.
						if (icon.getTag() instanceof PictureBoxBinder) {
							((PictureBoxBinder)icon.getTag()).onPictureShown = new Runnable() { public void run() {
								alertDialog.setIcon(icon.getDrawable());
							}};
						}
					}

					else if(binder instanceof LabelBinder){
						String text = ((TextView)binder.getControl()).getText().toString();
						try {
							// Label text is tried as Base64-encoded UTF-8. If decoding throws, the
							// raw text is kept unchanged.
							text = new String(Base64.decode(text),"UTF-8");
						} catch (Exception e) {
						}
						FrameLayout fl = new FrameLayout(_context);
						TextView tv = new TextView(_context);
						tv.setText(text);
						tv.setTextSize(18);
						tv.setPadding(5,5,5,5);
						// For Hebrew, the text is right-aligned outright, or its gravity is chosen
						// by HebrewSupporter from the text content.
						if (App.isLanguageHebrew()) {
							try {
								if (HebrewSupporter.shouldFixAlignmentInAlert) {
									tv.setGravity(Gravity.RIGHT);
								} else {
									tv.setGravity(HebrewSupporter.getComponentAlignment(Gravity.RIGHT,text));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						fl.addView(tv);

						// setView replaces any earlier view, so with several labels the last one
						// is the one shown.
						alertBuilder.setView(fl);
					}else if(binder instanceof TableLayoutPanelBinder){
						int i = 0;
						Enumeration en1 = binder.getMetadata().getControls().elements();
						while (en1.hasMoreElements()) {
							// Retrieve next metadata element
							final ControlState cs = (ControlState) en1.nextElement();
							// Buttons are assigned by position in the table panel: index 0
							// positive, 1 negative, 2 neutral. Children from the fourth on are
							// counted but not attached. The first two take localized strings for
							// their labels; only the third shows the control's own text.
							switch(i){
							case 0:
							{
								buttons.add(cs);
								alertBuilder.setPositiveButton(App.getLocalizedHebrewString("cancel",_context), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										handleButton(cs);
									}
								});
								buttonAdded = true;
							}
							break;
							case 1:
							{
								buttons.add(cs);
								alertBuilder.setNegativeButton(App.getLocalizedHebrewString("ok",_context), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										handleButton(cs);
									}
								});
								buttonAdded = true;
							}
							break;
							case 2:
							{
								buttons.add(cs);
								alertBuilder.setNeutralButton(cs.getText(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										handleButton(cs);
									}
								});
								buttonAdded = true;
							}
							break;
							}

							i++;
						}
					}
				}
				// The fallback OK button has a null listener, so it only closes the dialog. It is
				// not recorded in buttons, so handleButton never runs for it.
				if (!buttonAdded) {
					// add button only if buttons don't exists in the modal form. 
					alertBuilder.setPositiveButton(App.getLocalizedHebrewString("ok",_context), null);
				}
				// Any exception from create or show is swallowed, and no dialog appears.
				try{
					alertDialog = alertBuilder.create();
					alertDialog.show();
				}catch(Exception e){}
			}},150);

		}catch(Exception e){}
	}

	/**
	 * Clears Session.isShowProgress only when exactly one button was recorded. It then creates the
	 * Click event, raises events at once only for a critical click, and removes this form. The
	 * parent metadata's tag must be a FormBinder, or the cast throws.
	 */
	private void handleButton(ControlState metadata){
		if(buttons != null && buttons.size() == 1){
			Session.isShowProgress = false;
		}
		BindingManager.createEvent(metadata, "Click", true);
		if(metadata.isCriticalEvent(ElementState.EVENT_CLICK)){
			BindingManager.raiseEvents();
		}
		((FormBinder)getMetadata().getParent().getTag()).removeModalForm(_metadata);
		BindingManager.unregisterComponent(_metadata);
	}

	// ----------------------------------------------------------------------
	// Public methods
	// ----------------------------------------------------------------------
	public void dismiss(){
		// Each recorded button gets its Click event created, and the removal and unregister steps
		// run once per button.
		for(int i = 0;i<buttons.size();i++){
			handleButton(buttons.elementAt(i));
		}
	}
}
