package com.welremex.state;

import com.welremex.common.CollectionChangedEvent;
import com.welremex.common.Util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Control state with docking, anchoring, padding and scaled geometry. Child controls live in their
 * own collection, apart from child components.
 */
public class ControlState extends ComponentState {

	/**
	 * No docking is set.
	 */
	public static final int	DOCK_NONE	= 5;
	/**
	 * There is a top alignment 
	 */
	public static final int	DOCK_TOP	= 1;
	/**
	 * There is a bottom alignment 
	 */
	public static final int	DOCK_BOTTOM	= 3;
	/**
	 * There is a left alignment 
	 */
	public static final int	DOCK_LEFT	= 0;
	/**
	 * There is a right alignment
	 */
	public static final int	DOCK_RIGHT	= 2;
	/**
	 * There is a fill alignment
	 */
	public static final int	DOCK_FILL	= 4;
	
    /**
     * No anchors
     */
    public static final int ANCHOR_NONE     = 0;

    /**
     * There is a top anchor
     */
    public static final int ANCHOR_TOP      = 1 << 0;

    /**
     * There is a bottom anchor
     */
    public static final int ANCHOR_BOTTOM   = 1 << 1;

    /**
     * There is a left anchor
     */
    public static final int ANCHOR_LEFT     = 1 << 2;

    /**
     * There is a right anchor
     */
    public static final int ANCHOR_RIGHT    = 1 << 3;
	
	private static ControlState[] _emptyControlCollection = new ControlState[0];

	/**
	 * Geometry attributes are divided by these ratios when read. For example, an "H" of 200 with a
	 * ratio of 2.0 gives 100.
	 */
	public ControlState(Session session, ElementState owner, int depth,double widthScaleRatio, double heightScaleRatio) {
		super(session, owner, depth);
		_widthScaleRatio=widthScaleRatio;
		_heightScaleRatio=heightScaleRatio;
	}
	/**
	 * Field initializers run before the constructor body, so the constructor arguments always
	 * replace these 1.0 values.
	 */
	private double _widthScaleRatio=1.0;
    private double _heightScaleRatio=1.0;
	
    public double getWidthScaleRatio(){
    	return _widthScaleRatio;
    }
    
    public double getHeightScaleRatio(){
    	return _heightScaleRatio;
    }
	

	

	private ControlStateCollection _controls = null;
	/**
	 * Whether the tag of this control has been loaded.
	 */
	private boolean _tagLoaded = true;

	public boolean isTagLoaded() {
		return _tagLoaded;
	}
	
	/**
	 * "IsTagLoaded" is notified only when the value actually changes.
	 */
	public void setTagLoaded(boolean value) {
		if(_tagLoaded != value){
			_tagLoaded = value;
			notifyPropertyChanged("IsTagLoaded");
		}
	}	
	/**
	 * 
	 * @return boolean True if this control has any padding set, otherwise false.
	 */
	public boolean hasPadding(){
		
		// Any of the five padding attributes being present counts as padding, even with a value of
		// 0.
		boolean blnPadding = false;
		
		blnPadding |= hasAttribute("PA");
		blnPadding |= hasAttribute("PT");
		blnPadding |= hasAttribute("PL");
		blnPadding |= hasAttribute("PB");
		blnPadding |= hasAttribute("PR");	
		
		return blnPadding;
	}
	
	/**
	 * returns the Padding Value for all sides.
	 */
	public int getPaddingAll(){
		// Padding values are truncated to int, and an absent attribute gives 0.
		return (int)getAttribute("PA",0.0);
	}
	/**
	 * returns the top Padding Value.
	 */
	public int getPaddingTop(){
		return (int)getAttribute("PT",0.0);
	}
	/**
	 * returns the Left Value.
	 */
	public int getPaddingLeft(){
		return (int)getAttribute("PL",0.0);
	}
	/**
	 * returns the Bottom Value.
	 */
	public int getPaddingBottom(){
		return (int)getAttribute("PB",0.0);
	}
	public boolean getHorizontalScrollBarsVisibility() {
		// "B" means both scroll bars, so each getter accepts its own letter or "B".
		return isAttribute("SB","H") || isAttribute("SB","B");
	}
	public boolean getVerticalScrollBarsVisibility() {
		return isAttribute("SB","V") || isAttribute("SB","B");
	}
	public String getParentID(){
			// Returns an empty string when there is no parent.
			return (getParent()!=null? getParent().getId():"");
	}
	
