/*
 * Holds the client-side state of one element in a tree built from server XML nodes: a string
 * attribute map, a lazily created child collection, a parent link, a depth and the session
 * response id current when the element was created. Attributes arrive from a node through
 * initalize (create mode) or update, or from client code through the public setAttribute. Changes
 * made once the session's response id differs from the element's are queued by name and flagged,
 * and commit() later replays them as property-changed notifications, bumps the revision notice,
 * commits the children, or detaches the element if delete() marked it. Most public getters read
 * one attribute string and parse it with a fixed fallback, and BorderConverter parses the
 * space-separated border string.
 */
package com.welremex.state;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import com.welremex.common.Base64;
import com.welremex.common.CollectionChangedEvent;
import com.welremex.common.CollectionObserver;
import com.welremex.common.Font;
import com.welremex.common.Util;
import com.welremex.common.xml.objectmodel.Node;
import com.welremex.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represent the common attributes and methods for all the client-side elements.
 * This class has a tree like structure that represents the children of the element.
 */
public class ElementState extends PropertyChangedNotifier implements CollectionObserver {
    /**
     * Layout codes returned by getBackgroundImageLayout, which reads them from "BIL" and gives 0
     * (NONE) when it is missing.
     */
    public static final int BACKGROUND_IMAGE_LAYOUT_NONE = 0;
    public static final int BACKGROUND_IMAGE_LAYOUT_TILE = 1;
    public static final int BACKGROUND_IMAGE_LAYOUT_CENTER = 2;
    public static final int BACKGROUND_IMAGE_LAYOUT_STRETCH = 3;
    public static final int BACKGROUND_IMAGE_LAYOUT_ZOOM = 4;

    /*************************************************
     * Event Types
     *************************************************/
    public static final int EVENT_NONE = 0;
    /**
     * Every event code from CLICK onward is a distinct single bit, so codes can be combined with |
     * into a mask and tested with &.
     */
    public static final int EVENT_CLICK = 1;
    public static final int EVENT_DOUBLECLICK = 2;
    public static final int EVENT_KEY_DOWN = 4;
    public static final int EVENT_VALUE_CHANGED = 8;
    public static final int EVENT_GOT_FOCUS = 16;
    public static final int EVENT_LOST_FOCUS = 32;
    public static final int EVENT_CHECKED_CHANGE = 64;
    public static final int EVENT_SIZE_CHANGED = 128;
    public static final int EVENT_ENTER_KEY_DOWN = 0x0100;
    public static final int EVENT_LOCATION_CHANGED = 0x0200;
    public static final int EVENT_EXPANDED = 0x0400;
    public static final int EVENT_COLLAPSED = 0x0800;
    public static final int EVENT_SELECTION_CHANGED = 0x1000;
    public static final int EVENT_DRAG_DROP = 0x2000;
    public static final int EVENT_AFTER_LABEL_EDIT = 0x4000;
    public static final int EVENT_CHANGE_COLUMN_WIDTH = 0x8000;
    public static final int EVENT_CLOSED = 0x20000;
    public static final int EVENT_WINDOW_STATE_CHANGED = 0x40000;
    public static final int EVENT_ACTIVATED = 0x80000;
    public static final int EVENT_DEACTIVATE = 0x100000;
    public static final int EVENT_ENTER = 0x200000;
    public static final int EVENT_LEAVE = 0x400000;
    public static final int EVENT_CLOSING = 0x800000;
    /**
     * RIGHT_CLICK takes bit 0x10000, which sits between CHANGE_COLUMN_WIDTH (0x8000) and CLOSED
     * (0x20000) in value.
     */
    public static final int EVENT_RIGHT_CLICK = 0x10000;

    /**
     * Bits kept together in _flags through setFlag and getFlag; each flag is a separate bit, so
     * setting one leaves the others untouched.
     */
    protected final static short FLAG_DISPOSED = 1;
    protected final static short FLAG_REMOVED = 2;
    protected final static short FLAG_ADDED = 4;
    protected final static short FLAG_ATTRIBUTES_CHANGED = 16;
    protected final static short FLAG_REVISION_CHANGED = 32;
    protected final static short FLAG_LAYOUT_UPDATED = 64;

    /*************************************************
     * Text Field Types
     *************************************************/
    public static final short TEXT_FIELD_DEFAULT = 0;
    /**
     * Text box type codes compared against getTextBoxType, which returns the raw "IMTBTYPE"
     * number; the codes are not contiguous, for example 21 follows 13.
     */
    public static final short TEXT_FIELD_DIGITS = 1;
    public static final short TEXT_FIELD_ENGLISH = 2;
    public static final short TEXT_FIELD_ENGLISH_NUMERIC = 3;
    public static final short TEXT_FIELD_MAIL = 4;
    public static final short TEXT_FIELD_HEBREW = 5;
    public static final short TEXT_FIELD_NO_HEBREW = 6;
    public static final short TEXT_FIELD_NUMBERS = 7;
    public static final short TEXT_FIELD_SERVER_SIDE_CONTROLED = 21;
    public static final short TEXT_FIELD_SHEMNIYAR = 9;
    public static final short TEXT_FIELD_SYMBOL = 10;
    public static final short TEXT_FIELD_FLOAT_NUMBER = 13;

    /**
     * Keyboard codes compared against getTextBoxKeyboardType, which returns -1 rather than either
     * of these when "IMKEYBOARD" is missing or not a number.
     */
    public static final short TEXT_FIELD_KEYBOARD_DEFAULT = 0;
    public static final short TEXT_FIELD_KEYBOARD_NUMERIC = 1;

    /*************************************************
     * Update Modes
     *************************************************/
    public static final int UPDATE_MODE_UPDATE = 0;
    public static final int UPDATE_MODE_CREATE = 1;
    public static final int UPDATE_MODE_REFRESH = 2;
    public static final int UPDATE_MODE_CLIENT = 3;

    /**************************************************
     * Private members.
     **************************************************/
    static private ElementState[] _emptyElementCollection = new ElementState[0];
    /**
     * Names queued by handleAttributeChanged(String, int), each at most once, and drained by
     * commitAttributesChanges during commit().
     */
    private final Vector _changedAttributes = new Vector();
    private short _flags = 0;

    /**
     * Incremented once per UPDATE or REFRESH pass of setAttributes, whether or not any attribute
     * value actually changed.
     */
    protected int _revision = 0;

    /**
     * Snapshot of the session response id at construction; handleAttributeChanged(String, int) and
     * appendChild compare it with the session's current id.
     */
    private int _responseId = 0;
    private Object _tag = null;
    /**
     * Created on the first stored attribute, so null means nothing was ever stored; every stored
     * value is a non-null String because a null value removes the key instead.
     */
    private Hashtable _attributes = null;
    /**
     * Created by getElementsInternal on first use, with this element registered as its observer.
     */
    private ElementStateCollection _elements = null;
    private ElementState _parent = null;
    private Session _session = null;
    /**
     * Tag name taken from the node in initalize; null until then, which toString prints as "null".
     */
    private String _elementTag = null;

    private int _depth = -1;
    /**
     * While true, the public setAttribute stores values without calling
     * handleAttributeChanged(String); update sets it around its setAttributes pass.
     */
    private boolean _suspended = false;

