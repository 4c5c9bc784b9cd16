/*
 * Shows an image button that draws a bitmap plus one of two captions, and switches the caption on
 * each click. The binder wires both click paths to switchText followed by a redraw. It also maps
 * the "Enabled" and "Visible" property changes onto the control. TwoStateButtonControl loads its
 * bitmap from the resource cache or from the metadata, and works out a drawing rectangle in init.
 * onDraw then paints the bitmap, stretched or centred, followed by the current caption with a
 * shadow.
 */
package com.welremex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.welremex.app.App;
import com.welremex.cache.ResourceCache;
import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.IClickListener;

public class TwoStateButtonBinder extends ControlBinder implements View.OnClickListener, IClickListener {
    public TwoStateButtonBinder(Handler handler, Context context, ControlState metadata) {
        super(handler, new TwoStateButtonControl(context, metadata), metadata, false, false);
        TwoStateButtonControl tView = (TwoStateButtonControl) getControl();
        tView.setFocusable(true);
        tView.setOnClickListener(this);
        // The control is only raised above its siblings if it is already attached to a parent.
        if (tView.getParent() != null) {
            tView.getParent().bringChildToFront(tView);
        }
    }

    /**
     * This does the same as onClick(); postInvalidate may be called from any thread.
     */
    public void onClick(View v) {
        System.out.println("TwoStateButtonBinder.onClick()->");

        TwoStateButtonControl tView = (TwoStateButtonControl) getControl();
        tView.switchText();
        getControl().postInvalidate();
    }

    public void onClick() {
        TwoStateButtonControl tView = (TwoStateButtonControl) getControl();
        tView.switchText();
        getControl().postInvalidate();
    }