	/**
	 * returns the Right Value.
	 */
	public int getPaddingRight(){
		return (int)getAttribute("PR",0.0);
	}
	/**
	 * returns the Bottom Value.
	 */
	public int getBottom(){
		return (int)getAttribute("B",0.0);
	}

	public Vector getControls(){
		return getControlsInternal();
	}
	
	/**
	 * Get the collection of child controls for this control.
	 */
	private ControlStateCollection getControlsInternal() {
		// Created on first access with this control as observer, so every add or remove raises
		// handleCollectionChanged.
		if(_controls==null){				
			_controls = new ControlStateCollection(this);
			_controls.addObserver(this);
		}
		return _controls;
	}

	public void handleCollectionChanged(CollectionChangedEvent e) {
		// For controls, a collection change is reported as "Controls" rather than the "Components"
		// used by ComponentState.
		handleAttributeChanged("Controls",UPDATE_MODE_UPDATE);
	}
	
	/**
	 * Left, right and fill docking take the parent control's height, which applies the parent's
	 * own ratio. Other docks, and controls without a parent control, use "H" divided by this
	 * control's height ratio.
	 */
	public int getHeight() {
		int lHeight=0;
		switch(getDock()){
			case DOCK_NONE: {
					lHeight=(int)(getAttribute("H",0.0)/_heightScaleRatio);
				break;
			}
			case DOCK_TOP: {
				lHeight=(int)(getAttribute("H",0.0)/_heightScaleRatio);
				break;
			}
			case DOCK_BOTTOM: {
				lHeight=(int)(getAttribute("H",0.0)/_heightScaleRatio);
				break;
			}
			case DOCK_RIGHT: {
				lHeight=(((this.getParent()!=null) && (this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getHeight():(int)(getAttribute("H",0.0)/_heightScaleRatio)));
				break;
			}
			case DOCK_LEFT: {
				lHeight=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getHeight():(int)(getAttribute("H",0.0)/_heightScaleRatio)));
				break;
			}
			case DOCK_FILL: {
				lHeight=(((this.getParent()!=null) && (this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getHeight():(int)(getAttribute("H",0.0)/_heightScaleRatio)));
				break;
			}
			default: {
				lHeight = (int)(getAttribute("H",0.0)/_heightScaleRatio);
				break;
			}
		}
		return lHeight;
	}
	
