/*
 * A horizontal, determinate progress bar whose value is reset from the metadata percent on each
 * refresh.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.welremex.state.ControlState;

class ProgressBarBinder extends ControlBinder {

    public ProgressBarBinder(Handler handler,Context myContext, ControlState metadata) {
        super(handler,new ProgressBar(myContext, null,android.R.attr.progressBarStyleHorizontal), metadata);
    }

    public void refresh() {
        super.refresh();
        ProgressBar view = (ProgressBar) getControl();
        view.setPadding(0, 5, 0, 5);
        view.setIndeterminate(false);
        // (0-100) mapped to (0-MAX)
        view.setMax(100);
        // With max fixed at 100 this yields the percent itself, for example 45 gives 45.
        // ProgressBar clamps the value to 0..max.
        view.setProgress(getMetadata().getPercent() * view.getMax() / 100);
    }        
}
