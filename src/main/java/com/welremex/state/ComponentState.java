package com.welremex.state;

import com.welremex.common.CollectionChangedEvent;
import com.welremex.common.Util;
import com.welremex.common.xml.objectmodel.Node;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Element state for a UI component. Child ComponentState objects are kept in their own lazily
 * created collection, apart from the base element list, and short attribute codes are mapped to
 * the property names that listeners observe.
 */
public class ComponentState extends ElementState
{

	public ComponentState(Session session, ElementState owner, int depth) {
		super(session, owner, depth);
	}
	
	/**
	 * Flow direction left to right
	 */
	public static final int	FLOW_DIRECTION_LEFT2RIGHT	= 1;
	/**
	 * Flow direction top to bottom
	 */
	public static final int	FLOW_DIRECTION_TOP2BOTTOM	= 2;
	/**
	 * Flow direction right to left
	 */
	public static final int	FLOW_DIRECTION_RIGHT2LEFT	= 3;
	/**
	 * Flow direction bottom to top
	 */
	public static final int	FLOW_DIRECTION_BOTTOM2TOP	= 4;

	
	 /**
     * Left (all)
     */
    public static final int TEXT_ALIGN_LEFT = 1 << 0;

    /**
     * Center (all)
     */
    public static final int TEXT_ALIGN_CENTER = 1 << 1;

    /**
     * Right (all)
     */
    public static final int TEXT_ALIGN_RIGHT = 1 << 2;

    /**
     * Horizontal mask
     */
    public static final int TEXT_ALIGN_HORIZONTAL_MASK = TEXT_ALIGN_LEFT |
        TEXT_ALIGN_CENTER | TEXT_ALIGN_RIGHT;

    /**
     * Top (Box)
     */
    public static final int TEXT_ALIGN_TOP = 1 << 3;

    /**
     * Middle (Box)
     */
    public static final int TEXT_ALIGN_MIDDLE = 1 << 4;

    /**
     * Bottom (Box)
     */
    public static final int TEXT_ALIGN_BOTTOM = 1 << 5;

    /**
     * Vertical mask
     */
    public static final int TEXT_ALIGN_VERTICAL_MASK = TEXT_ALIGN_TOP |
        TEXT_ALIGN_MIDDLE | TEXT_ALIGN_BOTTOM;
	
	private static ComponentState[] _emptyComponentCollection = new ComponentState[0];
	
	/**
	 * The _componentId for this element.
	 */
	private String _componentId = "";
	
	/**
	 * This will hold a bitwise combination of the critical events for this component.
	 */
	private int _events = 0;
	
	/**
	 * The collection of components contained within this component.
	 */
	private ComponentStateCollection _components;
	
	/**
	 * True if this component is a member of a collection.
	 */
	private boolean _isMember = false;
	
	/**
	 * The id comes straight from the "CD" attribute and is not built from the parent chain, so
	 * this path never sets the collection-member flag.
	 */
	public void InitalizeMenuItem(Node element) {
		super.initalize(element);
        _componentId = element.getAttribute("CD");
	}
	
	public void initalize(Node element)
	{
		super.initalize(element);
		//Gets the event source id for this component to be used
		//for fiding if this component is capable of generating any events.
		//This id is formed as follows { ther_componentid[_child_componentid]* }
		_componentId = Session.getComponentId(element, getParentComponent());

		//If the "_" char is found then this _component is a member of a collection
        if( _componentId.indexOf("_") >= 0)
        {
            // Any underscore in the id marks membership. The flag is only ever set and never
            // cleared, so calling initalize again with a plain id keeps an earlier true value.
            _isMember = true;
        }
        
        //Gets the critical events attribute for this component
        String strEvents = element.getAttribute("E");
        
		//If the events attribute value is present		
		if (!Util.isNullOrEmpty(strEvents))
		{
			if (!Util.isNullOrEmpty(strEvents))
			{
				try
				{
					// The value is a bitwise mask of critical event types. A value that is not
					// numeric, such as "abc", falls back to 0, which means no critical events.
					_events = Integer.parseInt(strEvents);
				}
				catch(Exception e)
				{
					_events = 0;
				}
			}
			else
			{
				//There are no critical events configured for this _component.
				_events = 0;
			}
		}
	}
	