	/**
	 * Top, bottom and fill docking take the parent control's width. Other docks use "W" divided by
	 * the width ratio.
	 */
	public int getWidth() {
		int lWidth=0;
		switch(getDock()){
			case DOCK_NONE: {
				lWidth=(int)(getAttribute("W",0.0)/_widthScaleRatio);
				break;
			}
			case DOCK_TOP: {
				lWidth=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getWidth():(int)(getAttribute("W",0.0)/_widthScaleRatio)));
				break;
			}
			case DOCK_BOTTOM: {
				lWidth=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getWidth():(int)(getAttribute("W",0.0)/_widthScaleRatio)));
				break;
			}
			case DOCK_RIGHT: {
				lWidth=(int)(getAttribute("W",0.0)/_widthScaleRatio);
				break;
			}
			case DOCK_LEFT: {
				lWidth=(int)(getAttribute("W",0.0)/_widthScaleRatio);
				break;
			}
			case DOCK_FILL: {
				lWidth=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)? ((ControlState)this.getParent()).getWidth():(int)(getAttribute("W",0.0)/_widthScaleRatio)));
				break;
			}
			default: {
				lWidth=(int)(getAttribute("W",0.0)/_widthScaleRatio);
				break;
			}
		}		
		return lWidth;
	}
	
	/**
	 * Top, bottom, left and fill docks sit at 0. Right dock sits at parent width minus own width,
	 * for example 320 - 80 = 240. DOCK_NONE falls to the default and reads "L".
	 */
	public int getLeft(){
		int lLeft=0;
		switch(getDock()){
			case DOCK_TOP: {
				break;
			}
			case DOCK_BOTTOM: {
				break;
			}
			case DOCK_RIGHT: {
				lLeft=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)?((ControlState)this.getParent()).getWidth() - this.getWidth():(int)(getAttribute("L",0.0)/_widthScaleRatio)));
				break;
			}
			case DOCK_LEFT: {
				break;
			}
			case DOCK_FILL: {
				break;
			}
			default: {
				lLeft=(int)(getAttribute("L",0.0)/_widthScaleRatio);
				break;
			}
		}		
		return lLeft;
	}
	
	/**
	 * Bottom dock sits at parent height minus own height. DOCK_NONE falls to the default and reads
	 * "T".
	 */
	public int getTop(){
		int lTop=0;
		
		switch(getDock()){
			case DOCK_TOP:{
				break;
			}
			case DOCK_LEFT:{
				break;
			}
			case DOCK_RIGHT:{
				break;
			}
			case DOCK_BOTTOM:{
				lTop=(((this.getParent()!=null)&&(this.getParent() instanceof ControlState)?((ControlState)this.getParent()).getHeight() - this.getHeight():(int)(getAttribute("T",0.0)/_heightScaleRatio)));
				break;
			}
			case DOCK_FILL:{
				break;
			}
			default:{
				lTop=(int)(getAttribute("T",0.0)/_heightScaleRatio);
				break;
			}				
		}		
		return lTop;
	}
	
	public int getRight() {
		return (int)getAttribute("R",0.0);
	}

	/**
	 * The docking alignment.
	 * Valid values are: none, top, bottom, left, right, fill
	 * The default is none.
	 */
	public int getDock() {
		// Letters compare in any case, and in a right-to-left session "L" and "R" swap. A missing
		// or unrecognised value gives DOCK_NONE.
		int nDock = ControlState.DOCK_RIGHT;
		String strDock = getAttribute("D");
		if("T".equalsIgnoreCase(strDock)){
			nDock = ControlState.DOCK_TOP;
		}
		else if("B".equalsIgnoreCase(strDock)){
			nDock = ControlState.DOCK_BOTTOM;
		}
		else if("L".equalsIgnoreCase(strDock)){
			nDock = (!getSession().isRTLSession()) ? ControlState.DOCK_LEFT : ControlState.DOCK_RIGHT;
		}
		else if("R".equalsIgnoreCase(strDock)){
			nDock = (!getSession().isRTLSession()) ? ControlState.DOCK_RIGHT : ControlState.DOCK_LEFT;
		}
		else if("F".equalsIgnoreCase(strDock)){
			nDock = ControlState.DOCK_FILL;
		}
		else{//(none)
			nDock = ControlState.DOCK_NONE;
		}
		return nDock;
	}
	
	public boolean getHorizonatalDocking(){
		// Top and bottom count as horizontal docking and left and right as vertical, while fill
		// and none count as neither.
		return  (getDock()==ControlState.DOCK_BOTTOM) || (getDock()==ControlState.DOCK_TOP);
	}
	
	public boolean getVerticalDocking(){
		return  (getDock()==ControlState.DOCK_RIGHT) || (getDock()==ControlState.DOCK_LEFT);
	}
	
	/**
     * Gets the anchors
     * @return a combination of the anchor constants defined in this class
     */
    public int getAnchor() {
        // Letters are matched case-sensitively and in any order. For example, "TL" gives TOP|LEFT
        // = 1|4 = 5, and lowercase letters are ignored.
        String anchor = getAttribute("A");
        int result = 0;

        if (!Util.isNullOrEmpty(anchor)) {
			if (anchor.indexOf("L") >= 0) {
				result |= ANCHOR_LEFT;
			}
			if (anchor.indexOf("R") >= 0) {
				result |= ANCHOR_RIGHT;
			}
			if (anchor.indexOf("B") >= 0) {
				result |= ANCHOR_BOTTOM;
			}
			if (anchor.indexOf("T") >= 0) {
				result |= ANCHOR_TOP;
			}
        }

        return result;
    }

	public int getPadding() {
		return 0;
	}

	/**
	 * Layout-related attribute changes mark the parent's layout as updated,
	 * except in UPDATE_MODE_CREATE.
	 */
	public void handleAttributeChanged(String name, int updateMode) {
		// The base handling runs first. UPDATE_MODE_CREATE skips layout propagation to the parent.
		super.handleAttributeChanged(name, updateMode);

		if(updateMode==UPDATE_MODE_CREATE)return;
		if(name.equalsIgnoreCase("V") ||
				name.equalsIgnoreCase("D") || 
				name.equalsIgnoreCase("A") ||
				name.equalsIgnoreCase("H") ||
				name.equalsIgnoreCase("W") ||
				name.equalsIgnoreCase("L") ||
				name.equalsIgnoreCase("T")){
			// The parent here must be a ControlState or null; any other parent type throws
			// ClassCastException.
			ControlState ctrl = (ControlState)getParent();
			if(ctrl!=null)ctrl.updateLayout();
		}
	}

	/**
	 * Whether the layout has been updated since the last commit.
	 */
	public boolean isLayoutUpdated() {
		// FLAG_LAYOUT_UPDATED marks a layout change pending since the last commit. updateLayout sets it
		// and commit clears it.
		return getFlag(FLAG_LAYOUT_UPDATED);
	}	
	
	public int getLayoutRevision() {
		return getRevision();
	}
	
	/**
	 * Invoked from the child Control state nodes.
	 */
	public void updateLayout() {
		// Increments the revision that getLayoutRevision reports.
		_revision++;
		
		setFlag(FLAG_LAYOUT_UPDATED,true);
	}
	
	public Vector getItems(){
		// Items are child controls named "I", compared in any case.
		Vector items = new Vector();
		Enumeration it = getControls().elements();
		while(it.hasMoreElements()){
			ElementState i  = (ElementState)it.nextElement();
			if("I".equalsIgnoreCase(i.getName()))
				items.addElement(i);
		}	
		return items;
	}

	public String isSelected() {
		return getAttribute("SE");
	}
	
	public String getErrorMessage() {
		return getAttribute("EM","");
	}
	
	public int getCursor() {
		return 0;
	}
	
	/**
	 * Override the base class to get collection of controls contained within this control
	 */
	protected void appendChildInternal(ElementState obj) {
		// Same move-to-end rule as components, so a control is never held twice.
		if(obj instanceof ControlState){
			ControlState controlState = (ControlState)obj;
			if (getControlsInternal().contains(controlState)){
				getControlsInternal().removeElement(controlState);
			}
			getControlsInternal().addElement(controlState);			
		}
		else{
			super.appendChildInternal(obj);
		}
	}
	
	public void terminate() {
	}
	/**
	 * Returns the containing form.
	 */
	public FormState getForm(){
		// Walks up through parent controls and returns null if the chain ends at something that is
		// neither a form nor a control.
		if(this.getParent()!=null){
			if(this.getParent() instanceof FormState){
				return (FormState)this.getParent();
			}
			else if(this.getParent() instanceof ControlState){
				return ((ControlState)this.getParent()).getForm();
			}
		}
		return null;
	}

	
	/**
	 * Commits the child controls and any pending layout change, then this control.
	 */
	public void commit() {
		// Children commit first. A pending layout flag is then cleared and turned into an "LREV"
		// change, which notifies "LayoutRevision" before the base commit. "LREV" is not a layout
		// attribute, so the parent is not marked.
		if(!isRemoved() && _controls != null){
			_controls.commit();
		}
		if(isLayoutUpdated()){
			setFlag(FLAG_LAYOUT_UPDATED,false);
			handleAttributeChanged("LREV",UPDATE_MODE_UPDATE);//Mimic layout updated change.
		}
		super.commit();
	}
	
	/**
	 * Deletes all the child nodes of this node
	 */
	public void deleteContent() {
		// Base content is deleted first, then each child control.
		super.deleteContent();
		if(_controls != null){
			Enumeration en = _controls.elements();
			while(en.hasMoreElements()){
				ControlState cs = (ControlState) en.nextElement();
				cs.delete();
			}
		}
	}
	
	public void removeChild(ElementState obj) {
		if(obj instanceof ControlState){
			ControlState controlState = (ControlState)obj;
			if(_controls != null){
				getControlsInternal().removeElement(controlState);
			}
		}
		else{
			super.removeChild(obj);
		}
	}
	
	/**
	 * Codes match in any case, and "BR" and "BS" both notify "Border". An exact "W" or "H" is also
	 * matched by the base method, so it notifies "Width" or "Height" from both.
	 */
	protected void handleAttributeChanged(String strAttribute){
		super.handleAttributeChanged(strAttribute);
		if(strAttribute.equalsIgnoreCase("BG")){
			notifyPropertyChanged("Background");
		}
		else if(strAttribute.equalsIgnoreCase("FR")){
			notifyPropertyChanged("Foreground");
		}
		else if(strAttribute.equalsIgnoreCase("W")){
			notifyPropertyChanged("Width");
		}
		else if(strAttribute.equalsIgnoreCase("H")){
			notifyPropertyChanged("Height");
		}
		else if(strAttribute.equalsIgnoreCase("EM")){
			notifyPropertyChanged("ErrorMessage");
		}
		else if(strAttribute.equalsIgnoreCase("BR") || strAttribute.equalsIgnoreCase("BS")){
			notifyPropertyChanged("Border");
		}	
		else if(strAttribute.equalsIgnoreCase("LREV")){
			notifyPropertyChanged("LayoutRevision");
		}	
	}	
}
