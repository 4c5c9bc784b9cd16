/*
 * Handles clicks on a server-described button by choosing exactly one action from its
 * ControlState, in priority order: toggle a two-state button's text, show a hint dialog, dispatch
 * a button command by its prefix, send a critical click, or expand an accordion group. Most
 * command branches follow one sequence: queue events with BindingManager.createEvent, copy the
 * metadata's progress-bar flag into Session.isShowProgress, then call BindingManager.raiseEvents.
 * Shared static state in Session and App (message type, message text, language, registration) is
 * written here for other code to read.
 */
package com.welremex.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.IdeoMobileService;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.Session;
import com.welremex.state.SessionEvent;
import com.welremex.ui.custom.TwoStateButtonBinder;
import com.welremex.ui.custom.expandablelist.ExpandableListBinder;
import com.welremex.ui.custom.sidepoppanel.SidePopPanelBinder;

import java.io.UnsupportedEncodingException;

public class ButtonListener implements View.OnClickListener {

  /**
   * Its tag is expected to be the ControlBinder of this button; onClick casts it to check the
   * bound control's enabled flag.
   */
  private ControlState _metadata;
  private Context _context;

  public ButtonListener(Context context, ControlState metadata) {
    this._metadata = metadata;
    this._context = context;
  }

  public void onClick(View button) {

    System.out.println("onClick()->" + _metadata);

    // Both the metadata and the bound control must be enabled; otherwise the click is ignored
    // entirely, including the pressed-state reset at the end.
    if (_metadata.isEnabled()) {
      if (((ControlBinder) _metadata.getTag()).getControl().isEnabled()) {
        // check whether we should do something special
        if (_metadata.getSecondButtonText() != null && _metadata.getSecondButtonText().length() > 0) {
          ((TwoStateButtonBinder.TwoStateButtonControl) (button)).switchText();
        } else if (_metadata.getHint() != null && _metadata.getHint().length() > 0) {
          String text = _metadata.getHint();
          // The hint may be Base64-encoded UTF-8; text is only reassigned after decoding succeeds,
          // so on any failure the raw hint is shown as it is.
          try {
            text = new String(Base64.decode(text), "UTF-8");
          } catch (Exception e) {
          }
          FrameLayout fl = new FrameLayout(_context);
          TextView tv = new TextView(_context);
          tv.setText(Html.fromHtml(text));
          tv.setTextSize(18);
          tv.setPadding(5, 5, 5, 5);
          // For Hebrew, the text is either forced to the right or aligned by HebrewSupporter from
          // the hint text; alignment errors are printed and the dialog still shows.
          if (App.isLanguageHebrew()) {
            try {
              if (HebrewSupporter.shouldFixAlignmentInAlert) {
                tv.setGravity(Gravity.RIGHT);
              } else {
                tv.setGravity(HebrewSupporter.getComponentAlignment(Gravity.RIGHT, text));
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          fl.addView(tv);
          AlertDialog.Builder alert = new AlertDialog.Builder(_context);
          alert.setView(fl);
          // The dialog cannot be dismissed by back or an outside tap, so the OK button, whose
          // listener does nothing, is the only way to close it.
          alert.setCancelable(false);
          alert.setIcon(android.R.drawable.ic_dialog_alert);
          alert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
          });

          alert.show();
        } else if (_metadata.getButtonCommand() != null && _metadata.getButtonCommand().length() > 0) {
          String txtCommand = _metadata.getButtonCommand();
          if (Logger.isDebug) Log.w("Trace: ", "txtCommand: " + txtCommand);

          // Prefixes are tested in this order and the first match wins; "sos", "link" and
          // "invalidinput" ignore case, the others do not, and "lang" matches anywhere in the
          // command. An unmatched command does nothing except reset the pressed state.
          if (txtCommand.startsWith("enableButton")) {
            BindingManager.createEvent(_metadata, "Click", true);
            Session.isShowProgress = _metadata.isShowProgressBar();
            BindingManager.raiseEvents();
          } else if (txtCommand.startsWith("cmd_firstStart")) {
            System.out.println("cmd_firstStart");
            // The registration flag and subscription are saved before the click event is queued
            // and raised.
            App.isRegistered = true;
            Session.getInstance().saveSubscription();
            BindingManager.createEvent(_metadata, "Click", true);
            Session.isShowProgress = _metadata.isShowProgressBar();
            BindingManager.raiseEvents();
          } else if (txtCommand.toLowerCase().startsWith("sos")) {
            if (Logger.isDebug) Log.w("Trace: ", " 1 Geo Coordinates: " + Session.MessageToServer);
            // The location message, formatted as latitude#longitude, is sent only if the service
            // has a location; the phone call below is attempted either way.
            if (IdeoMobileService._location != null) {
              Session.TypeMessage = Session.TP_MESSAGE_LOCATION;
              Session.MessageToServer = String.valueOf(IdeoMobileService._location.getLatitude()) + "#" + String.valueOf(IdeoMobileService._location.getLongitude());
              Session.isSendMessageToServer = true;
              BindingManager.createEvent(_metadata, "Click", true);
              Session.isShowProgress = _metadata.isShowProgressBar();
              BindingManager.raiseEvents();
            }
            // The number is whatever follows the last underscore, so "sos_5551234" dials 5551234;
            // a command without an underscore dials the whole command text.
            txtCommand = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);
            if (Logger.isDebug) Log.w("Trace: ", "SOS phone: " + txtCommand);
            try {
              Intent intent = new Intent(Intent.ACTION_CALL);
              intent.setData(Uri.parse("tel:" + txtCommand));
              // Any failure to start the call, such as a missing call permission, is swallowed
              // silently.
              _context.startActivity(intent);

            } catch (Exception e) {
            }

          } else if (txtCommand.toLowerCase().startsWith("link")) {
            String txtToken = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);
            ActivityBase.getInstance().startWeb(txtToken);
          } else if (txtCommand.toLowerCase().startsWith("invalidinput")) {
            String txtToken = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);
            // When checkSysDiaAndPulse returns true, the token after the last underscore is
            // Base64-decoded with the default charset and shown as an alert, and no event is sent;
            // otherwise the click goes to the server.
            if (TextBoxBinder.checkSysDiaAndPulse()) {
              ActivityBase.getInstance().buildAlertMessageWrongData(new String((Base64.decode(txtToken))));
            } else {
              BindingManager.createEvent(_metadata, "Click", true);
              Session.isShowProgress = _metadata.isShowProgressBar();
              BindingManager.raiseEvents();
            }
          } else if (txtCommand.startsWith("email")) {
            txtCommand = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The text after the last underscore becomes the only recipient address; the intent is
            // started from the current ActivityBase rather than from _context.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{txtCommand});
            emailIntent.setType("text/plain");
            ActivityBase.getInstance().startActivity(emailIntent);
          } else if (txtCommand.startsWith("Contacts")) {
            // The full command, prefix included, is handed to the session's observers as a contact
            // request.
            Session.getInstance().notifyObserver(new SessionEvent(Session.getInstance(), SessionEvent.TYPE_SET_GET_CONTACT, txtCommand));
          } else if (txtCommand.startsWith("switch")) {
            // Expects at least four underscore-separated parts: part 2 is the Base64 HTML message,
            // and part 3 is the session id, which is only read when OK is pressed.
            final String[] tmp = txtCommand.split("_");
            FrameLayout fl = new FrameLayout(_context);
            TextView tv = new TextView(_context);
            String msg = tmp[2];
            try {
              tv.setText(Html.fromHtml(new String(Base64.decode(msg), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            tv.setTextSize(18);
            tv.setPadding(5, 5, 5, 5);
            if (App.isLanguageHebrew()) {
              try {
                if (HebrewSupporter.shouldFixAlignmentInAlert) {
                  tv.setGravity(Gravity.RIGHT);
                } else {
                  // Alignment is computed from the decoded text actually set on the view, not from
                  // the encoded part.
                  tv.setGravity(HebrewSupporter.getComponentAlignment(Gravity.RIGHT, tv.getText().toString()));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            fl.addView(tv);
            AlertDialog.Builder alert = new AlertDialog.Builder(_context);
            alert.setView(fl);
            alert.setCancelable(false);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                try {
                  // OK launches ActivityLauncher with the session id, finishes the current
                  // activity and ends the process; if any step throws, the store page for the
                  // package opens instead.
                  Intent intent = new Intent(Intent.ACTION_MAIN);
                  intent.putExtra("sessionId", tmp[3]);
                  intent.setComponent(new ComponentName("com.welremex.shlinfo", "com.welremex.shlinfo.ActivityLauncher"));
                  intent.addCategory(Intent.CATEGORY_LAUNCHER);
                  ActivityBase.getInstance().startActivity(intent);
                  ActivityBase.getInstance().finish();
                  System.exit(0);
                } catch (Exception e) {
                  ActivityBase.getInstance().startWeb("market://details?id=com.welremex.shlinfo");
                }

              }
            });
            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

              }
            });

            alert.show();
          } else if (txtCommand.startsWith("syncTime")) {

            // The target control id follows the last underscore. Its ValueChange event, carrying
            // the current epoch milliseconds as TX and VLB with TRG true, is queued before this
            // button's Click, so both are pending when raiseEvents runs.
            txtCommand = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);
            String tmp = String.valueOf(System.currentTimeMillis());

            Event ev = BindingManager.createEvent(BindingManager.getStateById(txtCommand), "ValueChange", true);
            ev.setProperty("TX", tmp);
            ev.setProperty("VLB", tmp);
            ev.setProperty("TRG", "true");

            BindingManager.createEvent(_metadata, "Click", true);
            Session.isShowProgress = _metadata.isShowProgressBar();
            BindingManager.raiseEvents();

          } else if (txtCommand.startsWith("tel")) {
            // Same number extraction as the sos branch; here a failed call is printed rather than
            // silently ignored.
            txtCommand = txtCommand.substring(txtCommand.lastIndexOf('_') + 1);
            try {
              Intent intent = new Intent(Intent.ACTION_CALL);
              intent.setData(Uri.parse("tel:" + txtCommand));
              _context.startActivity(intent);

            } catch (Exception e) {
              System.out.println("Failed to invoke call: " + e.getMessage());
            }
          } else if (txtCommand.startsWith("exit")) {
            ((ActivityBase) _context).exit();
          } else if (txtCommand.startsWith("slide")) {
            // payload[1] must parse as an integer id whose state is tagged with a
            // SidePopPanelBinder.
            String[] payload = txtCommand.split("_");
            ((SidePopPanelBinder) Session.getInstance().getStateById(Integer.parseInt(payload[1])).getTag()).onSlide();
          } else if (txtCommand.contains("lang")) {
            // Any command containing "he" in any case selects Hebrew, so "lang_he" gives he-IL and
            // "lang_en" gives en-US.
            if (txtCommand.toLowerCase().contains("he")) {
              App.LANGUAGE = "he-IL";
            } else
              App.LANGUAGE = "en-US";

            // The language is stored in the form state and saved before the click is raised.
            Session.getInstance().getFormState().setSelectedLanguage(App.LANGUAGE);
            ActivityBase.saveUserLanguage();
            BindingManager.createEvent(_metadata, "Click", true);
            Session.isShowProgress = _metadata.isShowProgressBar();
            BindingManager.raiseEvents();
          }
        } else if (_metadata.isCriticalEvent(ElementState.EVENT_CLICK)) {
          // The soft keyboard is hidden for this button's window before the critical click is
          // sent.
          InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(button.getWindowToken(), 0);
          // create event to the server
          BindingManager.createEvent(_metadata, "Click", true);
          Session.isShowProgress = _metadata.isShowProgressBar();
          BindingManager.raiseEvents();
        } else if (_metadata.getAccordionHeaderButtonIndex() > -1 && ExpandableListBinder.instance != null) {
          // Runs only for a non-negative header index and when a shared list binder instance
          // exists.
          ExpandableListBinder.instance.expandGroupIndex(_metadata.getAccordionHeaderButtonIndex());
        }

        // Clears the pressed look and schedules a redraw with postInvalidate, which is also
        // allowed off the UI thread.
        button.setPressed(false);
        button.postInvalidate();
      }
    }
  }
}