    @Override
    protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
        // "Enabled" re-runs init, which reloads the image and rectangle and sets the enabled flag.
        // "Visible" uses INVISIBLE, so the button keeps its layout space.
        if ("Enabled".equals(e.getProperty())) {
            _control.setEnabled(_metadata.isEnabled());
            TwoStateButtonControl view = (TwoStateButtonControl) getControl();
            view.init(_metadata);
            view.invalidate();
        } else if ("Visible".equals(e.getProperty())) {
            _control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public void refresh() {
    }

    public static class TwoStateButtonControl extends ImageButton {
        Bitmap buttonImage;
        Paint _textColorPaintShadow = null;
        Paint _textColorPaintText = null;
        /**
         * Index 0 comes from getText and index 1 from getSecondButtonText. A null entry means no
         * caption is drawn in that state.
         */
        String[] buttonText = new String[2];
        int currentText = 0;
        private ControlState _metadata;
        private Rect dimensions;

        public TwoStateButtonControl(Context context, ControlState metadata) {
            super(context);
            _metadata = metadata;
            buttonText[0] = metadata.getText();
            buttonText[1] = metadata.getSecondButtonText();
            // The shadow paint is light grey and the caption paint uses the foreground colour.
            // Both are bold at size 22.
            if (_textColorPaintShadow == null) {
                _textColorPaintShadow = new Paint();
                _textColorPaintShadow.setTypeface(App.fontBold);
                _textColorPaintShadow.setTextSize(22);
                _textColorPaintShadow.setColor(Color.LTGRAY);
                _textColorPaintShadow.setStyle(Paint.Style.FILL);
                _textColorPaintShadow.setAntiAlias(true);
            }
            if (_textColorPaintText == null) {
                _textColorPaintText = new Paint();
                _textColorPaintText.setTypeface(App.fontBold);
                _textColorPaintText.setTextSize(22);
                _textColorPaintText.setColor(_metadata.getForegroundColor());
                _textColorPaintText.setStyle(Paint.Style.FILL);
                _textColorPaintText.setAntiAlias(true);
            }
            init(metadata);
            int width = metadata.getWidth();
            int height = metadata.getHeight();
            int x = metadata.getRight();
            int y = metadata.getBottom();
            // The layout origin is offset by the width: right 100 and width 40 give x = 140.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x + width, y);
            setLayoutParams(layoutParams);
        }

        /**
         * Toggles between 0 and 1, selecting which buttonText entry onDraw paints.
         */
        public void switchText() {
            if (currentText == 0)
                currentText = 1;
            else
                currentText = 0;
        }

        public void init(ControlState metadata) {
            int width = metadata.getWidth();
            int height = metadata.getHeight();
            int x = metadata.getRight();
            int y = metadata.getBottom();
            String imagePath = null;
            // The image attribute takes precedence over the background image.
            if (metadata.isImageDefined())
                imagePath = metadata.getImagePath();
            else if (metadata.isBackgroundImageDefined())
                imagePath = metadata.getBackgroundImagePath();
            // With no image path, buttonImage keeps its previous value. A cache miss fetches the
            // attribute the path came from and stores the result.
            if (imagePath != null) {
                buttonImage = ResourceCache.get(imagePath);
                if (buttonImage == null) {
                    buttonImage = metadata.getAttributeAsImage(metadata.isImageDefined() ? "IM" : "BI");
                    if (buttonImage != null) {
                        if (Logger.isDebug)
                            System.out.println("Loaded from web: " + imagePath);
                        ResourceCache.put(imagePath, buttonImage);
                    }
                }
            }
            // Once a bitmap exists, the button's own drawables are cleared, so the bitmap is
            // painted only by onDraw.
            if (buttonImage != null) {
                setBackgroundDrawable(null);
                setImageDrawable(null);
            }
            // The rectangle starts at right and bottom: right 10, bottom 20, 100x50 gives
            // (10,20)-(110,70).
            dimensions = new Rect(x, y, x + width, y + height);
            setEnabled(metadata.isEnabled());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // While the metadata is not visible, nothing is drawn.
            if (_metadata.isVisible()) {
                if (buttonImage != null) {
                    // layout 3: stretch the image over the whole button, otherwise center it
                    if (_metadata.getBackgroundImageLayout() == ElementState.BACKGROUND_IMAGE_LAYOUT_STRETCH) {
                        canvas.drawBitmap(buttonImage,
                                null,
                                dimensions, null);
                    } else {
                        // Offsets are measured from the canvas origin: width 100 and image width
                        // 40 give x = 50 - 20 = 30.
                        int x = (dimensions.right - dimensions.left) / 2 - buttonImage.getWidth() / 2;
                        int y = (dimensions.bottom - dimensions.top) / 2 - buttonImage.getHeight() / 2;
                        canvas.drawBitmap(buttonImage,
                                null,
                                new Rect(x, y, buttonImage.getWidth() + x, buttonImage.getHeight() + y),
                                null);
                    }
                }
                // The length check guards currentText against values other than 0 and 1.
                if (buttonText.length > currentText && buttonText[currentText] != null) {
                    String text = buttonText[currentText];
                    if (HebrewSupporter.shouldReverseStringsInDraw) {
                        text = HebrewSupporter.Normalize(text);
                    }
                    Rect r = new Rect();
                    _textColorPaintText.getTextBounds(text, 0, text.length(), r);
                    // With width 100, text 60 wide and a right shift of 5: dx = 50 - 30 - 5 = 15.
                    int dx = dimensions.width() / 2 - r.width() / 2;
                    int tRightShift = _metadata.getImageButtonRightTextShift();
                    dx -= tRightShift;
                    Rect rh = new Rect();
                    _textColorPaintText.getTextBounds("0", 0, 1, rh);
                    // The baseline uses the height of the digit "0". With both heights 50 and a
                    // glyph 16 high: dy = 50 - (25 - 8) = 33.
                    int dy = dimensions.height() -
                            (_metadata.getHeight() / 2 - rh.height() / 2);
                    // The shadow is drawn one pixel up and to the left first, so the caption is
                    // painted over it.
                    canvas.drawText(text, dimensions.left + dx - 1, dy - 1, _textColorPaintShadow);
                    canvas.drawText(text, dimensions.left + dx, dy, _textColorPaintText);
                }
            }
        }
    }
}