	/**
	 * Created on first access with this component as observer, so every add or remove raises
	 * handleCollectionChanged. Code that only inspects existing children tests _components for
	 * null so the collection is not created just to be read.
	 */
	private ComponentStateCollection getComponentsInternal() {
		if(_components == null){
			_components = new ComponentStateCollection(this);
			_components.addObserver(this);
		}
		return _components;
	}
	
	/**
	 * Any change to the child collection is reported as a "Components" attribute change with
	 * UPDATE_MODE_UPDATE.
	 */
	public void handleCollectionChanged(CollectionChangedEvent e) {
		handleAttributeChanged("Components",UPDATE_MODE_UPDATE);
	}
	
	/**
	 * Codes from "W" through "SKY" match case-sensitively, while "Controls", "BI" and "IM" match
	 * in any case. "BI" and "IM" both report "Image", and "Controls" is passed on with its
	 * incoming casing.
	 */
	protected void handleAttributeChanged(String strAttribute) {
		super.handleAttributeChanged(strAttribute);
		if(strAttribute.equals("W")){
			notifyPropertyChanged("Width");
		}
		else if(strAttribute.equals("H")){
			notifyPropertyChanged("Height");
			
		}
		else if(strAttribute.equals("L")){
			notifyPropertyChanged("Left");
			
		}
		else if(strAttribute.equals("T")){
			notifyPropertyChanged("Top");
			
		}
		else if(strAttribute.equals("En")){
			notifyPropertyChanged("Enabled");
			
		}
		else if(strAttribute.equals("V")){
			notifyPropertyChanged("Visible");
			
		}
		else if(strAttribute.equals("RN")){
			notifyPropertyChanged("Rotation");
			
		}
		else if(strAttribute.equals("OP")){
			notifyPropertyChanged("Opacity");
			
		}
		else if(strAttribute.equals("SCX")){
			notifyPropertyChanged("ScaleX");
			
		}
		else if(strAttribute.equals("SCY")){
			notifyPropertyChanged("ScaleY");
			
		}
		else if(strAttribute.equals("SKX")){
			notifyPropertyChanged("SkewX");
			
		}
		else if(strAttribute.equals("SKY")){
			notifyPropertyChanged("SkewY");
			
		}
		else if(strAttribute.equalsIgnoreCase("Controls")){
			notifyPropertyChanged(strAttribute);
		}
		else if(strAttribute.equalsIgnoreCase("BI")){
			notifyPropertyChanged("Image");
		}
		else if(strAttribute.equalsIgnoreCase("IM")){
			notifyPropertyChanged("Image");
		}
	}

	/**
	 * A component already in the collection is removed and then added again, so appending moves it
	 * to the end and it is never held twice. Children that are not components go to the base
	 * element list.
	 */
	protected void appendChildInternal(ElementState obj) {
		if(obj instanceof ComponentState){
			ComponentState newComponent = (ComponentState)obj;
			if (getComponentsInternal().contains(newComponent)){
				getComponentsInternal().removeElement(newComponent);
			}
			getComponentsInternal().addElement(newComponent);			
		}
		else{
			super.appendChildInternal(obj);
		}
	}	
	public void removeChild(ElementState obj) {
		if(obj instanceof ComponentState){
			ComponentState controlState = (ComponentState)obj;
			if(_components != null){
				getComponentsInternal().removeElement(controlState);
			}
		}
		else{
			super.removeChild(obj);
		}
	}	
	
	public Vector getComponents()	{
		return getComponentsInternal();
	}
	
	public boolean isMember(){
		return _isMember;
	}
	
	public String getId() {
		return _componentId;
	}

	/**
	 * Determine if this is a critical event triggering _component.
	 */
	public boolean isCriticalEvent(int eventType)	{
		// "E" is read on every call, so the result follows later attribute changes. For example,
		// an "E" of 5 (bits 1 and 4) with eventType 4 gives 4, which is true; with eventType 2 it
		// gives 0, which is false.
		int nAttrEvents = (int)getAttribute("E",0.0);
		return ((nAttrEvents & eventType) > 0 );
	}
	
	/**
	 * Determine if this component, or optionally one of its parent components,
	 * triggers the given critical event.
	 */
	public boolean isCriticalEvent(int eventType, boolean recursive) {
		// With recursive set, the check walks up through parent components until one has the bit
		// or there is no parent. Without it, only this component is checked.
		if(!isCriticalEvent(eventType)){
			return (recursive && getParentComponent()!=null) ? getParentComponent().isCriticalEvent(eventType,true) : false;
		}
		return true;
	}
	
