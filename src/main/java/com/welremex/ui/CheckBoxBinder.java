/*
 * Binds a ControlState to a CheckBox drawn with custom drawables, keeping its own checked flag
 * that clicks toggle. An "enable_" button command lists dependent control ids, separated by '#',
 * whose enabled state follows this box. The constructor and each property change set the
 * dependents' enabled state from the metadata. refreshCheckBox re-applies layout, look and text,
 * and installs the click listener that writes attribute "C", queues a ValueChange event and
 * updates every dependent's binder.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import com.welremex.app.App;
import com.welremex.common.Font;
import com.welremex.common.Util;
import com.welremex.shlinfo.R;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;

public class CheckBoxBinder extends ControlBinder {
    /**
     * Local checked state toggled by clicks; refreshCheckBox forces it to false whenever the view
     * is disabled.
     */
    public boolean _isChecked;
    public CheckBox view = null;
    private ControlState _metadata = null;
    /**
     * Dependent ids from an "enable_" command; stays null when there is none, and the click
     * listener then skips dependents.
     */
    private String[] bindIdListToEnable = null;

    public CheckBoxBinder(Handler handler, Context context, final ControlState metadata) {
        super(handler, new CheckBox(context), metadata);
        _control.setClickable(true);
        _control.setFocusable(true);

        this._metadata = metadata;
        this._isChecked = metadata.isChecked();
        view = (CheckBox) getControl();

        if (getMetadata().getButtonCommand() != null
                && getMetadata().getButtonCommand().trim().length() > 0) { // if control has a command
            String txtCommand = getMetadata().getButtonCommand();
            Log.w("TRACE: ", "CheckBoxBinder txtCommand-----> " + txtCommand);

            // The 7-character prefix is matched without regard to case and stripped, so
            // "enable_12#15" yields the ids "12" and "15".
            if (txtCommand.toLowerCase().startsWith("enable_")) {
                txtCommand = txtCommand.substring(7);
                System.out.println("txtCommand->" + txtCommand);
                bindIdListToEnable = Util.split(txtCommand, "#");
                Log.w("TRACE: ", "CheckBoxBinder bindIdListToEnable-----> " + bindIdListToEnable.length);
                Log.w("TRACE: ", "CheckBoxBinder getId-----> " + _metadata.getId());
                Log.w("TRACE: ", "CheckBoxBinder isChecked-----> " + _metadata.isChecked());

                ComponentState meta;
                for (int i = 0; i < bindIdListToEnable.length; i++) {
                    // Each listed id is expected to resolve to a state; dependents start enabled
                    // only if this box starts checked.
                    meta = Session.getInstance().getStateById(bindIdListToEnable[i]);
                    System.out.println("meta->" + meta);
                    meta.setEnabled(_metadata.isChecked());
                }
            }
        }
        // "enablebutton=false" does not start with "enable_", so it disables only this box and
        // sets no dependents.
        if (_metadata.getButtonCommand() != null
                && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=false")) {
            view.setEnabled(false);
            _metadata.setEnabled(false);
        }
        // refreshCheckBox reads view.isEnabled(), so the view's enabled state must be set before
        // it runs.
        view.setEnabled(_metadata.isEnabled());
        refreshCheckBox();
    }

    /**
     * Takes the checked state from metadata, which the session may have changed, and reapplies the
     * enable list on every property change, so dependents follow it. Errors are only printed.
     */
    protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
        super.handlePropertyChangedInternal(e);
        try {
            // Re-reading from metadata lets a value pushed by the session override the locally
            // toggled flag.
            _isChecked = getMetadata().isChecked();
            refreshCheckBox();
            if (getMetadata().getButtonCommand() != null
                    && getMetadata().getButtonCommand().trim().length() > 0) { // if control has a command
                String txtCommand = getMetadata().getButtonCommand();
                Log.w("TRACE: ", "CheckBoxBinder txtCommand-----> " + txtCommand);

                if (txtCommand.toLowerCase().startsWith("enable_")) {
                    txtCommand = txtCommand.substring(7);
                    System.out.println("txtCommand->" + txtCommand);
                    bindIdListToEnable = Util.split(txtCommand, "#");
                    Log.w("TRACE: ", "CheckBoxBinder bindIdListToEnable-----> " + bindIdListToEnable.length);

                    ComponentState meta;
                    for (int i = 0; i < bindIdListToEnable.length; i++) {
                        System.out.println("bindIdListToEnable[i]->" + bindIdListToEnable[i]);
                        meta = Session.getInstance().getStateById(bindIdListToEnable[i]);
                        System.out.println("bindIdListToEnable[meta]->" + meta);
                        meta.setEnabled(getMetadata().isChecked());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the constructor, on property changes, and by other checkboxes on their
     * dependents; each call replaces the click listener and text with fresh ones.
     */
    public void refreshCheckBox() {
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(_metadata.getWidth(), _metadata.getHeight(), _metadata.getLeft(), _metadata.getTop());
        view.setLayoutParams(params);
        if (_isChecked)
            view.setButtonDrawable(R.drawable.checkbox_checked);
        else
            view.setButtonDrawable(R.drawable.checkbox_unchecked);
        if (view.isEnabled()) {
            view.setTextColor(Color.BLACK);
        } else {
            view.setButtonDrawable(R.drawable.checkbox_disabled);
            view.setTextColor(Color.LTGRAY);
            // A disabled box loses its checked flag, so once it is enabled again its first click
            // checks it.
            _isChecked = false;
        }
        Font font = _metadata.getFont();
        float fontSize = font.getSize();
        view.setTextSize(fontSize);
        // Only a style of exactly BOLD picks the bold font; bold italic gets the regular one.
        if (font.getTypeface().getStyle() == Typeface.BOLD)
            view.setTypeface(App.fontBold);
        else
            view.setTypeface(App.font);

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggling uses _isChecked rather than the CheckBox's own state, and swaps the
                // drawable directly.
                if (_isChecked) {
                    _isChecked = false;
                    ((CheckBox) view).setButtonDrawable(R.drawable.checkbox_unchecked);
                } else {
                    _isChecked = true;
                    ((CheckBox) view).setButtonDrawable(R.drawable.checkbox_checked);
                }
                // Attribute "C" is written between setSuspended(true) and setSuspended(false), the
                // same wrapping used for the text at the end of refreshCheckBox.
                _metadata.setSuspended(true);
                _metadata.setAttribute("C", _isChecked);
                _metadata.setSuspended(false);
                Event ev = BindingManager.createEvent(_metadata, "ValueChange", true);
                ev.setProperty("C", _isChecked ? "1" : "0");
                // The event is raised here only when the value change event is critical. Otherwise
                // raiseEvents is not called from this click.
                if (getMetadata().isCriticalEvent(ElementState.EVENT_VALUE_CHANGED)) {
                    Session.isShowProgress = getMetadata().isShowProgressBar();
                    BindingManager.raiseEvents();
                }

                // For each dependent: if this metadata is unchecked, a checked dependent checkbox
                // is unchecked and its ValueChange "0" is queued but not raised, or a dependent
                // text box is cleared. The dependent's enabled state then follows this metadata's
                // checked value.
                if (bindIdListToEnable != null && bindIdListToEnable.length != 0) {
                    ComponentState meta;
                    // update all dependent controls
                    for (int i = 0; i < bindIdListToEnable.length; i++) {
                        meta = Session.getInstance().getStateById(bindIdListToEnable[i]);

                        if (meta.getTag() instanceof CheckBoxBinder && !_metadata.isChecked()
                                && ((CheckBoxBinder) meta.getTag()).getMetadata().isChecked()) {
                            ((CheckBoxBinder) meta.getTag()).getMetadata().setSuspended(true);
                            ((CheckBoxBinder) meta.getTag()).getMetadata().setAttribute("C", false);
                            ((CheckBoxBinder) meta.getTag()).getMetadata().setSuspended(false);
                            BindingManager.createEvent(meta, "ValueChange", true)
                                    .setProperty("C", "0");
                        } else if (!_metadata.isChecked() && meta.getTag() instanceof TextBoxBinder)
                            ((TextBoxBinder) meta.getTag()).clearTextBox();

                        meta.setEnabled(_metadata.isChecked());
                        // Type-specific updates follow the local flag: when it is set, text boxes
                        // become writable, focusable and brought to front; labels and image
                        // buttons are re-enabled and lose their button command.
                        if (_isChecked) {

                            if (meta.getTag() instanceof CheckBoxBinder) {
                                ((CheckBoxBinder) meta.getTag()).getControl().setEnabled(true);
                                ((CheckBoxBinder) meta.getTag()).refreshCheckBox();
                            }

                            if (meta.getTag() instanceof LabelBinder) {
                                ((LabelBinder) meta.getTag()).getControl().setEnabled(true);
                                meta.clearButtonCommand();
                                ((LabelBinder) meta.getTag()).refresh();
                            }

                            if (meta.getTag() instanceof ImageButtonBinder) {

                                ((ImageButtonBinder) meta.getTag()).getControl().setEnabled(true);
                                meta.clearButtonCommand();
                                ((ImageButtonBinder) meta.getTag()).refresh();
                            }
                            if (meta.getTag() instanceof TextBoxBinder) {
                                meta.setReadOnly(false);
                                ((TextBoxBinder) meta.getTag()).getControl().setEnabled(true);
                                ((TextBoxBinder) meta.getTag()).getControl().setFocusable(true);
                                ((TextBoxBinder) meta.getTag()).getControl().bringToFront();

                            }
                        } else {

                            // When the local flag is clear, the same types are disabled instead,
                            // and text boxes are made read-only and redrawn with rerefresh.
                            if (meta.getTag() instanceof TextBoxBinder) {
                                meta.setReadOnly(true);
                                ((TextBoxBinder) meta.getTag()).getControl().setEnabled(false);
                                ((TextBoxBinder) meta.getTag()).getControl().setFocusable(false);
                                ((TextBoxBinder) meta.getTag()).rerefresh();
                            }
                            if (meta.getTag() instanceof CheckBoxBinder) {

                                ((CheckBoxBinder) meta.getTag()).getControl().setEnabled(false);
                                ((CheckBoxBinder) meta.getTag()).refreshCheckBox();
                            }
                            if (meta.getTag() instanceof LabelBinder) {

                                ((LabelBinder) meta.getTag()).getControl().setEnabled(false);
                                meta.clearButtonCommand();
                                ((LabelBinder) meta.getTag()).refresh();
                            }
                            if (meta.getTag() instanceof ImageButtonBinder) {
                                ((ImageButtonBinder) meta.getTag()).getControl().setEnabled(false);
                                meta.clearButtonCommand();
                                ((ImageButtonBinder) meta.getTag()).refresh();
                            }
                        }

                        ((ControlBinder) meta.getTag()).refresh();
                    }
                }
            }
        });
        // The label text is set on the view while the metadata is suspended.
        String text = _metadata.getText();
        _metadata.setSuspended(true);
        view.setText(text);
        _metadata.setSuspended(false);

    }
}
