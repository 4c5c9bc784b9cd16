package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.welremex.cache.ResourceCache;
import com.welremex.common.Util;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;

/**
 * Shows an image from the cache or from the server, either as the picture or as the background.
 */
class PictureBoxBinder extends ControlBinder {

	/**
	 * Runs on the UI thread once a downloaded picture is shown; a modal dialog takes it as its icon.
	 */
	Runnable onPictureShown = null;

	public PictureBoxBinder(Handler handler, Context myContext, ControlState metadata) {
		this(handler, new ImageView(myContext), metadata);
	}
	public PictureBoxBinder(Handler handler, ImageView imageView, ControlState metadata) {
		super(handler, imageView, metadata, false, false);
		init();
	}

	@Override
	public void handlePropertyChanged(final PropertyChangedEvent e) {
		// Only "Image" changes are handled, and they are posted to the UI handler. Without a
		// handler, nothing happens.
		if (_handler != null && "Image".equals(e.getProperty())) {
			try{
				_handler.post(new Runnable() { public void run() {handlePropertyChangedInternal(e);
				}});
			}catch(Exception ex){ex.printStackTrace();}
		}
	}

	@Override
	protected void handlePropertyChangedInternal(final PropertyChangedEvent e) {
		// Image changes are skipped while an activity is loading.
		if ("Image".equals(e.getProperty()) && ActivityBase.isLoading==false) {
			init();
		}
	}

	/**
	 * Left empty because the image is loaded only in init() and on an "Image" change.
	 */
	public void refresh() {
		// Do nothing
	}

	private void init() {
		ImageView view = (ImageView) getControl();

		// Make sure it's this activity that alivе property should update.
		if(isParentVisible(_metadata.getParent()) && ActivityBase._this == view.getContext()) {

			// init bitmap from cache or download it
			Bitmap picture = null;

			String imageName = null;
			// When both are defined, the image path wins over the background path.
			if (_metadata.isImageDefined()) {
				// ImagePath handling
				imageName = _metadata.getImagePath();
			} else if (_metadata.isBackgroundImageDefined()) { 
				// Background image path handling.
				// TODO: handle imageWidth and imageHeight... 
				imageName = _metadata.getBackgroundImagePath(); 
			}

			if (imageName != null) {
				// Names containing "nocache", in any case, are neither read from nor written to
				// the cache, so they are downloaded each time. The download runs off the UI
				// thread, and the picture is shown when it arrives, unless the binder was cleared.
				if(imageName.toLowerCase().indexOf("nocache") < 0) {
					picture = ResourceCache.get(imageName);
				}
				if(picture == null){
					final String URL = Session.getInstance().getResourceUri(imageName);
					final String name = imageName;
					final ImageView shownIn = view;
					new AsyncTask<Object, Object, Bitmap>() {
						protected Bitmap doInBackground(Object... params) {
							return Util.downloadImage(URL, 50000, new StringBuffer());
						}
						protected void onPostExecute(Bitmap picture) {
							if (picture != null && _metadata != null) {
								if(name.toLowerCase().indexOf("nocache") < 0) {
									ResourceCache.put(name, picture);
								}
								if(_metadata.isImageDefined()) {
									shownIn.setImageBitmap(picture);
								} else {
									shownIn.setBackgroundDrawable(new BitmapDrawable(picture));
								}
								if (onPictureShown != null) {
									onPictureShown.run();
								}
							}
						}
					}.execute();
				}
				if (picture != null) {
					// An image path sets the view content, while a background path sets the view
					// background.
					if(_metadata.isImageDefined()) {
						// ImagePath handling
						view.setImageBitmap(new BitmapDrawable(picture).getBitmap());
					} else {
						// Background image path handling
						view.setBackgroundDrawable(new BitmapDrawable(picture));
					}
				}
			}
			
		}
	}
}