    /**************************************************
     * Constructor
     * @param session The current session
     * @param parent The parent state instance
     * @param depth The depth of the element in the client's state.
     **************************************************/
    public ElementState(Session session, ElementState parent, int depth) {
        this._session = session;
        _parent = parent;
        // The session must be non-null here, since its current response id is read immediately and
        // kept for later comparisons.
        _responseId = session.getResponseId();
        _depth = depth;
    }

    /**************************************************
     * Return the "Precent" attribute as an integer (0 when missing).
     **************************************************/
    public int getPercent() {
        // The int default widens to a double and the cast truncates, so "42.7" gives 42 and a
        // missing or unparsable value gives 0.
        return (int) getAttribute("Precent", 0);
    }

    /**
     * Parses "BG" as an HTML style color; a missing value or any parsing exception yields
     * 0x00000000, which has a zero alpha byte and so is fully transparent.
     */
    public int getBackgroundColor() {
        try {
            String styleString = getAttribute("BG");
            if (!Util.isNullOrEmpty(styleString)) {
                return Util.getColorFromHtmlStyle(styleString, 0x00000000);
            }
        } catch (Exception e) {
        }
        return (0x00000000);
    }


    public String getHTMLStyleBackgroundColor() {
        String strColor = getAttribute("BG");
        // Returns null for a missing or empty "BG" instead of passing "" to
        // Util.getColorFromKnown.
        return Util.isNullOrEmpty(strColor) ? null : Util.getColorFromKnown(strColor);
    }

    public boolean isIndexGraphPanel() {
        String isIndexGraphPanel = getAttribute("IMMARKETGRAPH");
        // getAttribute(name) returns "" for a missing key, so the null test never decides here;
        // only the exact string "1" counts as true, and "true" or " 1" do not.
        return isIndexGraphPanel != null && "1".equals(isIndexGraphPanel);
    }

    public boolean isLazyBuildButton() {
        String isLazyBuildButton = getAttribute("IMLB");
        return isLazyBuildButton != null && "1".equals(isLazyBuildButton);
    }