	/**
	 * Deletes all the child nodes of this node
	 */
	public void deleteContent() {
		// Base content is deleted first, then each child component is deleted in turn. The
		// collection object itself stays in place.
		super.deleteContent();
		if(_components != null){
			Enumeration en = _components.elements();
			while(en.hasMoreElements()){
				ComponentState cs = (ComponentState) en.nextElement();
				cs.delete();
			}
		}
	}
	
	public boolean isEnabled() {
		return getAttribute("En",true);
	}
	
	public void setEnabled(boolean isEnabled) {
		// The attribute is written only on a real change, stored as "1" or "0", so repeating the
		// current value raises no change.
		if(isEnabled() != isEnabled)
			setAttribute("En",(isEnabled ? "1" : "0" ));
	}
	
	/**
	 * Determine if this component is visible on the page.
	 */
	public boolean isVisible() {
		return getAttribute("V", true);
	}
	
	public void setVisible(boolean isVisible) {
		// After writing "1" or "0", this also raises a property change under the raw name "V",
		// which setEnabled does not do.
		if( isVisible() != isVisible) {
			setAttribute("V",(isVisible ? "1" : "0"));
			notifyPropertyChanged("V");
		}	
	}
	
	/**
	 * This determines if this component is capable of being focused.
	 * We consider a component capable of being focused if its F attribute
	 * is "1" and it has a non-negative tab index.
	 */
	public boolean isFocusable() {
		// A tab index of 0 still counts as focusable, but a negative index excludes the component
		// even when "F" is "1".
		return "1".equals(getAttribute("F")) && getTabIndex() >= 0;		
	}
	
	public boolean isPassword() {
		// Either a "PWD" or a "PW" attribute equal to "1" marks a password field.
		return "1".equals(getAttribute("PWD")) || "1".equals(getAttribute("PW"));
	}

	public String getCustomStyle() {
		return (getAttribute("ES"));
	}

	public double getOpacity() {
		// When the attribute is absent, opacity defaults to 1.0.
		return getAttribute("OP", 1.0);
	}
	
	public double getRotation() {
		// When absent, rotation and skew default to 0 and scale defaults to 1, which leaves the
		// component untransformed.
		return getAttribute("RN", 0.0);
	}
	public double getScaleX() {
		return getAttribute("SCX", 1.0);
	}
	public double getScaleY() {
		return getAttribute("SCY", 1.0);
	}
	public double getSkewX() {
		return getAttribute("SKX", 0.0);
	}
	public double getSkewY() {
		return getAttribute("SKY", 0.0);
	}
	
	public int getTextAlignment() {
		return getAlignment("TA");
	}
	
	/**
     * Gets the content alignment
     * @return a combination of the alignment constants defined in this class
     */
	public int getContentAlignment() {
		return getAlignment("CA");
	}
	
	/**
     * Gets the aligment for the attribute with the specified name
     * @param attr the attribute name
     * @return int the result alignment, if the name is found
     */
	protected int getAlignment(String attr) {
		// Words are found by substring, so one value can carry both axes. For example, "TopLeft"
		// gives LEFT|TOP = 1|8 = 9, and several words on one axis all set, so "leftright" gives
		// 1|4 = 5.
		String align = getAttribute(attr).toLowerCase();
        int alignment = 0;

        if (!Util.isNullOrEmpty(align)) {
        	if (align.indexOf("left") >= 0) {
				alignment |= TEXT_ALIGN_LEFT;
			}
			if (align.indexOf("right") >= 0) {
				alignment |= TEXT_ALIGN_RIGHT;
			}
			if (align.indexOf("center") >= 0) {
				alignment |= TEXT_ALIGN_CENTER;
			}
			if (align.indexOf("top") >= 0) {
				alignment |= TEXT_ALIGN_TOP;
			}
			if (align.indexOf("middle") >= 0) {
				alignment |= TEXT_ALIGN_MIDDLE;
			}
			if (align.indexOf("bottom") >= 0) {
				alignment |= TEXT_ALIGN_BOTTOM;
			}
        } else {
            // With no value the result is right-middle: 4|16 = 20.
            alignment = TEXT_ALIGN_RIGHT | TEXT_ALIGN_MIDDLE;
        }

        return alignment;
	}
	
