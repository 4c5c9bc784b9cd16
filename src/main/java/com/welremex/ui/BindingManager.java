/*
 * Turns control metadata from the session into Android view binders, and keeps the static state
 * they share: the UI handler, the modal form waiting to be shown, and a count per id of how often
 * a modal form was asked for. createControl picks a binder class first by the metadata's name code
 * and then by its type or flags. It also registers the new view for context menus and wires a long
 * press to request one. The other methods pass event creation, state lookups and event raising to
 * the Session singleton. clearUiControls detaches binders from all registered component states.
 */
package com.welremex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welremex.app.App;
import com.welremex.common.Environment;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.ActivityView;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.FormState;
import com.welremex.state.Session;
import com.welremex.ui.custom.DatePickerBinder;
import com.welremex.ui.custom.HTMLTextAreaBinder;
import com.welremex.ui.custom.NewsTickerPanel;
import com.welremex.ui.custom.TwoStateButtonBinder;
import com.welremex.ui.custom.datetimepicker.DateTimePickerBinder;
import com.welremex.ui.custom.expandablelist.ExpandableListBinder;
import com.welremex.ui.custom.galleryscrollpanel.GalleryScrollPanelBinder;
import com.welremex.ui.custom.horizontalscrollpanel.HorizontalScrollPanelBinder;
import com.welremex.ui.custom.sidepoppanel.SidePopPanelBinder;
import com.welremex.ui.custom.verticallabel.VerticalLabelBinder;

import java.util.Enumeration;
import java.util.Hashtable;