    public String getJSONString() {
        String stringJson = null;
        try {
            // A missing attribute gives "" to decode; any decoding or charset failure prints the
            // stack trace and returns null rather than throwing.
            stringJson = new String(Base64.decode(String.valueOf(getAttribute("IMGRAPHXML"))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringJson;
    }

    public String getTextBoxErrorMessage() {
        String sError = null;
        try {
            // Same decoding path as getJSONString but for "IMIIM": Base64 text turned into UTF-8,
            // with null returned on failure.
            sError = new String(Base64.decode(String.valueOf(getAttribute("IMIIM"))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sError;
    }

    public String getBackgroundImagePath() {
        return getAttribute("BI");
    }

    public boolean isBackgroundImageDefined() {
        String strImage = getAttribute("BI");
        return !Util.isNullOrEmpty(strImage);
    }

    public Bitmap getBackgroundImage() {
        String strImage = getAttribute("BI");
        // Checks for an empty path first so no download is attempted; otherwise
        // getAttributeAsImage resolves and fetches the image.
        return Util.isNullOrEmpty(strImage) ? null : getAttributeAsImage("BI");
    }

    public boolean isRowButton() {
        String isRowButton = getAttribute("IMROWB");
        return isRowButton != null && "1".equals(isRowButton);
    }

    public int getRowButtonType() {
        try {
            String RowButtonType = getAttribute("IMROWT");
            // A missing attribute is "" and parseInt("") throws, so the catch turns missing and
            // malformed values alike into 0.
            return Integer.parseInt(RowButtonType);
        } catch (Exception e) {
        }
        return 0;
    }

    public int getIdeoRowType() {
        try {
            String idx = getAttribute("IMROWTYPE");
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (0);
    }

    /**
     * A missing or unparsable value gives 0, the value of BACKGROUND_IMAGE_LAYOUT_NONE.
     */
    public int getBackgroundImageLayout() {
        // Example: "BIL" = "3" parses to 3.0 and casts to 3, which equals
        // BACKGROUND_IMAGE_LAYOUT_STRETCH.
        return (int) getAttribute("BIL", 0.0);
    }

    public int getForegroundColor() {
        String styleString = getAttribute("FR");
        if (!Util.isNullOrEmpty(styleString)) {
            try {
                // A parsing failure prints the stack trace and falls through to opaque black
                // 0xFF000000, as does a missing "FR".
                return Util.getColorFromHtmlStyle(styleString);
            } catch (Exception e) { e.printStackTrace(); }
        }

        return (0xFF000000);
    }

    public Font getFont() {
        String fontString = getAttribute("FN");
        // getAttribute never returns null, so getFont(String) always receives a string here, ""
        // when "FN" is missing.
        return getFont(fontString);
    }

    /**
     * Parses a font description case-insensitively: style comes from the words "bold" and "italic"
     * anywhere in the string, size from the fourth space-separated token, and family from the
     * fifth. Example: if splitting on spaces gives five tokens with "12pt" fourth and "arial"
     * fifth, the result is arial at size 12 in points. A null argument throws at toLowerCase.
     */
    public static Font getFont(String fontString) {
        String fontLowerCase = fontString.toLowerCase();
        int fontStyle = Typeface.NORMAL;
        float size = -1;
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String fontFamily = null;

        if (fontLowerCase.indexOf("bold") >= 0) {
            fontStyle = Typeface.BOLD;
        }

        if (fontLowerCase.indexOf("italic") >= 0) {
            fontStyle = Typeface.ITALIC;
        }

        // This check must come last: the italic branch above overwrites BOLD, so only this line
        // restores the combined BOLD|ITALIC style when both words appear.
        if (fontLowerCase.indexOf("bold") >= 0 && fontLowerCase.indexOf("italic") >= 0) {
            fontStyle = Typeface.BOLD | Typeface.ITALIC;
        }

        try {
            String[] font = Util.split(fontLowerCase, " ");
            // With fewer than four tokens size stays -1 and unit stays pixels; a size without "pt"
            // or "px" is parsed as is and keeps the pixel unit.
            if (font.length >= 4) {
                String fontSize = font[3];
                if (fontSize.endsWith("pt")) {
                    unit = TypedValue.COMPLEX_UNIT_PT;
                    fontSize = fontSize.substring(0, fontSize.length() - 2);
                } else if (fontSize.endsWith("px")) {
                    unit = TypedValue.COMPLEX_UNIT_PX;
                    fontSize = fontSize.substring(0, fontSize.length() - 2);
                }

                // If parsing fails the catch leaves size at -1 but keeps any unit already chosen,
                // and the family token below is never read because control leaves the try block
                // here.
                size = Float.parseFloat(fontSize);
            }

            if (font.length >= 5) {
                fontFamily = font[4];
            }

        } catch (Exception e) {
        }

        // Typeface.create accepts a null family name and then applies the style to the default
        // family.
        return new Font(Typeface.create(fontFamily, fontStyle), size, unit);
    }

    public int getBorderThickness() {
        // The thickness path lowercases "BR" first, while getBorderColor passes it unchanged, so
        // the "none" test in BorderConverter is case-sensitive only for color.
        return BorderConverter.convertToBorderThickness(getAttribute("BR").toLowerCase());
    }

    public int getBorderColor() {
        return BorderConverter.convertToBorderColor(getAttribute("BR"));
    }

    public int getIndex() {
        // -1 when "IX" is missing or unparsable.
        return (int) getAttribute("IX", -1.0);
    }

    /**
     * Collects, in collection order, each grandchild named "O" found under any child named "OS",
     * comparing names case-insensitively; other children are skipped. A new Vector is built on
     * every call, and calling this also creates this element's child collection if it did not
     * exist.
     */
    public Vector getOptions() {
        Vector options = new Vector();
        Enumeration opts = getElements().elements();
        while (opts.hasMoreElements()) {
            ElementState os = (ElementState) opts.nextElement();
            if ("OS".equalsIgnoreCase(os.getName())) {
                Enumeration opt = os.getElements().elements();
                while (opt.hasMoreElements()) {
                    ElementState o = (ElementState) opt.nextElement();
                    if ("O".equalsIgnoreCase(o.getName())) {
                        options.addElement(o);
                    }
                }
            }
        }

        return options;
    }

    public int getTextBoxAction() {
        try {
            String TextBoxAction = getAttribute("IMTXTBACT");
            if (!Util.isNullOrEmpty(TextBoxAction)) {
                // A missing or empty value returns 0 without logging, while a malformed one prints
                // the stack trace and also returns 0.
                return Integer.valueOf(TextBoxAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (0);
    }

    public boolean isTextBoxBackGroundImageUse() {
        String strTextBoxBackGroundImageUse = getAttribute("IMTBIU");
        boolean isCheck = false;

        // True unless the value is exactly "0", so a missing "IMTBIU" reads as true.
        if (strTextBoxBackGroundImageUse == null || !"0".equals(strTextBoxBackGroundImageUse)) {
            isCheck = true;
        } else {
            isCheck = false;
        }
        return isCheck;
    }

    public boolean isTextBoxBackGroundTransparent() {
        String TextBoxBackGroundTransparent = getAttribute("IMTBBT");
        return TextBoxBackGroundTransparent != null && "1".equals(TextBoxBackGroundTransparent);
    }

    public boolean isReadOnly() {
        String strReadOnly = getAttribute("RO");
        return strReadOnly != null && "1".equals(strReadOnly);
    }

    public void setReadOnly(boolean value) {
        // Goes through the public setAttribute, so the value is stored without queuing; "RO" has
        // no branch in handleAttributeChanged(String), so no property notice is sent.
        setAttribute("RO", value ? "1" : "0");
    }

    public Vector getElements() {
        // Returns the live child collection, created on first call, not a copy.
        return getElementsInternal();
    }

    private ElementStateCollection getElementsInternal() {
        // Registering as observer routes every change to the collection into
        // handleCollectionChanged below.
        if (_elements == null) {
            _elements = new ElementStateCollection(this);
            _elements.addObserver(this);
        }

        return _elements;
    }

    @Override
    public void handleCollectionChanged(CollectionChangedEvent e) {
        // Treats any collection change as a change of a pseudo-attribute named "Elements", queued
        // under the same response-id rule and replayed through handleAttributeChanged(String) on
        // commit().
        handleAttributeChanged("Elements", UPDATE_MODE_UPDATE);
    }

    public boolean hasAttributes() {
        // Stays true once the map exists, even if later removals have emptied it.
        return _attributes != null;
    }

    public Object getTag() {
        return _tag;
    }

    public void setTag(Object value) {
        _tag = value;
    }

    public boolean isAdded() {
        return getFlag(FLAG_ADDED);
    }

    public boolean isRemoved() {
        return getFlag(FLAG_REMOVED);
    }

    public boolean isAttributesChanged() {
        return getFlag(FLAG_ATTRIBUTES_CHANGED);
    }

    public boolean isRevisionChanged() {
        return getFlag(FLAG_REVISION_CHANGED);
    }

    public String getName() {
        return _elementTag;
    }

    public ElementState getParent() {
        return _parent;
    }

    public String getId() {
        // The base element has no id and returns ""; subclasses may return their own.
        return "";
    }

    public ComponentState getParentComponent() {
        // Starts from the parent rather than this element, so a ComponentState never returns
        // itself; the recursion climbs until a ComponentState ancestor is found and returns null
        // at the root.
        ComponentState parent = (getParent() instanceof ComponentState ? (ComponentState) getParent() : null);
        if (parent == null) {
            parent = (getParent() != null ? getParent().getParentComponent() : null);
        }
        return parent;
    }

    public int getResponseId() {
        return _responseId;
    }

    public int getDepth() {
        return _depth;
    }

    public Session getSession() {
        return _session;
    }

    public String getType() {
        return getAttribute("TP");
    }

    public String getToolTip() {
        return getAttribute("TT");
    }

    public String getText() {
        return getAttribute("TX");
    }

    public int getRevision() {
        return _revision;
    }

    public String getValue() {
        return getAttribute("VLB");
    }

    public String getStyle() {
        return getAttribute("S");
    }

    public String getImagePath() {
        return getAttribute("IM");
    }

    public boolean isImageDefined() {
        String strImage = getAttribute("IM");
        return !Util.isNullOrEmpty(strImage);
    }

    public Bitmap getImage() {
        return getAttributeAsImage("IM");
    }

    public Bitmap getAttributeAsImage(String strName) {
        StringBuffer errorInfo = new StringBuffer();
        // Resolves the attribute through the session's resource URI before downloading, passing
        // 25000 as the limit; the errorInfo buffer is not read afterwards, and a missing value
        // returns null with no download.
        return !Util.isNullOrEmpty(getAttribute(strName)) ? Util.downloadImage(getSession().getResourceUri(getAttribute(strName)), 25000, errorInfo) : null;
    }

    public Bitmap getIcon() {
        return getAttributeAsImage("I");
    }

    public String getMenu() {
        return getAttribute("M");
    }

    /**
     * The return value is the text box error code.
     *
     * @return String
     */
    public String getTextBoxErrorCodeMessage() {
        return getAttribute("IMTBERRCODE");
    }

    public int getTabIndex() {
        // The int default widens to -1.0, so a missing "TI" yields -1.
        return (int) getAttribute("TI", -1);
    }

    public int getMaximum() {
        return ((int) getAttribute("MAX", -1));
    }

    /**
     * Example: "12.5" returns 12.5; a missing or empty value skips parsing and "abc" throws into
     * the catch, both leaving def.
     */
    public double getAttribute(String name, double def) {
        double value = def;
        try {
            String str = getAttribute(name);
            if (!Util.isNullOrEmpty(str)) {
                value = Double.parseDouble(str);
            }
        } catch (Exception ex) {
        }
        return value;
    }


    public boolean getAttribute(String name, boolean def) {
        try {
            String str = getAttribute(name);
            // Only "0" and "1" are recognized; any other text such as "true" leaves def unchanged.
            if ("0".equals(str)) {
                def = false;
            } else if ("1".equals(str)) {
                def = true;
            }
        } catch (Exception ex) {
        }
        return def;
    }

    public char getAttribute(String name, char def) {
        String str = getAttribute(name);

        // Returns def only when the value is empty (including missing); otherwise the first
        // character, so "Yes" gives 'Y'.
        return str.length() > 0 ? str.charAt(0) : def;
    }


    public boolean isAttribute(String name, String value) {
        // A missing attribute compares as "", so isAttribute(name, "") is true for absent names.
        return getAttribute(name).equals(value);
    }

    /**
     * Climbs the parent chain while the value is empty; at the root an empty value is returned as
     * "" rather than null.
     */
    public String getInheritedAttribute(String name) {
        String strValue = getAttribute(name);
        if (Util.isNullOrEmpty(strValue) && getParent() != null) {
            strValue = getParent().getInheritedAttribute(name);
        }
        return strValue;
    }

    public String getAttribute(String name) {
        return getAttribute(name, "");
    }

    public String getAttribute(String name, String def) {
        // Stored values are never null, so a present key always yields a String and only an absent
        // key falls back to def.
        return _attributes != null && _attributes.containsKey(name) ? (String) _attributes.get(name) : def;
    }

    public boolean hasAttribute(String name) {
        // A null or empty name gives false without touching the map.
        return _attributes != null && !Util.isNullOrEmpty(name) ? _attributes.containsKey(name) : false;
    }

    @Override
    public String toString() {
        // Hashtable key order is not defined, so attribute order in the output may vary; example:
        // tag "B" with TX="a" prints <B TX="a">.
        StringBuffer attr = new StringBuffer();
        if (_attributes != null) {
            Enumeration en = _attributes.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                attr.append(" " + key + "=\"" + (String) _attributes.get(key) + "\"");
            }
        }
        return "<" + _elementTag + attr.toString() + ">";
    }

    /**
     * Return true if the change in the element state is critical.
     * A critical event changes the layout or should be notified to the server immediately.
     **/
    public boolean isCriticalEvent(int eventType) {
        // The base element reports no critical events; subclasses override this to decide.
        return false;
    }

    /**
     * Same as the one-argument form; the recursive variant also returns false in the base class.
     */
    public boolean isCriticalEvent(int eventType, boolean recursive) {
        return false;
    }

    protected void appendChildInternal(ElementState elementState) {
        // Removing an existing entry first means re-appending a child moves it to the end instead
        // of listing it twice; both checks use equals.
        if (getElementsInternal().contains(elementState)) {
            getElementsInternal().removeElement(elementState);
        }
        getElementsInternal().addElement(elementState);
    }

    protected boolean isChild(ElementState objElementState) {
        // A child is recognized by its parent link, not by membership in this element's
        // collection.
        return equals(objElementState.getParent());
    }

    /**
     * Replays each queued name as property notices; one failing notice is swallowed so the rest
     * still run, and the finally block clears the queue and the flag even if enumeration itself
     * throws.
     */
    protected void commitAttributesChanges() {
        try {
            Enumeration en = _changedAttributes.elements();
            while (en.hasMoreElements()) {
                try {
                    handleAttributeChanged((String) en.nextElement());
                } catch (Exception e) {
                }
            }
        } finally {
            _changedAttributes.removeAllElements();
            setFlag(FLAG_ATTRIBUTES_CHANGED, false);
        }
    }

    /**
     * Maps attribute codes to property names: "BR" raises two notices and "FN" four, while codes
     * without a branch raise none; subclasses can override to handle more.
     */
    protected void handleAttributeChanged(String strAttribute) {
        if (strAttribute.equals("L")) {
            notifyPropertyChanged("Left");
        } else if (strAttribute.equals("T")) {
            notifyPropertyChanged("Top");
        } else if (strAttribute.equals("TX")) {
            notifyPropertyChanged("Text");
        } else if (strAttribute.equals("TP")) {
            notifyPropertyChanged("Type");
        } else if (strAttribute.equals("VLB")) {
            notifyPropertyChanged("Value");
        } else if (strAttribute.equals("S")) {
            notifyPropertyChanged("Style");
        } else if (strAttribute.equals("IM")) {
            notifyPropertyChanged("Image");
        } else if (strAttribute.equals("I")) {
            notifyPropertyChanged("Icon");
        } else if (strAttribute.equals("M")) {
            notifyPropertyChanged("Menu");
        } else if (strAttribute.equals("REV")) {
            notifyPropertyChanged("Revision");
        } else if (strAttribute.equals("BR")) {
            notifyPropertyChanged("BorderThickness");
            notifyPropertyChanged("BorderBrush");
        } else if (strAttribute.equals("FN")) {
            notifyPropertyChanged("FontSize");
            notifyPropertyChanged("FontStyle");
            notifyPropertyChanged("FontWeight");
            notifyPropertyChanged("FontFamily");
        } else if (strAttribute.equals("SE")) {
            notifyPropertyChanged("Selected");
        } else if (strAttribute.equals("Precent")) {
            notifyPropertyChanged("Percent");
        }
    }

    /**
     * Example: with _flags = 0b0110, setFlag(FLAG_ADDED, false) clears bit 4 and leaves 0b0010.
     */
    protected void setFlag(short flag, boolean value) {
        if (value) {
            _flags |= flag;
        } else {
            _flags &= ~flag;
        }
    }

    protected boolean getFlag(short flag) {
        return (_flags & flag) != 0;
    }

    /**
     * Names "Id", "mId" and "oId" are never stored; setAttribute silently ignores them.
     */
    private boolean isAttribute(String strName) {
        boolean attribute = true;

        attribute &= !strName.equals("Id");
        attribute &= !strName.equals("mId");
        attribute &= !strName.equals("oId");

        return attribute;
    }

    public void setAttribute(String strName, boolean blnValue) {
        // Booleans are stored as "1" or "0", the same form the "1" checks in the getters and
        // getAttribute(String, boolean) read.
        setAttribute(strName, blnValue ? "1" : "0");
    }

    public void setAttribute(String strName, int intValue) {
        setAttribute(strName, String.valueOf(intValue));
    }

    public void setAttribute(String strName, String strValue) {
        // Client-side change: stored without change tracking, notified directly below
        setAttribute(strName, strValue, UPDATE_MODE_CLIENT);

        // Notifies listeners straight away unless a batch is in progress; suspended changes raise
        // no immediate notice.
        if (!_suspended) {
            handleAttributeChanged(strName);
        }
    }

    /**
     * Stores or removes one attribute and queues a change notice only in UPDATE, REFRESH or CREATE
     * mode. Example: with "TX" = "a", setting "a" again changes nothing; setting "b" stores it and
     * queues "TX". A null value removes an existing key, because a Hashtable cannot hold null; for
     * an absent key it still counts as a change and is queued.
     */
    private void setAttribute(String name, String value, int updateMode) {
        boolean sendNotification = true;
        if ((updateMode != UPDATE_MODE_UPDATE) && (updateMode != UPDATE_MODE_REFRESH) && (updateMode != UPDATE_MODE_CREATE)) {
            sendNotification = false;
        }

        if (isAttribute(name)) {
            if (_attributes == null) {
                _attributes = new Hashtable();
            }

            boolean blnUpdateAttribute = false;
            if (_attributes.containsKey(name)) {
                Object objValue = _attributes.get(name);
                boolean blnValueChanged = !objValue.equals(value);
                blnUpdateAttribute = blnValueChanged;
            } else {
                blnUpdateAttribute = true;
            }

            if (blnUpdateAttribute) {
                if (value != null) {
                    _attributes.put(name, value);
                } else {
                    _attributes.remove(name);
                }

                if (sendNotification) {
                    // Queues the name only; whether it is recorded depends on the response-id
                    // comparison in handleAttributeChanged(String, int).
                    handleAttributeChanged(name, updateMode);
                }
            }
        }
    }

    /**
     * Copies every node attribute through the private setAttribute; in REFRESH mode it records
     * each name seen so attributes absent from the node can be dropped afterwards.
     */
    private void setAttributes(Node node, int updateMode) {
        Vector updated = null;
        if (updateMode == UPDATE_MODE_REFRESH) {
            updated = new Vector();
        }

        if (node.getAttributes() != null) {
            Enumeration en = node.getAttributes().keys();
            while (en.hasMoreElements()) {
                String name = (String) en.nextElement();

                if (updated != null) {
                    updated.addElement(name);
                }

                setAttribute(name, node.getAttribute(name), updateMode);
            }
        }

        // CREATE does not bump the revision; UPDATE and REFRESH bump it and set
        // FLAG_REVISION_CHANGED so commit() can queue a "REV" notice.
        if (updateMode == UPDATE_MODE_UPDATE || updateMode == UPDATE_MODE_REFRESH) {
            _revision++;
            setFlag(FLAG_REVISION_CHANGED, true);
        }

        // On refresh, drop attributes that are no longer present in the node
        if (updated != null && _attributes != null) {
            // Example: with TX and S stored and a refreshing node carrying only TX, S is removed
            // and, since REFRESH queues notices, "S" is recorded for commit().
            Enumeration en = _attributes.keys();
            while (en.hasMoreElements()) {
                String name = (String) en.nextElement();

                if (!updated.contains(name)) {
                    setAttribute(name, null, updateMode);
                }
            }
        }
    }

    /**
     * Records a change only when the element's response id differs from the session's current one,
     * so changes made during the response that created the element are not queued; updateMode is
     * not used in this base version.
     */
    public void handleAttributeChanged(String name, int updateMode) {
        if (getResponseId() != getSession().getResponseId()) {
            setFlag(FLAG_ATTRIBUTES_CHANGED, true);
            if (!_changedAttributes.contains(name)) {
                _changedAttributes.addElement(name);
            }
        }
    }

    /**
     * Return the path queue of the item in the tree.
     **/
    public Vector getPathQueue() {
        // Starts a fresh vector; see the overload for the order of entries.
        return getPathQueue(new Vector());
    }

    /**
     * Return the path queue of the item in the tree.
     **/
    public Vector getPathQueue(Vector pathQueue) {
        // Entries run from this element up to the root: for root, child A, grandchild B,
        // B.getPathQueue() returns [B, A, root].
        pathQueue.addElement(this);

        if (getParent() != null) {
            getParent().getPathQueue(pathQueue);
        }

        return pathQueue;
    }

    /**
     * Add an element state to the subtree of this element.
     * Can be invoked even if the element is not related to this subtree.
     * In this case, the element's parent is changed to this one.
     *
     * @param elementState the element state that has to be added as a child to this node.
     */
    public void appendChild(ElementState elementState) {
        // Marks the child ADDED when it was created under a different response id or had another
        // parent, then reparents it if needed; a child already under this parent with the same id
        // is only moved to the end.
        boolean setAdded = false;
        if (getResponseId() != elementState.getResponseId()) {
            setAdded = true;
        }

        if (!this.equals(elementState.getParent())) {
            elementState.setParent(this);
            setAdded = true;
        }

        if (setAdded) {
            elementState.setFlag(FLAG_ADDED, true);
        }

        appendChildInternal(elementState);
    }

    /**
     * A removed element is detached from its parent and nothing else runs. Otherwise "REV" is
     * queued before the attribute replay so the same commit can notify "Revision" (still subject
     * to the response-id rule), children are committed, and then queued attributes are replayed.
     */
    public void commit() {
        if (isRemoved()) {
            if (getParent() != null) {
                getParent().removeChild(this);
            }
        } else {
            if (isRevisionChanged()) {
                setFlag(FLAG_REVISION_CHANGED, false);
                handleAttributeChanged("REV", UPDATE_MODE_UPDATE);
            }
            if (_elements != null) {
                _elements.commit();
            }

            if (isAttributesChanged()) {
                commitAttributesChanges();
            }
        }
    }

    /**
     * Mark the item as removed from the tree.
     **/
    public void delete() {
        // Only sets the flag; the element leaves its parent's collection when it is committed.
        setFlag(FLAG_REMOVED, true);
    }

    /**
     * Mark the item elements as removed from the tree.
     **/
    public void deleteContent() {
        // Marks direct children only; this element stays in the tree and grandchildren are not
        // flagged.
        if (_elements != null) {
            Enumeration en = _elements.elements();
            while (en.hasMoreElements()) {
                ElementState elementState = (ElementState) en.nextElement();

                elementState.delete();
            }
        }
    }

    /**
     * Set the initial values from the given node.
     **/
    public void initalize(Node node) {
        // Takes the tag name before storing attributes, so toString and getName work as soon as
        // the values are in; CREATE mode queues notices but does not bump the revision.
        _elementTag = node.getName();
        setAttributes(node, UPDATE_MODE_CREATE);
    }

    /**
     * Remove an element state from the subtree of this element.
     *
     * @param elementState the element that has to be removed from the current parent.
     */
    public void removeChild(ElementState elementState) {
        // Skips the call when no collection exists, so removing from a childless element does not
        // create one.
        if (_elements != null) {
            getElementsInternal().removeElement(elementState);
        }
    }

    /**
     * Changes the parent of the element.
     * Should be invoked automatically after appending a new element to the tree.
     *
     * @param parent the new parent element
     */
    public void setParent(ElementState parent) {
        // Only updates the link; neither the old nor the new parent's child collection changes,
        // which appendChild handles.
        if (_parent != parent) {
            _parent = parent;
        }
    }

    /**
     * Undeletes the item from the tree.
     **/
    public void undelete(int orderTracker) {
        // The orderTracker argument is not used in the base class.
        setFlag(FLAG_REMOVED, false);
    }

    /**
     * Updates the item object with new state according the given node object.
     **/
    public void update(Node node, int updateMode) {
        // Suspension covers any public setAttribute call made during the pass, such as from
        // subclass handlers; the node's own values use the private overload, which ignores
        // _suspended.
        _suspended = true;
        setAttributes(node, updateMode);
        _suspended = false;
    }

    public void setSuspended(boolean suspended) {
        // Lets callers bracket a batch of public setAttribute calls so no immediate notices fire
        // until they resume.
        this._suspended = suspended;
    }

    public boolean isSuspended() {
        return (_suspended);
    }

    /**
     * Return the dash board itra text from Dash Board.
     *
     * @return Dash Board Itra text
     */
    public String getDashBoardItra() {
        // Dashboard getters return the raw attribute text, "" when missing, with no parsing.
        return getAttribute("IMITRA");
    }

    /**
     * Return the Bottom Message text from Dash Board.
     *
     * @return Bottom Message text
     */
    public String getDashBoardBot() {
        return getAttribute("IMMBOT");
    }

    /**
     * Return the Top Message text from Dash Board.
     *
     * @return Top Message text
     */
    public String getDashBoardTop() {
        return getAttribute("IMMTOP");
    }

    /**
     * Return the Credit text from Dash Board.
     *
     * @return Credit Message text
     */
    public String getDashBoardCredit() {
        return getAttribute("IMMCREDIT");
    }

    /**
     * Return the Date text from Dash Board.
     *
     * @return Date text
     */
    public String getDashBoardDate() {
        return getAttribute("IMDBDATE");
    }

    /**
     * Return the Left Credit text from Dash Board.
     *
     * @return Left Credit Message text
     */
    public String getDashBoardLeftCredit() {
        return getAttribute("IMDBFCREDITAMOUNT");
    }

    /**
     * Return the Left Tik date text from Dash Board.
     *
     * @return Left Tik date Message text
     */
    public String getDashBoardLeftTikDate() {
        return getAttribute("IMDBSTIKDATE");
    }

    /**
     * Return the Left Credit date text from Dash Board.
     *
     * @return Left Credit date Message text
     */
    public String getDashBoardLeftCreditDate() {
        return getAttribute("IMDBFCREDITDATE");
    }

    /**
     * Return the Left Tik text from Dash Board.
     *
     * @return Left Tik Message text
     */
    public String getDashBoardLeftTik() {
        return getAttribute("IMDBSTIKAMOUNT");
    }


    public String getTextBoxReq() {
        return getAttribute("IMREQHINT");
    }

    public int getTextBoxType() {
        try {
            String TextBoxType = getAttribute("IMTBTYPE");
            if (TextBoxType != null) {
                // The null test never fails, so a missing "IMTBTYPE" reaches Integer.valueOf(""),
                // which throws; the stack trace is printed and 0 is returned.
                return Integer.valueOf(TextBoxType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (0);
    }

    public int getTextBoxKeyboardType() {
        try {
            String textBoxKeyboardType = getAttribute("IMKEYBOARD");
            if (textBoxKeyboardType != null) {
                // A missing or malformed "IMKEYBOARD" prints the stack trace and returns -1,
                // matching neither keyboard constant.
                return Integer.valueOf(textBoxKeyboardType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (-1);
    }

    public String getTextBoxFieldName() {
        return getAttribute("IMFIELDNAME");
    }

    public int getTextBoxMinLength() {
        try {
            String TextBoxMinLength = getAttribute("IMTBMINLEN");
            // The empty check means a missing value returns -1 silently; only malformed text
            // prints a stack trace.
            if (!Util.isNullOrEmpty(TextBoxMinLength))
                return Integer.valueOf(TextBoxMinLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (-1);
    }

    public String getTextBoxValidValueList() {
        return getAttribute("IMVVL");
    }

    public String getTextBoxValidCharsArray() {
        return getAttribute("IMVCA");
    }

    public int getTextBoxMaxLength() {
        try {
            // Maximum length is read from "MH", with -1 returned when it is missing or malformed.
            String TextBoxMaxLength = getAttribute("MH");
            if (!Util.isNullOrEmpty(TextBoxMaxLength))
                return Integer.valueOf(TextBoxMaxLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (-1);
    }

    public String getComboboxHeader() {
        return getAttribute("IMCBXHEADER");
    }

    public int getComboBoxAlignment() {
        try {
            String ComboBoxAlignment = getAttribute("IMCBXALIGN");
            // Missing or malformed "IMCBXALIGN" falls back to 3.
            if (ComboBoxAlignment != null)
                return Integer.valueOf(ComboBoxAlignment);
        } catch (Exception e) {
        }
        return (3);
    }

    public int getComboBoxHeight() {
        return (int) getAttribute("IMCBXH", -1.0);
    }

    public boolean isDashBoardPanel() {
        String isDashBoard = getAttribute("IMDB");
        // Unlike most flags this one expects the literal "true", so "1" reads as false.
        return isDashBoard != null && "true".equals(isDashBoard);
    }

    public boolean isBumpPanel() {
        String isBumpPanel = getAttribute("IMBUMPPANEL");
        // Accepts either "1" or "true"; any other text, including "TRUE", is false.
        return isBumpPanel != null && ("1".equals(isBumpPanel) || "true".equals(isBumpPanel));
    }

    public boolean isVerticalScrolPanel() {
        String isVerticalScrolPanel = getAttribute("IMVSP");
        return isVerticalScrolPanel != null && "1".equals(isVerticalScrolPanel);
    }

    public boolean isCarouselPanel() {
        String isCarouselPanel = getAttribute("IMCAR");
        return isCarouselPanel != null && "1".equals(isCarouselPanel);
    }

    public boolean isSidePopPanel() {
        String isSidePopPanel = getAttribute("IMSIDEPOPPANEL");
        return isSidePopPanel != null && "1".equals(isSidePopPanel);
    }

    public boolean isSidePopPanelOpen() {
        String isSidePopPanelOpen = getAttribute("IMSIDEPOPEN");
        return isSidePopPanelOpen != null && "1".equals(isSidePopPanelOpen);
    }

    public int getSidePopPanelSlideDist() {
        try {
            String idx = getAttribute("IMSIDEPSIZE");
            // -1 when "IMSIDEPSIZE" is missing or not an integer.
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (-1);
    }

    public int getSidePopPanelType() {
        try {
            String idx = getAttribute("IMSIDEPPOP");
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (-1);
    }

    public boolean isVerticalLabel() {
        String isVerticalTextView = getAttribute("IMVERTICAL");
        return isVerticalTextView != null && "1".equals(isVerticalTextView);
    }

    public int getVerticalLabelRotationDegree() {
        try {
            String idx = getAttribute("IMROTATIONDEGREE");
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (-1);
    }

    public long getSidePopPanelShowTimeMillis() {
        try {
            String idx = getAttribute("IMPOPUPTIME");
            // Parsed as an int and widened to long, so values beyond the int range fall to -1 like
            // missing ones.
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (-1);
    }

    // pie chart
    public boolean isPieChartPanel() {
        String isPieChartPanel = getAttribute("IMTIKPIE");
        return isPieChartPanel != null && "1".equals(isPieChartPanel);
    }

    public String getPieChartDataString() {
        return getAttribute("IMTIKPIESTRING");
    }

    public String getPieChartDataIsEmptyString() {
        return getAttribute("IMTIKPIEEMPTY");
    }

    // expandable lists (accordion)
    public boolean isExpandableListPanel() {
        String isExpandableListPanel = getAttribute("IMACCP");
        return isExpandableListPanel != null && "1".equals(isExpandableListPanel);
    }

    public boolean isExpandableListRow() {
        String isExpandableListRow = getAttribute("IMACCROW");
        return isExpandableListRow != null && "1".equals(isExpandableListRow);
    }

    public boolean isExpandableListHeader() {
        String isExpandableListHeader = getAttribute("IMACCH");
        return isExpandableListHeader != null && "1".equals(isExpandableListHeader);
    }

    public boolean isExpandableListContentPanel() {
        String isExpandableListContentPanel = getAttribute("IMACCPANEL");
        return isExpandableListContentPanel != null && "1".equals(isExpandableListContentPanel);
    }

    public boolean isExpandableListContentType() {
        String isExpandableListContentType = getAttribute("IMACCCT");
        // Logs the raw value only in debug builds; it does not affect the result.
        if (Logger.isDebug) {
            Log.w("Trace: isExpandableListContentType --> type: ", "" + isExpandableListContentType);
        }
        return isExpandableListContentType != null && "1".equals(isExpandableListContentType);
    }

    public int getExpandableListContentHeight() {
        // The accordion getters below return -1 when their attribute is missing or unparsable.
        return (int) getAttribute("IMACCCH", -1.0);
    }

    public int getExpandableListReportBindID() {
        return (int) getAttribute("IMTBBINDID", -1.0);
    }

    public int getExpandableListFirstIndex() {
        return (int) getAttribute("IMFIRST", -1.0);
    }

    public boolean isMultiPanel() {
        String isMultiPanel = getAttribute("IMMP");
        return isMultiPanel != null && "1".equals(isMultiPanel);
    }

    public int getScrollOrder() {
        try {
            String idx = getAttribute("IMSO");
            return Integer.parseInt(idx);
        } catch (Exception e) {
        }
        return (-1);
    }

    public int getSelectedPanelIndex() {
        try {
            String SelectedPanelIndex = getAttribute("IMCUR");
            // Unlike most index getters this one falls back to 0, so a missing "IMCUR" selects the
            // first panel.
            return Integer.parseInt(SelectedPanelIndex);
        } catch (Exception e) {
        }
        return (0);
    }

    public String getCurrentVersion() {
        return getAttribute("IMVN");
    }

    public String getUrlForUpdate() {
        return getAttribute("IMUU");
    }

    public String getMultiPanelLandscapeSupport() {
        return getAttribute("IMLPANELS");
    }

    public boolean isPortraitNotSupported() {
        String isPortraitNotSupported = getAttribute("IMPM");
        // True only when "IMPM" is exactly "false"; a missing value means portrait is treated as
        // supported.
        return isPortraitNotSupported != null && "false".equals(isPortraitNotSupported);
    }

    public boolean isLandscapeSupported() {
        String strLandscapeSupported = getAttribute("IMLM");
        return strLandscapeSupported != null && "true".equals(strLandscapeSupported);
    }

    public void setLandscapeSupported(boolean is) {
        // String.valueOf writes "true" or "false", the form isLandscapeSupported checks, unlike
        // setAttribute(String, boolean), which writes "1" or "0".
        setAttribute("IMLM", String.valueOf(is));
    }

    public String getUnClickableListRows() {
        return getAttribute("IMUCR");
    }

    public boolean isUnClickableList() {
        String isUnClickableList = getAttribute("IMICLV");
        return isUnClickableList != null && "true".equals(isUnClickableList);
    }

    public String getLandscapeUnSupportedImage() {
        return getAttribute("IMLIMG");
    }


    public String getButtonCommand() {
        return getAttribute("IMCMD");
    }

    public void clearButtonCommand() {
        // Stores "" rather than removing the key, so hasAttribute("IMCMD") stays true afterwards.
        setAttribute("IMCMD", "");
    }

    public String getHint() {
        return getAttribute("IMHINT");
    }

    public String getTextAlignmentAsString() {
        return getAttribute("TA");
    }

    public boolean isMultiLine() {
        String strMultiline = getAttribute("MLT");
        return strMultiline != null && "1".equals(strMultiline);
    }

    public int getPrefferedRowHeght() {
        try {
            String PrefferedRowHeght = getAttribute("IMPRH");
            if (PrefferedRowHeght != null)
                return Integer.valueOf(PrefferedRowHeght);
        } catch (Exception e) {
        }
        return (0);
    }

    public boolean isGalleryScrollPanel() {
        // The debug traces in this method only log; the result depends on "IMGAL" alone.
        if (Logger.isDebug) {
            Log.w("Trace: ", "isGalleryScrollPanel() is Called!");
        }

        String isGalleryScrollPanel = getAttribute("IMGAL");
        if (isGalleryScrollPanel != null && "1".equals(isGalleryScrollPanel)) {
            if (Logger.isDebug) {
                Log.w("Trace: ", "isGalleryScrollPanel() return true");
            }
            return true;
        } else {

            if (Logger.isDebug) {
                Log.w("Trace: ", "isGalleryScrollPanel() return false");
            }


            return false;
        }
    }

    public int getGalleryScrollSpacing() {
        try {
            String GalleryScrollSpacing = getAttribute("IMSPACE");
            if (GalleryScrollSpacing != null)
                return Integer.valueOf(GalleryScrollSpacing);
        } catch (Exception e) {
        }
        // Missing or malformed "IMSPACE" gives a spacing of 3.
        return (3);
    }

    public int getGalleryScrollStartPos() {
        try {
            String GalleryScrollStartPos = getAttribute("IMGALSTARTPOS");
            if (GalleryScrollStartPos != null)
                return Integer.valueOf(GalleryScrollStartPos);
        } catch (Exception e) {
        }
        return (0);
    }

    public boolean isRowPanel() {
        String isRowPanel = getAttribute("IMROWPANEL");
        return isRowPanel != null && "1".equals(isRowPanel);
    }

    public boolean isHorizontalScrollPanel() {
        String isHorizontalScrollPanel = getAttribute("IMHSP");
        return isHorizontalScrollPanel != null && "1".equals(isHorizontalScrollPanel);
    }

    public String getLargeECGImageData() {
        return getAttribute("IMSBG");
    }

    public int getRowSeparatorWidth() {
        try {
            String RowSeparatorWidth = getAttribute("IMRSW");
            if (RowSeparatorWidth != null)
                return Integer.valueOf(RowSeparatorWidth);
        } catch (Exception e) {
        }
        return (2); // return default width for row separator
    }

    public int getAccordionHeaderButtonIndex() {
        try {
            String AccordionHeaderButtonIndex = getAttribute("IMACCHBI");
            return Integer.parseInt(AccordionHeaderButtonIndex);
        } catch (Exception e) {
        }
        return (-1);
    }

    public int getAccordionHeaderIndex() {
        try {
            String AccordionHeaderIndex = getAttribute("IMACCHI");
            return Integer.parseInt(AccordionHeaderIndex);
        } catch (Exception e) {
        }
        return (-1);
    }

    public String getRowSeparatorColor() {
        String Result = "NaN";
        try {
            String color = getAttribute("IMRSCOLOR");
            // The attribute is a decimal integer formatted as lowercase hex with at least six
            // digits: "16711680" gives "#ff0000", while -1 gives "#ffffffff"; missing or malformed
            // input keeps "NaN".
            Result = String.format("#%06x", Integer.parseInt(color));
        } catch (Exception e) {
        }
        return Result;
    }

    public boolean isLoggedIn() {
        String strLoggedIn = getAttribute("IMLOGGED");
        return strLoggedIn != null && "true".equals(strLoggedIn);
    }

    public String getRightSoftKeyCommand() {
        return getAttribute("IMRSKCODE");
    }

    public int getNextFocusableId() {
        String value = getAttribute("IMNEXTFOCUS");
        int i = -1;
        try {
            // -1 when "IMNEXTFOCUS" is missing or not an integer.
            i = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return i;
    }

    public int getImageButtonRightTextShift() {
        try {
            String rightTextShiftStr = getAttribute("IMRSIDED");
            if (!Util.isNullOrEmpty(rightTextShiftStr)) {
                return Integer.valueOf(rightTextShiftStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (0);
    }

    // get News Ticker Panel delay (default is 2)
    public int getNewsTickerPanelDelay() {
        try {
            String NewsTickerPanelDelay = getAttribute("IMTICKERDELAY");
            // A missing or empty delay gives 2, while malformed text prints the stack trace and
            // gives -1.
            if (Util.isNullOrEmpty(NewsTickerPanelDelay)) {
                return (2);
            } else {
                return (Integer.valueOf(NewsTickerPanelDelay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (-1);
    }

    public String getNewsTickerPanelData() {
        return getAttribute("IMTICKERDATA");
    }

    public String getUserSettings() {
        return getAttribute("IMUSERPREFS");
    }

    public String getSource() {
        return getAttribute("SR");
    }


    public String getSecondButtonText() {
        return getAttribute("IMSECONDTEXT");
    }

    public boolean isTwoStateButton() {
        // Never null, so the length test decides; any non-empty "IMSECONDTEXT" makes the button
        // two-state.
        return getAttribute("IMSECONDTEXT") != null && getAttribute("IMSECONDTEXT").length() > 0;
    }

    public boolean isNewsTickerPanel() {
        String isNewsTickerPanel = getAttribute("IMNEWSTICKER");
        return isNewsTickerPanel != null && "1".equals(isNewsTickerPanel);
    }

    public boolean isMultyLaneLabel() {
        String isMultyLaneLabel = getAttribute("IMMUTILINE");
        return isMultyLaneLabel != null && "1".equals(isMultyLaneLabel);
    }

    public boolean isTextBoxFocused() {
        String isTextBoxFocused = getAttribute("IMTBFOCUS");
        return isTextBoxFocused != null && "1".equals(isTextBoxFocused);
    }

    public String getPanelCommand() {
        return getAttribute("IMPCMD");
    }

    public String getShadowColorString() {
        return getAttribute("IMSHADOWCOLOR");
    }

    public long getDateTimePickerMin() {
        try {
            String datePickerMin = getAttribute("IMDATEMIN");
            // The long form of "IMDATEMIN"; getDatePickerMin returns the same attribute as raw
            // text.
            return Long.parseLong(datePickerMin);
        } catch (Exception e) {
        }
        return (-1L);
    }

    public long getDateTimePickerMax() {
        try {
            String datePickerMax = getAttribute("IMDATEMAX");
            return Long.parseLong(datePickerMax);
        } catch (Exception e) {
        }
        return (-1L);
    }

    public int getDatePickerFormat() {
        try {
            String datePickerFormat = getAttribute("IMDATEFORMAT");
            // -1 when "IMDATEFORMAT" is missing or not an integer.
            int pickerFormat = Integer.parseInt(datePickerFormat);
            return pickerFormat;
        } catch (Exception e) {
        }
        return (-1);
    }


    public String getDatePickerMin() {
        String datePickerMin = getAttribute("IMDATEMIN");
        return datePickerMin;
    }

    public String getDatePickerMax() {
        String datePickerMax = getAttribute("IMDATEMAX");
        return datePickerMax;
    }

    public String getDatePickerMaxMessage() {
        String datePickerMax = getAttribute("IMDATEMAXMSG");
        return datePickerMax;
    }

    public String getDatePickerMinMessage() {
        String datePickerMin = getAttribute("IMDATEMINMSG");
        return datePickerMin;
    }

    public String getDatePickerTitle() {
        String datePickerTitle = getAttribute("IMDATETITLE");
        return datePickerTitle;
    }

    public boolean isDatePicker() {
        String isDatePicker = getAttribute("IMDATEPICKER");
        return isDatePicker != null && "1".equals(isDatePicker);
    }

    public boolean isDateAndTimePicker() {
        String isDateAndTimePicker = getAttribute("IMDATEANDTIMEPICKER");
        return isDateAndTimePicker != null && "1".equals(isDateAndTimePicker);
    }

    public boolean isSearchButtonEnabled() {
        String SearchButtonEnabled = getAttribute("IMSEARCH");
        return SearchButtonEnabled != null && "1".equals(SearchButtonEnabled);
    }

    public boolean isShakeEventEnabled() {
        String ShakeEventEnabled = getAttribute("IMSHAKE");
        return ShakeEventEnabled != null && "1".equals(ShakeEventEnabled);
    }

    public int getVerticalScrolPanelStyle() {
        try {
            String verticalScrolPanelStyle = getAttribute("IMVSPSTYLE");
            return Integer.parseInt(verticalScrolPanelStyle);
        } catch (Exception e) {
        }
        return (-1);
    }

    public boolean isChecked() {
        String strChecked = getAttribute("C");
        // Accepts "1" or "true"; the null test is redundant since a missing value is "".
        return (strChecked != null && "1".equals(strChecked)) || "true".equals(strChecked);
    }


    public String getDisabledButtonImageName() {
        final StringBuffer path = new StringBuffer();
        // A missing "IMDBI" still yields "Images..wgx", so callers check
        // isDisabledButtonImageDefined first.
        path.append("Images.").append(getAttribute("IMDBI")).append(".wgx");
        return path.toString();
    }

    public boolean isDisabledButtonImageDefined() {
        String DisabledButtonImage = getAttribute("IMDBI");
        return !Util.isNullOrEmpty(DisabledButtonImage);
    }

    public boolean isShowProgressBar() {
        String isShowProgressBar = getAttribute("IMSHOWPB");
        return isShowProgressBar != null && "1".equals(isShowProgressBar);
    }

    public int getParentTabPageIndex() {
        try {
            String ParentTabPageIndex = getAttribute("IMPTPI");
            // The length check skips parsing for a missing value; malformed text still falls back
            // to -1 through the catch.
            if (ParentTabPageIndex.length() > 0)
                return Integer.parseInt(ParentTabPageIndex);
        } catch (Exception e) {
        }
        return (-1);
    }

    /**
     * Parses border strings split on spaces: token 0 is the width and token 2 the color, with
     * token 1 not read. Example: "2px solid #ff0000" gives thickness 2 and the color parsed from
     * "#ff0000", while "none" or any string containing "clear" means no border.
     */
    public static class BorderConverter {

        /**
         * Fallbacks used when the border string has too few tokens for the requested part.
         */
        private static final String DEFAULT_WIDTH = "0px";
        private static final String DEFAULT_COLOR = "#000000";

        public static boolean hasBorder(String strBorder) {
            // False for null or empty, for exactly "none", and for any string containing "clear".
            return !Util.isNullOrEmpty(strBorder) && !strBorder.equals("none") && strBorder.indexOf("clear") < 0;
        }

        public static boolean hasDefaultBorder(String strBorder) {
            // An empty border string means the default border; hasBorder also rejects it, so both
            // checks agree on that case.
            return Util.isNullOrEmpty(strBorder);
        }

        public static int convertToBorderThickness(String strBorder) {
            int i = 0;
            try {
                if (!hasDefaultBorder(strBorder) && hasBorder(strBorder)) {
                    String strWidth = getBorderPart(strBorder, DEFAULT_WIDTH, 0);
                    // Strips "px" before looking for ':', so "w:3px" becomes "w:3" and then "3";
                    // text that still is not an integer leaves the thickness at 0.
                    if (strWidth.endsWith("px")) {
                        strWidth = strWidth.substring(0, strWidth.length() - 2);
                    }

                    if (strWidth.indexOf(":") >= 0) { // keep only the part after ':'
                        strWidth = strWidth.substring(strWidth.indexOf(":") + 1);
                    }

                    i = Integer.parseInt(strWidth);
                }
            } catch (Exception ex) {
            }
            return i;
        }

        public static int convertToBorderColor(String strBorder) {
            // With no border, or the default, the result is opaque white 0xFFFFFFFF; a one- or
            // two-token border uses the default color "#000000".
            return !hasDefaultBorder(strBorder) && hasBorder(strBorder) ? Util.getColorFromHtmlStyle(getBorderPart(strBorder, DEFAULT_COLOR, 2)) : 0xFFFFFFFF;
        }

        private static String getBorderPart(String strBorder, String strDefault, int intIndex) {
            String[] arrBorder = Util.split(strBorder, " ");
            // Returns the default when the string has no token at the index, for example index 2
            // of "1px solid".
            return arrBorder.length > intIndex ? arrBorder[intIndex] : strDefault;
        }

        private static void log(String function, String msg) {
            // Prefixes each message with the converter and function name, separated from the text
            // by a tab.
            Logger.log("BorderConverter." + function + "\t" + msg);
        }

    }
}