	/**
	 * Get the collection of column nodes contained within this list.
	 */
	public Vector getColumns() {
		// Columns are child components named "C", compared in any case.
		Vector columns = new Vector();
		Enumeration cols = getComponents().elements();
		while(cols.hasMoreElements()){
			ElementState c = (ElementState)cols.nextElement();
			if("C".equalsIgnoreCase(c.getName())){
				columns.addElement(c);
			}
		}
		return columns;		
	}
	
	/**
	 * Get the collection of row nodes contained within this list.
	 */
	public Vector getRows() {
		// Rows are child components named "R", compared in any case.
		Vector rows = new Vector();
		Enumeration rws = getComponents().elements();
		while(rws.hasMoreElements()){
			ElementState r = (ElementState)rws.nextElement();
			if("R".equalsIgnoreCase(r.getName())){
				rows.addElement(r);
			}
		}
		return rows;		
	}
	
	/**
	 * get the collection of table Layout Column nodes contained within this TL.
	 */
	public Vector getTableLayoutColumns() {
		// Table layout columns are read from the base element list returned by getElements, not
		// from the component collection.
		Vector columns = new Vector();
		Enumeration cols = getElements().elements();
		while(cols.hasMoreElements()){
			ElementState c = (ElementState)cols.nextElement();
			if("TLC".equalsIgnoreCase(c.getName())){
				columns.addElement(c);
			}
		}
		return columns;		
	}
	
	/**
	 * get the collection of table Layout row nodes contained within this TL.
	 */
	public Vector getTableLayoutRows() {
		// Table layout rows, named "TLR", are also read from getElements.
		Vector rows = new Vector();
		Enumeration rws = getElements().elements();
		while(rws.hasMoreElements()){
			ElementState r = (ElementState)rws.nextElement();
			if("TLR".equalsIgnoreCase(r.getName())){
				rows.addElement(r);
			}
		}
		return rows;		
	}

	
	/**
	 * Get the flow direction for this component
	 * @return The default value is -1
	 */
	public int getFlowDirection() {
		// A missing "FD" gives -1, which lies outside the flow direction constants 1 to 4. A
		// fractional value is truncated.
		return (int)getAttribute("FD",-1.0);
	}
	
	/**
	 * Return unique element style combination.
	 */
	public String getMappingKey() {		
		// For example, the name "Button" with custom style "red" gives "Button_red".
		return getName() + "_" + getCustomStyle();
	}
	
	/**
	 * Commits the child components, then this component.
	 */
	public void commit() {
		// Child components commit before this component, and a removed component does not commit
		// its children.
		if(!isRemoved() && _components != null){
			_components.commit();
		}
		super.commit();
	}
	
	/**
	 * TextBox text aligment
	 * @return String the attribute value of text align
	 */
	public String getTextBoxTextAlignment()
	{
		return getAttribute("TA");
	}

	/**
	 * Text Align Center Vertical Aligment
	 * 
	 */
	public int getImageButtonTextVerticalAlign() 
	{
		// Unlike getAlignment, only one vertical value is returned: the first match in the order
		// top, middle, bottom wins, so "topbottom" gives TOP. An empty value or no match gives
		// MIDDLE.
		int result = ComponentState.TEXT_ALIGN_MIDDLE;

		String align = getAttribute("TA").toLowerCase();

		if (!Util.isNullOrEmpty(align)) 
		{
			if (align.indexOf("top") >= 0) 
				result = ComponentState.TEXT_ALIGN_TOP;
			else if (align.indexOf("middle") >= 0)			
				result = ComponentState.TEXT_ALIGN_MIDDLE;
			else if (align.indexOf("bottom") >= 0)
				result = ComponentState.TEXT_ALIGN_BOTTOM;
		}

		return result;
	}
	
	/**
	 * Text Align Horizontal Aligment 
	 * 
	 */
	public int getImageButtonTextHorizontalAlign() 
	{
		// The first match in the order left, center, right wins. An empty value or no match gives
		// CENTER.
		int result = ComponentState.TEXT_ALIGN_CENTER;

		String align = getAttribute("TA").toLowerCase();

		if (!Util.isNullOrEmpty(align)) 
		{
			if (align.indexOf("left") >= 0) 
				result = ComponentState.TEXT_ALIGN_LEFT;
			else if (align.indexOf("center") >= 0)
				result = ComponentState.TEXT_ALIGN_CENTER;
			else if (align.indexOf("right") >= 0)
				result = ComponentState.TEXT_ALIGN_RIGHT;
		}

		return result;
	}
}
