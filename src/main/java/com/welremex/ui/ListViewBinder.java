/*
 * Binds a ListView to a ControlState. _rows holds the state's row list, and RowsAdapter builds one
 * horizontal LinearLayout per row with one TextView per column. A property change named "Controls"
 * re-reads the rows and refreshes the list. A tap looks up the row state at the tapped position,
 * queues a Click for it through BindingManager, and then raises the queued events.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

import java.util.Vector;

/**
 * Shows the rows R of a list (WC:LV) with one cell c0, c1, ... per column. A tap on a row raises
 * a Click from that row, unless the list is unclickable.
 */
public class ListViewBinder extends ControlBinder {
	private Vector _rows = new Vector();
	private final RowsAdapter _adapter = new RowsAdapter();

	public ListViewBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new ListView(context), metadata);
		final ListView list = (ListView) getControl();
		// Replaces the field's initial empty Vector before the adapter is attached, so the first
		// getCount already sees the real rows.
		_rows = metadata.getRows();
		list.setAdapter(_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag is read at tap time, so each tap uses its value at that moment.
				if (!getMetadata().isUnClickableList()) {
					BindingManager.createEvent((ComponentState) _rows.elementAt(position), "Click", true);
					BindingManager.raiseEvents();
				}
			}
		});
	}

	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e) {
		super.handlePropertyChangedInternal(e);
		if (_metadata != null && "Controls".equals(e.getProperty())) {
			// The adapter reads _rows on every call, so swapping the reference and then notifying
			// is enough to show the new rows.
			_rows = _metadata.getRows();
			_adapter.notifyDataSetChanged();
		}
	}

	private class RowsAdapter extends BaseAdapter {
		public int getCount() {
			return _rows.size();
		}

		public Object getItem(int position) {
			return _rows.elementAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ComponentState row = (ComponentState) _rows.elementAt(position);
			final LinearLayout view = new LinearLayout(parent.getContext());
			// Each row gets at least one cell, so a list with no columns still shows attribute c0.
			final int cells = Math.max(1, _metadata.getColumns().size());
			for (int i = 0; i < cells; i++) {
				final TextView cell = new TextView(parent.getContext());
				cell.setText(row.getAttribute("c" + i));
				LabelBinder.applyStyle(_metadata, cell);
				// A width of 0 with weight 1 splits the row evenly; with three columns, each cell
				// takes a third.
				view.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			// A value of zero or less keeps the row's wrap-content height, and a positive value
			// fixes every row to that height.
			if (_metadata.getPrefferedRowHeght() > 0) {
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _metadata.getPrefferedRowHeght()));
			}
			return view;
		}
	}
}