public class BindingManager
	{
		/**
		 * Handed to every binder that createControl builds, so binders get whatever handler was
		 * stored last; this is null until setHandler runs.
		 */
		private static Handler _handler = null;
		/**
		 * Latest modal form binder that has not been cleared; showModalForm does nothing while
		 * this is null.
		 */
		private static ModalFormBinder modalForm = null;
		/**
		 * Counts, per modal form id, how many times showModalForm ran for it. Only a count of 1
		 * shows the form, so each id is shown once until clearMessages empties the table.
		 */
		private static Hashtable<String, Integer> messagesShown = new Hashtable<String, Integer>();
		
		public static void setHandler(Handler handler)
		{
			_handler = handler;
		}
		
		public static Handler getHandler()
		{
			return _handler;
		}
		
		/**
		 * Returns a binder's metadata, or passes an ElementState through unchanged; any other
		 * object, including null, yields null.
		 */
		public static ElementState getElementState(Object obj)
		{
			ElementState state = null;
			if (obj instanceof ControlBinder)
			{
				ControlBinder control = (ControlBinder)obj;
				state = control.getMetadata();
			}
			else if (obj != null && obj instanceof ElementState)
			{
				state = (ElementState)obj;
			}
			return state;
		}
		
		/**
		 * Synchronized so that two callers cannot read the same count and both show the form. For
		 * example, the first call for id X stores 1 and shows the form, and a second call stores 2
		 * and shows nothing. The form is shown on the current activity context reported by
		 * ActivityBase.
		 */
		public static synchronized void showModalForm(Context context)
		{
			if (modalForm != null)
			{
				String id = modalForm.getMetadata().getId();
				Integer i = messagesShown.get(id);
				if (i == null)
				{
					i = 1;
				}
				else
				{
					i = i.intValue() + 1;
				}
				messagesShown.put(id, i);
				if (i == 1)
				{
					Context ctx = ActivityBase.getCurrentActivityContext();
					modalForm.show(ctx);
				}
			}
		}
		
		/**
		 * Forgets the pending modal form and every count, so each modal id can be shown again.
		 */
		public static void clearMessages()
		{
			modalForm = null;
			if (messagesShown != null)
			{
				messagesShown.clear();
			}
		}
		
		private static void setModalForm(ModalFormBinder modalFormBinder)
		{
			modalForm = modalFormBinder;
		}
		
		/**
		 * Unlike clearMessages, this keeps the counts, so an id that was already shown stays
		 * suppressed.
		 */
		public static void resetModalForm()
		{
			modalForm = null;
		}
		
		/**
		 * Name codes are tested in source order, and within a code the first matching type or flag
		 * wins; for P, the expandable-list flag beats the horizontal-scroll flag. Unknown codes,
		 * popup windows, an F that is not a FormState, and an FC without a source all return null.
		 * Any exception thrown while building the control also returns null.
		 */
		public static ControlBinder createControl(Context context, ControlState _metadata, String txt)
		{
			ControlBinder control = null;
			try {
			// A ControlBinder still held as the tag is dropped before building; a tag of any other
			// kind is kept.
			if (_metadata.getTag() != null && _metadata.getTag() instanceof ControlBinder)
			{
				_metadata.setTag(null);
			}
			
			if ("F".equalsIgnoreCase(_metadata.getName()) && _metadata instanceof FormState)
			{
				if ("MainWindow".equalsIgnoreCase(_metadata.getType()))
				{
					control = new FormBinder(_handler, context, (FormState)_metadata);
				}
				else if ("PopupWindow".equalsIgnoreCase(_metadata.getType()))
				{
					// popup windows get no control
				}
				else if ("ModalWindow".equalsIgnoreCase(_metadata.getType()))
				{
					// Modal forms are shown as soon as they are created, the first time for their id.
					control = new ModalFormBinder(_handler, context, _metadata);
					
					// The binder is stored before showModalForm runs, because that method reads
					// modalForm rather than taking the binder as an argument.
					setModalForm((ModalFormBinder)control);
					showModalForm(context);
				}
			}
			else if ("L".equalsIgnoreCase(_metadata.getName()))
			{
				if (_metadata.isVerticalLabel())
				{
					control = new VerticalLabelBinder(_handler, context, _metadata);
				}
				else
				{
					control = new LabelBinder(_handler, context, _metadata);
				}
			}
			else if ("B".equalsIgnoreCase(_metadata.getName()))
			{			
				if(_metadata.isTwoStateButton())
				{
					control = new TwoStateButtonBinder(_handler, context, _metadata);
				}
				else if(_metadata.isBackgroundImageDefined() || _metadata.isRowButton())
				{
					if(_metadata.isLazyBuildButton() && Logger.isDebug)
					{
						Log.w("Dev: ", "Lazy Build Button is born!");
					}
					control = new ImageButtonBinder(_handler, context, _metadata);
				}
				else
				{
					control = new ButtonBinder(_handler, context, _metadata);
				}
			}
			else if ("P".equalsIgnoreCase(_metadata.getName()))
			{
				
				if(_metadata.isExpandableListPanel()){
					control = new ExpandableListBinder(_handler, context, _metadata);
				}
				else if(_metadata.isHorizontalScrollPanel())
				{
					control = new HorizontalScrollPanelBinder(_handler, context, _metadata);
				}
				else if(_metadata.isVerticalScrolPanel())
			    {
					// Style 0 builds the table-style binder, and every other style value builds
					// the scrolling one.
					if(_metadata.getVerticalScrolPanelStyle() == 0)
					{
						if(Logger.isDebug)
						{
							Log.w("Dev: VSP type 1 "," " + _metadata.getName());
						}
						control = new VerticalTablePanelBinder(_handler, context,_metadata);
					}
					else
					{
						if(Logger.isDebug)
						{
							Log.w("Dev: VSP type 2 "," " + _metadata.getName());
						}
						control = new VerticalScrollPanelBinder(_handler, context,_metadata);
					}			    	
			    }
				else if(_metadata.isMultiPanel()){
					control = new HorizontalPagerBinder(_handler, context, _metadata);
				}
				else if(_metadata.isDashBoardPanel())
				{
					// The view is removed from its parent because an Android view can have only
					// one parent, and adding it somewhere else would otherwise throw.
					control = DashBoardPanelBinder.getInstance(_handler, context, _metadata);
					// the shared dashboard view may still be attached to a previous parent
					if(control.getControl().getParent() != null)
					{
						((ViewGroup) control.getControl().getParent()).removeView(control.getControl());
					}
				}
				else if(_metadata.isNewsTickerPanel())
				{
					control = new NewsTickerPanel(_handler, context, _metadata);
				}
				else if(_metadata.isRowPanel())
				{
					 control = new RowPanelBinder(_handler, context, _metadata);
				}
				else if(_metadata.isExpandableListHeader())
				{
					// Expandable list headers use PanelBinder with an extra false argument, unlike
					// the default panel case below.
					control = new PanelBinder(_handler, context, _metadata, false);
				}
				else if(_metadata.isSidePopPanel())
				{
					control = new SidePopPanelBinder(_handler, context, _metadata);
				}
				
				else
				{
					control = new PanelBinder(_handler, context, _metadata);
				}
			}
			else if ("T".equalsIgnoreCase(_metadata.getName()) && _metadata.isDatePicker())
			{
				control = new DatePickerBinder(_handler, context, _metadata);
			}
			else if ("T".equalsIgnoreCase(_metadata.getName()) && _metadata.isDateAndTimePicker())
			{
				control = new DateTimePickerBinder(_handler, context, _metadata);
				if(Logger.isDebug) Log.w("Dev: BindingManage --> DataTimePickerBinder is born", "");
			}
			else if ("T".equalsIgnoreCase(_metadata.getName()))
			{
				// multi line text box
				if(_metadata.isMultiLine())
				{
					control = new TextAreaBinder(_handler, context, _metadata, true);
				}
				else
				{
					control = new TextBoxBinder(_handler, context, _metadata);
				}
			}
			else if ("PB".equalsIgnoreCase(_metadata.getName()))
			{
				control = new ProgressBarBinder(_handler, context, _metadata);
			}
			else if ("FC".equalsIgnoreCase(_metadata.getName()) && _metadata.getSource() != null)
			{
				control = new HTMLTextAreaBinder(_handler, context, _metadata, true);
			}
			else if ("CB".equalsIgnoreCase(_metadata.getName()))
			{
				control = new ComboBoxBinder(_handler, context, _metadata);
			}
			else if ("LV".equalsIgnoreCase(_metadata.getName()) )
			{
				if(Logger.isDebug) Log.w("Dev: ","GalleryScrollPanelBinder " + _metadata.getName());
				// An LV with the gallery flag gets a gallery binder; every other LV gets a list
				// view binder.
				if(_metadata.isGalleryScrollPanel()){
					if(Logger.isDebug) Log.w("Dev: ", "GalleryScrollPanelBinder is born!");
					if(Logger.isDebug) Log.w("Dev: VSP type 3 "," " + _metadata.getName());
					control = new GalleryScrollPanelBinder(_handler, context,_metadata);
				}else{
					if(Logger.isDebug) Log.w("Dev: VSP type 4 "," " + _metadata.getName());
			    	control = new ListViewBinder(_handler, context,_metadata);
				}
			}
			else if ("TC".equalsIgnoreCase(_metadata.getName()))
			{
				control = new TabControlBinder(_handler, context, _metadata);
			}
			else if ("TP".equalsIgnoreCase(_metadata.getName()))
			{
				control = new TabPageBinder(_handler, context, _metadata);
			}
			else if ("PBX".equalsIgnoreCase(_metadata.getName()))
			{
				control = new PictureBoxBinder(_handler, context, _metadata);
			}
			else if ("TLP".equalsIgnoreCase(_metadata.getName()))
			{
				control = new TableLayoutPanelBinder(_handler, context, _metadata);
			}
			else if ("UC".equalsIgnoreCase(_metadata.getName()))
			{
				control = new UserControlBinder(_handler, context, _metadata);
			}
			else if ("FL".equalsIgnoreCase(_metadata.getName()))
			{
				control = new FlowLayoutPanelBinder(_handler, context, _metadata);
			}
			else if("CH".equalsIgnoreCase(_metadata.getName())){
				control = new CheckBoxBinder(_handler, context, _metadata);
			}
			else if ("CM".equalsIgnoreCase(_metadata.getName()))
			{
				// The server's answer to a context menu request shows as the invoker's menu.
				control = new ContextMenuBinder(_handler, context, _metadata);
				// The menu is shown only when an invoker is stored in Environment and the current
				// activity is an ActivityView; otherwise the binder is just returned.
				if (Environment.getValue("context-menu-invoker") != null && ActivityBase.getInstance() instanceof ActivityView)
					((ActivityView) ActivityBase.getInstance()).showContextMenu((ContextMenuBinder) control, (ControlBinder) Environment.getValue("context-menu-invoker"));
			}
			
			
			// Each binder's view is registered with the activity stored in Environment under
			// "activity". If that value is missing or is not an Activity, the exception makes the
			// whole call return null.
			if( control != null){
				((Activity)  Environment.getValue("activity")).registerForContextMenu(control.getControl());
				// The long press that asks the server for its menu is consumed, so no click follows.
				if (control.isContextMenuAvailable()) {
					// A final copy is needed so the anonymous listener can reach the binder.
					final ControlBinder invoker = control;
					control.getControl().setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							invoker.invokeContextMenu();
							return true;
						}
					});
				}
			}
			
			} catch (Exception e) {
				// A partly built binder is thrown away, and the caller sees only null.
				control = null;
			}
			
			return control;
		}
		
		public static ControlBinder createControl(Context context, ControlState _metadata)
		{
			return createControl(context, _metadata, null);
		}
		
		/**
		 * This and the lookups below pass straight to the Session singleton without checks of
		 * their own.
		 */
		public static Event createEvent(ElementState sender, String eventType, boolean isUnique)
		{
			return Session.getInstance().createEvent(sender, eventType, isUnique);
		}
		
		public static ComponentState getStateById(int id)
		{
			return Session.getInstance().getStateById(id);
		}
		
		public static ComponentState getStateById(String id)
		{
			return Session.getInstance().getStateById(id);
		}

		public static ComponentState getStateByTabIndex(ComponentState state, int tabIndex)
		{
			return Session.getInstance().getStateByTabIndex(state, tabIndex);
		}
		
		/**
		 * Clears the activity's logout flag before the session raises its events; the value under
		 * "activity" must be an ActivityBase or the cast throws. firstEventDelay is passed to the
		 * session unchanged.
		 */
		public static void raiseEvents(long firstEventDelay)
		{
			((ActivityBase) Environment.getValue("activity")).setDoLogout(false);
			
			Session.getInstance().raiseEvents(firstEventDelay);
		}
		
		public static void raiseEvents()
		{
			((ActivityBase) Environment.getValue("activity")).setDoLogout(false);
			
			Session.getInstance().raiseEvents();
		}
		
		public static void unregisterComponent(ComponentState element) 
		{
			Session.getInstance().unregisterComponent(element);
		}


		public static void clearUiControls() 
		{
			// Drop the references to the binders and views of the last built form
			// so they can be garbage collected.
			Enumeration componentsStates = Session.getInstance().getComponents();
			
		    while(componentsStates.hasMoreElements())
			{
		    	ComponentState meta =  (ComponentState)componentsStates.nextElement();
		    	
		    	
		    	// The component type is read from the leading tag of the state's string form, for
		    	// example "<B ..." for a button. The trailing space keeps "<T " from matching "<TC
		    	// " or "<TP ". Only these types and index graph panels lose their observers and
		    	// have clearIt called, but every state loses its tag.
		    	if( meta.toString().startsWith("<T ") ||  // Edit Boxes 
				    meta.toString().startsWith("<B ") || // Buttons 
				    meta.toString().startsWith("<L ") ||  // Labels
				    meta.toString().startsWith("<LV ") || // ListView + (Maps)
				    meta.toString().startsWith("<PBX ") ||
				    meta.toString().startsWith("<R ")
				  ) 
		    	{
		    		meta.removeAllObservers();// remove all listeners
			    	// The tag is cast to ControlBinder, so a tag of another type throws
			    	// ClassCastException here.
			    	if(meta.getTag() != null)
			    	{
			    		((ControlBinder) meta.getTag()).clearIt();
			    	}
		    	}
		    		    	
		    	// This check is separate from the one above, so a state that matches both has its
		    	// observers removed and clearIt run twice.
		    	if( meta.isIndexGraphPanel())
		    	{
		    		meta.removeAllObservers();// remove all listeners
			    	if(meta.getTag() != null)
			    	{
			    		((ControlBinder) meta.getTag()).clearIt();
			    	}
		    	}
		    	meta.setTag(null);
		    }  
		    // The form state's tag is cleared as well, when the session holds a form state.
		    if(Session.getInstance().getFormState() != null)
		    {
		    	Session.getInstance().getFormState().setTag(null);
		    }
		    // The blood-pressure fields and their send button are bound again with the next form.
		    App.sysTextField = App.diaeTextField = App.pulseTextField = null;
		    App.sendButton = null;
		
		
		}
	}
