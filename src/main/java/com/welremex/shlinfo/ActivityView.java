/*
 * Hosts the server's form and bridges the server's context menus to Android's. showContextMenu
 * stores the binder and opens the platform menu on the invoking control, and onCreateContextMenu
 * fills that menu from the binder's items. A selection goes back to the binder by position, and
 * closing the menu disposes the binder.
 */
package com.welremex.shlinfo;

import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welremex.ui.ContextMenuBinder;
import com.welremex.ui.ControlBinder;

/**
 * The activity that shows the server's form. The form stays on screen while a request is
 * waiting, so the splash is never shown here. A long press on a control with a context menu asks
 * the server for it, and the server's WC:CM shows as that control's context menu.
 */
public class ActivityView extends ActivityBase {

	/** The server's context menu while it shows. */
	private ContextMenuBinder contextMenu = null;

	@Override
	protected void setSplashImage() {
	}

	/** Shows the server's context menu as the menu of the control that invoked it. */
	public void showContextMenu(ContextMenuBinder menu, ControlBinder invoker) {
		// Must be stored before openContextMenu runs, because that call builds the menu through
		// onCreateContextMenu.
		contextMenu = menu;
		openContextMenu(invoker.getControl());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Called for the pressed view first and then for each of its parents: the items go into
		// the menu once.
		if (contextMenu != null) {
			if (menu.size() == 0) {
				for (int i = 0; i < contextMenu.getItems().size(); i++) {
					final ContextMenuBinder.Item item = (ContextMenuBinder.Item) contextMenu.getItems().elementAt(i);
					// The item's index serves as both its id and its order, so
					// onContextItemSelected hands handleClick the same position.
					final MenuItem menuItem = menu.add(Menu.NONE, i, i, item.getText());
					menuItem.setEnabled(item.isEnabled());
					// Radio-checked items show as ordinary checked items. An item that is neither
					// checked nor radio-checked is not checkable.
					menuItem.setCheckable(item.isChecked() || item.isRadioChecked()).setChecked(item.isChecked() || item.isRadioChecked());
					if (item.getIcon() != null)
						menuItem.setIcon(new BitmapDrawable(getResources(), item.getIcon()));
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		contextMenu.handleClick(item.getItemId());
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		if (contextMenu != null) {
			// Cleared after dispose, so a menu that opens some other way gets no server items.
			contextMenu.dispose();
			contextMenu = null;
		}
	}
}
