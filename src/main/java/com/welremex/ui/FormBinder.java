/*
 * Binds a form as a container on an AbsoluteLayout. It answers per-page questions (orientation
 * support, back-key hook, search and shake flags, current page id) from the metadata of the active
 * tab page, which it finds by walking the view tree through view tags. When the Controls property
 * changes, it creates a binder for each child state named F and keeps the result as the inner
 * modal form, showing it only while the session reports a form update.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.welremex.state.ControlState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;

import java.util.Enumeration;

public class FormBinder extends ContainerBinder {
	/**
	 * Without an active tab (getActiveTab returns null) both answer false.
	 */
	public boolean isLandscapeSupport() {
		TabPageBinder tab = getActiveTab(this);
		return tab != null && tab.getMetadata().isLandscapeSupported();
	}

	public boolean isPortraitNotSupported() {
		TabPageBinder tab = getActiveTab(this);
		return tab != null && tab.getMetadata().isPortraitNotSupported();
	}

	public FormBinder(Handler h, Context context, ControlState metadata) {
		super(h, new AbsoluteLayout(context), metadata);
		// Stays null until a Controls change yields a ModalFormBinder. The context is kept so that
		// form can be shown later.
		this.modalForm = null;
		this._context = context;
	}

	@Override
	protected void addControl(ControlState control) {
		super.addControl(control);
	}

	private ModalFormBinder modalForm = null;
	Context _context;

	public ModalFormBinder getInnerModalMessage() {
		return this.modalForm;
	}

	@Override
	public void handlePropertyChanged(PropertyChangedEvent e) {
		if ("Controls".equalsIgnoreCase(e.getProperty())) {
			Enumeration en = getMetadata().getControls().elements();
			while (en.hasMoreElements()) {
				ControlState meta = (ControlState) en.nextElement();

				// If several children are named F, each creates a new binder, and the last
				// ModalFormBinder found is the one kept.
				if ("F".equalsIgnoreCase(meta.getName())) {
					ControlBinder form = BindingManager.createControl(this.getControl().getContext(), meta);
					if (form instanceof ModalFormBinder) {
						this.modalForm = (ModalFormBinder) form;

						if ((Session.isFormBeingUpdated())) {
							BindingManager.showModalForm(_context);
						}
					}
				}
			}
		}
		super.handlePropertyChanged(e);
	}

	public void removeModalForm(ControlState meta) {
		this.getMetadata().getControls().removeElement(meta);
	}

	public boolean isBackButtonHooked() {
		TabPageBinder tab = getActiveTab(this);
		if (tab != null) {
			// The constant is the receiver of equals, so a null soft-key command just gives false.
			if (Event.EVENT_ON_CLICK_BACK.equals(tab.getMetadata().getRightSoftKeyCommand())) {
				return true;
			}
		}
		return false;
	}

	public boolean isSearchButtonEnabled() {
		TabPageBinder tab = getActiveTab(this);
		if (tab == null)
			return false;
		return tab.getMetadata().isSearchButtonEnabled();
	}

	public boolean isShakeEventEnabled() {
		TabPageBinder tab = getActiveTab(this);
		if (tab == null)
			return false;
		return tab.getMetadata().isShakeEventEnabled();
	}

	/**
	 * A TabControlBinder with children yields the tag of its first child view as the active page.
	 * Any other container descends only into its first child tagged with a ContainerBinder and
	 * returns that result, even null, without trying later siblings. For example, form → panel →
	 * tab control returns the tab control's child 0 tag.
	 */
	private TabPageBinder getActiveTab(ContainerBinder parent) {
		if (parent != null) {
			ViewGroup parentControl = (ViewGroup) parent.getControl();

			int children = parentControl.getChildCount();

			if (parent instanceof TabControlBinder && children > 0) {
				return (TabPageBinder) parentControl.getChildAt(0).getTag();
			} else {
				for (int i = 0; i < children; i++) {
					if (parentControl.getChildAt(i).getTag() instanceof ContainerBinder) {
						return getActiveTab((ContainerBinder) parentControl.getChildAt(i).getTag());
					}
				}
			}
		}
		return null;
	}

	/**
	 * -1 means no active page was found.
	 */
	public int getCurrentTabPageId() {
		TabPageBinder tab = getActiveTab(this);
		if (tab == null)
			return -1;
		else
			return Integer.valueOf(tab.getMetadata().getId()).intValue();
	}
}
