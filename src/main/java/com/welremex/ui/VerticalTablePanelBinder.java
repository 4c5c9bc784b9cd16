/*
 * Shows the child controls of one panel as rows of a ListView with no dividers and single choice.
 * The constructor builds a binder for the first child control of the metadata, observes it and
 * lists that binder's children through the adapter. The adapter builds each row lazily in getView,
 * caches it by position and shows the metadata's children in reverse order. When scrolling stops,
 * every cached row gets clearFocus(true). refreshContent drops the cache and rebuilds it from the
 * panel's current metadata.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welremex.state.ControlState;

public class VerticalTablePanelBinder extends ContainerBinder
{
	public PanelBinder scrolledPanel = null;
	Context _context;

	public VerticalTablePanelBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new ListView(context), metadata, false, true);
		_context = context;

		// The first child control becomes the panel binder, and its children are the rows of the
		// list.
		scrolledPanel = (PanelBinder) BindingManager.createControl(context, (ControlState) metadata.getControls().elementAt(0));
		scrolledPanel.addObserver(this);

		((ListView)_control).setAdapter(new VSPListAdapter(context, scrolledPanel.getMetadata()));
		((ListView)_control).setDividerHeight(0);
		((ListView)_control).setCacheColorHint(0);
		((ListView)_control).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		scrolledPanel.parentVspNew = this;

		_control.bringToFront();

		((ListView)_control).setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        // Focus is cleared on the cached rows only when the list comes to rest, not during
		        // each scroll step.
		        if (scrollState==SCROLL_STATE_IDLE)
		        {
		        	((VSPListAdapter)view.getAdapter()).clearFocus(true);
		        }
		    }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    }
		}); 

		((ListView)_control).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("IMListView.onItemClick(position)->" + position);
			}
			
		});

		((ListView)_control).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("IMListView.onItemSelected()->" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("IMListView.onNothingSelected()->");
			}
			
		});
	}

	/**
	 * The rows are rebuilt while the list is hidden. An exception from setContent is printed, and
	 * the list is made visible again either way.
	 */
	public void refreshContent() {

		this._control.setVisibility(View.GONE);

		if(((ListView)_control).getAdapter()!=null)
			((VSPListAdapter)((ListView) _control).getAdapter()).clearContent();

		try{
			((VSPListAdapter)((ListView) _control).getAdapter()).setContent(scrolledPanel.getMetadata());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		this._control.setVisibility(View.VISIBLE);

	}

	public static class VSPListAdapter extends BaseAdapter {

		/**
		 * Holds one cached row per child control, indexed by list position. A slot stays null
		 * until getView builds that row.
		 */
		private FrameLayout[] _rows = null;
		ControlState _metadata = null;
		Context _context = null;
		int count = 0;

		public VSPListAdapter(Context context, ControlState metadata) {
			_metadata = metadata;
			_context = context;

			count = _metadata.getControls().size();

			_rows = new FrameLayout[_metadata.getControls().size()];
		}

		public void clearContent(){

			for (int i = 0; i < _rows.length; i++) {
				// Only rows that are built and whose first view has a tag are cleared. The whole
				// cache is then dropped, so setContent must run before the next getView or
				// clearFocus.
				if(_rows[i] != null && _rows[i].getChildAt(0).getTag() != null) {
					((ContainerBinder)_rows[i].getChildAt(0).getTag()).clearIt();
					_rows[i].removeAllViews();
				}
			}

			_rows=null;
		}

		public void setContent(ControlState metadata) {
			_metadata = metadata;

			count = _metadata.getControls().size();

			// This creates a fresh, empty cache sized to the new child count. Invalidating the
			// data set makes the list request every row again.
			_rows = new FrameLayout[_metadata.getControls().size()];

			this.notifyDataSetInvalidated();
		}

		public int getCount() {
			return count;
		}

		public void clearFocus(boolean isscrolled) {
			for (int i = 0; i < _rows.length; i++) {
				if(_rows[i] != null && _rows[i].getChildAt(0).getTag() != null) {
					((ContainerBinder)_rows[i].getChildAt(0).getTag()).clearFocus(isscrolled);
				}
			}
		}

		/**
		 * The item and the id are both just the position.
		 */
		public Object getItem(int i) {
			return (Object)i;
		}

		public long getItemId(int i) {
			return (long)i;
		}

		/**
		 * The recycled view argument is ignored; each position keeps its own cached FrameLayout.
		 */
		public View getView(int position, View view, ViewGroup viewGroup) {
			FrameLayout ll = null;
			// For example, with five child controls, position 0 shows element 4 and position 4
			// shows element 0.
			if(_rows[position] == null)
			{
				// rows are shown in reverse order of the metadata controls
				ControlState cs = (ControlState) _metadata.getControls().elementAt(_metadata.getControls().size()-position-1);

				// A row panel is bound as it is, while a "<UC " control is shown through a binder
				// for its own first child.
				if(cs.toString().startsWith("<P ") && cs.isRowPanel())
				{
					ll = new FrameLayout(_context);
					ll.addView(BindingManager.createControl(_context, cs).getControl());
					_rows[position] = ll;	
				}
				else if(cs.toString().startsWith("<UC "))
				{
					ll = new FrameLayout(_context);
					cs = (ControlState) cs.getControls().elementAt(0);
					ll.addView(BindingManager.createControl(_context, cs).getControl());

					_rows[position] = ll;	
				}

				// A control of any other kind gets an empty FrameLayout that is not cached, so a
				// new one is built each time that position is requested.
				if(_rows[position] == null) {
					ll = new FrameLayout(_context);
					return ll;
				}
				else
					ll = _rows[position];	

			}
			else{
				ll = _rows[position];
			}

			return ll;
		}
	}
}
