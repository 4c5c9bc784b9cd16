/*
 * Shows a rotating banner of downloaded images in an ImageView and reports a click on it as a form
 * event. The constructor parses the comma-separated image list into static state and starts a
 * thread running run(). That thread downloads each image into the shared news vector, then sends a
 * message to _handler every daley milliseconds. Each message calls next(), which shows the
 * following image. isAlive, news and the parsed list are static, so every panel shares them until
 * stopIt resets them.
 */
package com.welremex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.welremex.common.Util;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;
import com.welremex.state.Event;
import com.welremex.state.Session;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.FormBinder;

import java.util.Vector;

public class NewsTickerPanel extends ControlBinder implements View.OnTouchListener, Runnable {
    /**
     * Shared by all panels. Set by the constructor; cleared by stopIt, by a touch, or by a failure
     * in next or run.
     */
    protected static boolean isAlive = false;
    /**
     * Downloaded images in list order. run fills it and next reads it. stopIt swaps in a new empty
     * vector instead of clearing this one.
     */
    static Vector<BitmapDrawable> news = new Vector<BitmapDrawable>(1);
    static String[] newsTickerPanelDataStrArr = null;
    /** The panel built last; the loop of an earlier one ends after its sleep. */
    static NewsTickerPanel current = null;
    /**
     * Frame delay in milliseconds: a metadata value of 5 seconds gives 5000.
     */
    int daley = 0;
    /**
     * Largest width and height across the downloaded images. Only run writes these.
     */
    int bannerWith = 0;
    int bannerHeight = 0;
    int currentImage = 0;
    BitmapDrawable prev = null;
    /**
     * Each empty message sent by run arrives here and advances the banner on the looper this
     * handler was bound to.
     */
    private Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            next();
        }
    };

    public NewsTickerPanel(Handler handler, Context context, ControlState metadata) {
        super(handler, new ImageView(context), metadata, true, false);
        try {
            _control.setOnTouchListener(this);
            daley = metadata.getNewsTickerPanelDelay() * 1000;
            // Only the first panel after stopIt parses the list. Null or empty data leaves the
            // array null, so run downloads nothing.
            if (newsTickerPanelDataStrArr == null) {
                String newsTickerPanelDataStr = metadata.getNewsTickerPanelData();
                if (newsTickerPanelDataStr != null && (!newsTickerPanelDataStr.equals("")))
                    newsTickerPanelDataStrArr = newsTickerPanelDataStr.split(",");
            }
            int width = metadata.getWidth();
            int height = metadata.getHeight();
            int x = metadata.getLeft();
            int y = metadata.getTop();
            ImageView view = (ImageView) getControl();
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.list_selector);
            // Setting current before the thread starts makes any older panel's loop exit after its
            // next sleep.
            isAlive = true;
            current = this;
            new Thread(this).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends every running loop at its next check. The next panel then re-parses the data and
     * downloads into a fresh vector.
     */
    public static void stopIt() {
        isAlive = false;
        newsTickerPanelDataStrArr = null;
        news = new Vector<BitmapDrawable>(1);
    }

    @Override
    public void refresh() {
    }

    /**
     * The index wraps around. With three images, successive calls show 1, 2, 0, 1. With no images,
     * elementAt(0) throws, and the catch clears isAlive, which stops the loop.
     */
    public void next() {
        try {
            if (currentImage < news.size() - 1)
                ++currentImage;
            else
                currentImage = 0;
            ImageView view = (ImageView) getControl();
            if (prev != null)
                view.setBackgroundDrawable(prev);
            view.setImageDrawable(news.elementAt(currentImage));
            view.setBackgroundDrawable(null);
            prev = news.elementAt(currentImage);
        } catch (Exception e) {
            isAlive = false;
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_DOWN is consumed. It stops rotation for all panels and raises a "DoubleClick"
     * event on the current form, marked with the news-ticker click value.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isAlive = false;
            // The form state's tag must be a FormBinder; otherwise this cast throws.
            FormBinder formLevelState = (FormBinder) Session.getInstance().getFormState().getTag();
            Event evt = BindingManager.createEvent(formLevelState.getMetadata(), "DoubleClick", true);
            evt.setProperty("BTN", "R");
            evt.setProperty("X", Event.EVENT_ON_NEWS_TICKER_CLICK);
            BindingManager.raiseEvents();
            result = true;
        }
        return result;
    }


    /**
     * Does nothing unless the parent is visible and the control belongs to the current activity.
     * In that case the thread ends without sending any messages.
     */
    public void run() {
        if (isParentVisible(_metadata.getParent()) && ActivityBase._this==_control.getContext()) {
            if (Logger.isDebug)
                System.out.println("NewsTickerPanel(daley)->" + daley);
            try {
                if (newsTickerPanelDataStrArr != null && newsTickerPanelDataStrArr.length > 0) {
                    for (int i = 0; i < newsTickerPanelDataStrArr.length; i++) {
                        try {
                            // entries starting with "nan" are placeholders and are skipped
                            if (!(newsTickerPanelDataStrArr[i].startsWith("nan"))) {
                                // An entry "a1" becomes resource name "Images.a1.wgx". A failed
                                // download is printed, and the loop moves on to the next entry.
                                StringBuffer actualImageName = new StringBuffer();
                                actualImageName.append("Images.");
                                actualImageName.append(newsTickerPanelDataStrArr[i]).append(".wgx");
                                String URL = Session.getInstance().getResourceUri(actualImageName.toString());
                                Bitmap image =
                                        Util.downloadImage(URL,
                                                5000,
                                                new StringBuffer());
                                bannerWith = Math.max(bannerWith, image.getWidth());
                                bannerHeight = Math.max(bannerHeight, image.getHeight());
                                news.addElement(new BitmapDrawable(image));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Shows a frame right after the downloads, before the first sleep.
                _handler.sendEmptyMessage(0);
                while (isAlive && current == this) {
                    // An interrupt does not end the loop. Only isAlive, or a newer panel, does.
                    try{ Thread.sleep(daley); } catch (InterruptedException e) {e.printStackTrace();}
                    _handler.sendEmptyMessage(0);
                }

                if(Logger.isDebug)
                    System.out.println("NewsTickerPanel(sopped)->");
            } catch (Exception e) {
                isAlive = false;
                e.printStackTrace();
            }
        }
    }
}
