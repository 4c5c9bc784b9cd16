/*
 * Holds a long list of public static final String fields, each giving a readable Java name to a
 * short code, with no methods and no instance state. Every initializer is a literal, so each field
 * is a compile-time constant that javac copies into any class that reads it. A changed value
 * therefore reaches callers only once they are recompiled. Codes are plain, case-sensitive
 * strings: many blocks use terse capitals such as TX or SLN, while many later fields use longer
 * codes beginning with IM. A few codes are prefixes of others or are shared by two fields, as
 * noted beside them.
 */
package com.welremex.shlinfo;

/**
 *The class has only one responsibility- define webgui attribute tags.
 */
public class WGAttributes {
    /**
     * These identity codes mix lower and upper case, unlike the capitals that follow, and Java
     * string comparison is case-sensitive, so Id and ID would be different keys. OwnerID and
     * OwnerEntryID put a lowercase stem in front of the same Id, as MemberID does further down
     * with mId.
     */
    public  static  final String Id = "Id";
    public  static  final String OwnerID = "oId";
    public  static  final String OwnerEntryID = "oeId";

    /**
     * Codes here run from one to three letters, and several are the opening letters of longer
     * codes elsewhere in the class. For example, AC opens ACM, ACT and ACK, and S opens SLN and
     * SST, so two keys are told apart only by comparing the whole string.
     */
    public static final String Active     = "AC";
    public static final String SelectionLength = "SLN";
    public static final String SelectionStart =  "SST";
    public static final String Text = "TX";
    public static final String Selected = "SE";
    public static final String SelectionMode = "SM";
    /**
     * The edge letters L, R, T and B come back as the last letter of the Padding codes PL, PR, PT,
     * PB, the Margin codes ML, MR, MT, MB and the Restored codes RL and RT, so each edge keeps one
     * letter across these groups.
     */
    public static final String Left = "L";
    public static final String Right = "R";
    public static final String Top = "T";
    public static final String Bottom = "B";
    /**
     * W and H recur as the final letter of many size codes: BW and BH for buttons, IW and IH for
     * images, LIW and LIH for large images, RW and RH for restored size, and MNW, MNH, MXW, MXH
     * for the limits.
     */
    public static final String Width = "W";
    public static final String Height = "H";
    public static final String Visible = "V";
    public static final String Docking = "D";
    public static final String Anchoring = "A";
    public static final String Frozen = "FZ";
    /**
     * SC is also the stem of ScrollLeft (SCL), ScrollTop (SCT), ScaleX (SCX), ScaleY (SCY) and
     * ShowCloseButton (SCB), which differ from it only by one trailing letter.
     */
    public static final String Shortcut = "SC";
    public static final String LastRender = "LR";
    public static final String Loaded = "LO";
    public static final String Name = "N";
    public static final String Style = "S";
    public static final String DisplayYearMonth = "DYM";
    public static final String ForceChildRedraw = "FCR";
    public static final String FlowDirection = "FD";
    public static final String ContentAlign  = "CA";
    public static final String AutoCompleteMode = "ACM";
    public static final String ShowModalMask = "SMM";
    /**
     * MXD and MND open with the MX and MN pairs that also start the size limits (MXW, MNH and so
     * on) and Maximize and Minimize (MXE, MNE). Maximum and Minimum use the spelled-out MAX and
     * MIN instead.
     */
    public static final String MaxDate = "MXD";
    public static final String MinDate = "MND";
    public static final String AllowUserToOrderColumns = "AOC";
    public static final String DraggedColumn = "DCN";
    public static final String TargetColumn = "TCN";
    public static final String AllowDrop = "AD";
    /**
     * DSM extends DragSource's DS by one letter, while DTM starts with DT, which on its own is
     * DateTime's code and not DragTargets' DTS.
     */
    public static final String DropTargetMember = "DTM";
    public static final String DragSourceMember = "DSM";
    public static final String KeyState = "KS";
    public static final String IsSplitterFixed  = "ISF";
    public static final String HidePlusMinus     = "HP";

    /**
     * OC is the start of ObjectClassId (OCI) and ObjectCodeBase (OCB) in the object block, which
     * add only a third letter to it.
     */
    public static final String OptionsComponent     = "OC";
    public static final String Menu = "M";
    public static final String Code = "CD";
    /**
     * CodeBase holds CB, the same text as CheckBoxes, so anything that keys on the string alone
     * receives one value for both fields and cannot tell which was meant.
     */
    public static final String CodeBase = "CB";
    public static final String  Collapsable     = "COL";
    public static final String Events = "E";
    public static final String ShareFocus = "SF";
    public static final String ShiftKey = "SK";
    public static final String MenuItemShotrCutWidth = "MISW";

    public static final String IsInline = "II";
    public static final String Background  = "BG";
    public static final String Source = "SR";
    public static final String Scrollbars = "SB";
    public static final String BorderStyle = "BS";
    public static final String Cursor = "CUR";
    public static final String BackgroundImage = "BI";
    public static final String BackgroundImageLayout = "BIL";
    public static final String Trace = "TRC";
    public static final String ToolTip        = "TT";
    public static final String AltKey          = "AK";
    public static final String ImageHeight = "IH";
    public static final String ImageWidth = "IW";
    public static final String Extra = "EXT";
    public static final String IsWindowSized = "IWS";
    /**
     * Two IM-prefixed codes sit in this short-code block, so the IM family is not confined to one
     * region of the class. Field order in the file has no effect on any value.
     */
    public static final String SelectedPanelIndex = "IMCUR";
    public static final String ParentTabPageIndex = "IMPTPI";
    
    public static final String Color          = "CO";
    public static final String Size           = "SZ";
    public static final String Selectable     = "SA";
    public static final String ShowImage      = "SHI";
    public static final String ShowColor      = "SHC";
    public static final String Focus          = "F";
    public static final String Font           = "FN";
    /**
     * IM, Image's code, is also the first two letters of every IM-family code, so a check that a
     * string starts with IM matches Image as well as all of those.
     */
    public static final String Image = "IM";
    public static final String SelectedImage = "SIM";
    public static final String ExpandedImage = "EIM";
    /**
     * The three combo box codes share the IMCBX stem, and IMCBXH is also the start of IMCBXHEADER,
     * so height and header differ only after that stem.
     */
    public static final String ComboBoxHeight = "IMCBXH";
    public static final String ComboBoxHeader = "IMCBXHEADER";
    public static final String ComboBoxAlignment = "IMCBXALIGN";
    public static final String LargeImage = "LIM";
    public static final String Quality = "QU";
    public static final String ImageAlign = "IA";
    public static final String TextImageRelation = "TIR";
    public static final String Checked = "C";

    public static final String Frequency     = "FRQ";
    public static final String Multiline      = "MLT";
    public static final String CheckBoxes = "CB";
    public static final String FullRowSelect = "FRS";
    /**
     * IMH begins with IM even though it sits among the short codes, so a leading IM alone does not
     * set a code apart as part of the longer family.
     */
    public static final String ItemHeight     = "IMH";
    public static final String AlignType = "ATP";
    public static final String AlignTo = "AT";

    public static final String Maximum        = "MAX";
    public static final String Minimum        = "MIN";
    public static final String Value          = "VLB";
    public static final String Increment      = "INC";
    public static final String Opacity        = "OP";
    public static final String VisitedLinkColor = "VLC";
    public static final String DecimalPlaces = "DPL";
    public static final String TabFontContainerHeight = "TFH";

    public static final String PromptChar="PC";
    public static final String Mask = "MK";

    /**
     * En is mixed case; because comparison is case-sensitive, EN or en would not match it.
     */
    public static final String Enabled = "En";


    public static final String isLandscapeSupported = "IMLM";
    public static final String isPortraitNotSupported = "IMPM";
    public static final String LandscapeUnSupportedImage = "IMLIMG";
    /**
     * LastVersion and CurrentVersion hold the same text, IMVN. Wherever only the string is
     * compared the two fields are interchangeable, and a map keyed by these codes keeps a single
     * entry for both.
     */
    public static final String LastVersion = "IMVN";
    public static final String CurrentVersion = "IMVN";

    public static final String isRowPanel = "IMROWPANEL";
    public static final String isMultiPanel = "IMMP";
    public static final String MultyLaneLabel = "IMMUTILINE";
    public static final String isRequiredString = "IMREQ";
    public static final String CarouselPanel = "IMCAR";
    public static final String GalleryScrollPanel = "IMGAL";
    public static final String GalleryScrollSpacing = "IMSPACE";
    public static final String GalleryScrollStartPos = "IMGALSTARTPOS";
    public static final String Checkbox = "IMCHECKBOX";
    public static final String  IsSidePopPanelOpen  = "IMSIDEPOPEN" ;
    public static final String TextBoxMinLength = "IMTBMINLEN";
    public static final String IndexJsonData         = "IMGRAPHXML" ;
    public static final String DateAndTimePicker  = "IMDATEANDTIMEPICKER";
    public static final String NewsTickerPanelData  = "IMTICKERDATA";
    public static final String NewsTickerPanelDelay  = "IMTICKERDELAY";

    /**
     * IMTIKPIE is the stem of the two pie data codes, IMTIKPIESTRING and IMTIKPIEEMPTY.
     */
    public static final String PieChartPanel    = "IMTIKPIE" ;
    public static final String PieChartDataString    = "IMTIKPIESTRING" ;
    public static final String PieChartDataIsEmptyString    = "IMTIKPIEEMPTY" ;

    /**
     * Several text box codes start with IMTB, while others use unrelated stems such as IMREQHINT,
     * IMFIELDNAME, IMVVL and IMIIM. ExpandableListReportBindID also uses IMTB, so the stem alone
     * does not mark a text box field. IMREQHINT in turn begins with isRequiredString's IMREQ.
     */
    public static final String TextBoxReq = "IMREQHINT";
    public static final String TextBoxType = "IMTBTYPE";
    public static final String TextBoxFieldName = "IMFIELDNAME";
    public static final String TextBoxValidValueList = "IMVVL";
    public static final String TextBoxHasFocus   = "IMTBFOCUS";
    public static final String TextBoxValidCharsArray = "IMVCA";
    public static final String TextBoxErrorMessage  = "IMIIM";
    public static final String TextBoxErrorCode = "IMTBERRCODE";
    public static final String TextBoxBackGroundImageUse = "IMTBIU";
    public static final String TextBoxBackGroundTransparent = "IMTBBT";

    /**
     * Several expandable list and accordion codes share the IMACC stem. IMACCP is the start of
     * IMACCPANEL, and the header code IMACCH further down is the start of IMACCHI and IMACCHBI.
     */
    public static final String ExpandableListPanel = "IMACCP";
    public static final String ExpandableListFirstIndex    = "IMFIRST" ;
    public static final String ExpandableListContentHeight = "IMACCCH" ;
    public static final String AccordionHeaderIndex = "IMACCHI" ;
    public static final String AccordionHeaderButtonIndex = "IMACCHBI" ;


    public static final String ExpandableListReportBindID = "IMTBBINDID" ;
    
    public static final String TextBoxKeyboardType = "IMKEYBOARD" ;
    public static final String ExpandableListHeader    = "IMACCH" ;
    public static final String DashBoardItra  = "IMITRA";
    public static final String DashBoardDate  = "IMDBDATE";
    public static final String DashBoardTop = "IMMTOP";
    public static final String LastUserName = "IMUSERNAME";
    public static final String DashBoardCredit = "IMMCREDIT";
    public static final String DashBoardBot = "IMMBOT";
    public static final String DashBoardLeftTikDate = "IMDBSTIKDATE";
    public static final String DashBoardLeftTik = "IMDBSTIKAMOUNT";
    public static final String DashBoardLeftCreditDate = "IMDBFCREDITDATE";
    public static final String ExpandableListContentPanel = "IMACCPANEL" ;
    public static final String DashBoardLeftCredit = "IMDBFCREDITAMOUNT";
    /**
     * IMDB is the leading text of the dashboard date and left-side codes (IMDBDATE, IMDBSTIKDATE,
     * IMDBSTIKAMOUNT, IMDBFCREDITDATE, IMDBFCREDITAMOUNT), and also of DisabledButtonImage's
     * IMDBI. The top, bottom and credit codes use IMM instead, and DashBoardItra uses IMITRA.
     */
    public static final String DashBoard  = "IMDB";
    public static final String ExpandableListRow = "IMACCROW" ;
    public static final String IndexGraphPanel = "IMMARKETGRAPH";
    public static final String TextBoxAction = "IMTXTBACT";
    public static final String URLForUpdate = "IMUU";
    public static final String ShakeEventEnabled = "IMSHAKE";
    /**
     * IMDATE opens this code, DateAndTimePicker's IMDATEANDTIMEPICKER and the six date picker
     * settings below, so the stem alone does not pick one of them.
     */
    public static final String DatePicker = "IMDATEPICKER";
    public static final String SearchButtonEnabled  = "IMSEARCH" ;
    public static final String HorizontalScrollPanel  = "IMHSP" ;
    public static final String VerticalScrolPanelStyle  = "IMVSPSTYLE" ;
    public static final String isVerticalScrolPanel = "IMVSP" ;
    public static final String ScrollOrder = "IMSO" ;
    /**
     * IMROWP is the opening of isRowPanel's IMROWPANEL, and RowButtonType's IMROWT is the opening
     * of IdeoRowType's IMROWTYPE, so these row keys stay apart only under whole-string comparison.
     */
    public static final String RowPanel    = "IMROWP" ;
    public static final String DatePickerFormat = "IMDATEFORMAT";
    public static final String DatePickerTitle = "IMDATETITLE";
    /**
     * Each limit has a message code formed by appending MSG, so IMDATEMAX is also the first part
     * of IMDATEMAXMSG, and likewise for IMDATEMIN.
     */
    public static final String DatePickerMax = "IMDATEMAX";
    public static final String DatePickerMaxMessage = "IMDATEMAXMSG";
    public static final String DatePickerMin = "IMDATEMIN";
    public static final String DatePickerMinMessage = "IMDATEMINMSG";
    public static final String ImageButtonShadowColor = "IMSHADOWCOLOR";
    public static final String RowButton     = "IMROWB" ;
    public static final String RowButtonType       = "IMROWT" ;
    public static final String SelectedLanguage = "IMSL";
    public static final String IdeoRowType    = "IMROWTYPE" ;
    public static final String ShowProgressBar = "IMSHOWPB";
    public static final String ServerData = "IMDATA";
    public static final String SecondButtonText = "IMSECONDTEXT";

    public static final String UnClickableList      = "IMICLV" ;
    public static final String UnClickableListRows      = "IMUCR" ;
    public static final String ImageButtonWithRightTextShift = "IMRSIDED";
    public static final String UserSettings = "IMUSERPREFS";
    public static final String HorizontalAlignment    = "HA" ;
    public static final String VerticalAlignment     = "VA" ;
    
    public static final String ButtonHeight = "BH";
    public static final String ButtonWidth = "BW";
    /**
     * ButtonCommand and PanelCommand share the CMD ending, IMCMD and IMPCMD, and differ only by
     * the P after IM.
     */
    public static final String ButtonCommand = "IMCMD";
    public static final String PanelCommand = "IMPCMD";
    
    /**
     * SFC and SBC extend ShareFocus's SF and Scrollbars' SB, respectively, by a trailing C.
     */
    public static final String SelectionForeColor = "SFC";
    public static final String SelectionBackColor = "SBC";

    public static final String DisabledButtonImage = "IMDBI";

    public static final String NextFocusable = "IMNEXTFOCUS";

    /**
     * The span codes append P to the row and column codes, RS to RSP and CS to CSP. WGTags defines
     * a Rows tag with the same RS text.
     */
    public static final String Rows = "RS";
    public static final String Cols = "CS";
    public static final String Rowspan = "RSP";
    public static final String Colspan = "CSP";

    public static final String MultiPanelLandscapeSupport = "IMLPANELS";

    /**
     * All the restored-window codes start with R, and RestoredWidth's RW is the first two letters
     * of RestoredWindowState's RWS.
     */
    public static final String RestoredWindowState = "RWS";
    public static final String RestoredHeight = "RH";
    public static final String RestoredWidth = "RW";

    public static final String RestoredTop = "RT";
    public static final String RestoredLeft = "RL";
    public static final String NumberDecimalSeparator = "NDS";
    public static final String ThousandsSeparator = "TSS";
    public static final String MaxLength = "MH";
    
/**
 * Three side-pop panel codes begin with IMSIDEP, as does IsSidePopPanelOpen's IMSIDEPOPEN, while
 * SidePopPanelTimeMillis uses the unrelated IMPOPUPTIME.
 */
public static final String SidePopPanel = "IMSIDEPOPPANEL";
public static final String SidePopPanelType = "IMSIDEPPOP";
public static final String SidePopPanelSlideDist = "IMSIDEPSIZE";
public static final String SidePopPanelTimeMillis = "IMPOPUPTIME";

public static final String ExpandableListContentType = "IMACCCT";

public static final String HasSelected = "HS";
public static final String ControlKey= "CK";

/**
 * EIP and EIA extend ErrorIcon's EI, defined further down, by one letter.
 */
public static final String ErrorIconPadding = "EIP";
public static final String ErrorIconAlignment = "EIA";


/**
 * The padding codes are P followed by A for all sides or by the edge letters of Left, Right, Top
 * and Bottom; the margin codes below follow the same scheme with M.
 */
public static final String PaddingAll = "PA";
public static final String PaddingLeft = "PL";
public static final String PaddingRight = "PR";
public static final String PaddingTop = "PT";
public static final String PaddingBottom = "PB";

/**
 * MA is also the opening of Maximum's MAX and Mapping's MAP.
 */
public static final String MarginAll = "MA";
public static final String MarginLeft = "ML";
public static final String MarginRight = "MR";
public static final String MarginTop = "MT";
public static final String MarginBottom = "MB";

public static final String UseItemStyleForSubItems = "UIS";
public static final String IdentCount = "IDC";


public static final String BeforeUnloadMessage = "BUM";


public static final String TabLayout = "TBL";
public static final String TabIndex = "TI";

public static final String FirstDayOfWeek = "FDW";
public static final String CancelSelectOnDropDownNaviagation = "CSD";
   
public static final String TotalPages = "TOP";
/**
 * CP is the start of CursorPosition's CPS.
 */
public static final String CurrentPage = "CP";

public static final String RadioChecked = "RC";
public static final String RadioButtons = "RB";

public static final String PrefferedRowHeght = "IMPRH";
public static final String  SelectionButtons  = "SBTN";


public static final String LargeECGImage = "IMSBG";
public static final String IsButtonControl    = "IBC" ;


public static final String HeaderStyle = "HDS";

public static final String WrapContents = "WC";
public static final String RowSeparatorColor = "IMRSCOLOR";
public static final String RowSeparatorWidth = "IMRSW";

public static final String AutoEllipsis = "AE";

public static final String ShowCloseButton = "SCB";

public static final String TextAlign = "TA";

public static final String Advanced = "ADV";
public static final String GridLines = "GL";
public static final String ColumnHeaders = "CHS";
public static final String RowHeaders = "RHS";
public static final String LabelEdit = "LE";
public static final String LablesColumnWidth = "LCW";
public static final String View = "VW";


public static final String OffsetY = "OY" ;
public static final String ScrollLeft = "SCL" ;
public static final String ScrollTop = "SCT" ;

public static final String HidePromptOnLeave = "HPOL";

public static final String Orientation = "ORI" ;
/**
 * LREV puts an L in front of Revision's REV.
 */
public static final String LayoutRevision = "LREV" ;
public static final String MemberID = "mId" ;
public static final String Member = "MM" ;

public static final String Mode = "MD" ;
public static final String Argument = "ARG" ;

public static final String DragTargets = "DTS" ;
public static final String DragSource = "DS" ;


public static final String Border = "BR" ;
/**
 * The state image codes are TIM alone, TIM plus C for checked and TIM plus U for unchecked.
 */
public static final String StateImage  = "TIM" ;
public static final String StateImageChecked  = "TIMC" ;
public static final String StateImageUnchecked  = "TIMU" ;
public static final String SortOrder = "SOD" ;

public static final String FormBorderStyle = "FBS";


public static final String Redraw = "RD";
public static final String HeaderHeight = "HH";


public static final String HasNodes = "HN";
public static final String HasChecked = "HC";
public static final String Expanded = "EX";



public static final String HasRedrawingParent = "HRP";

public static final String IsDelayedDrawing = "IDD";

public static final String Windowless= "WL";

public static final String WordWrap= "WW";

public static final String CursorPosition  = "CPS" ;

public static final String FormStartPosition  = "FSP";
public static final String MdiParent  = "MDP";

public static final String RighrSoftKeyCommand = "IMRSKCODE";
public static final String HideButtons = "HB";

public static final String SelectOnRightClick  = "SOR";
public static final String MinimumWidth         = "MNW";
public static final String MinimumHeight         = "MNH";
public static final String MaximumWidth         = "MXW";
public static final String MaximumHeight         = "MXH";
public static final String HelpVisible = "HV";
public static final String MinimumClientHeight = "MCH";
public static final String MinimumClientWidth = "MCW";

public static final String Mapping = "MAP";
public static final String DateTime = "DT";
public static final String Fore = "FR";
public static final String DropDown = "DD";
public static final String Type = "TP";
public static final String IsNew = "IN";
public static final String Index = "IX";
public static final String KeyCode = "KC";
public static final String KeyFilter="KF";
public static final String ScaleY="SCY";
public static final String ScaleX="SCX";
public static final String Hexadecimal="HEX";
public static final String Length="LEN";

public static final String Maximize="MXE";
public static final String Minimize="MNE";

public static final String InterceptArrowKeys = "IAK";

public static final String Revision ="REV";
public static final String LinkState = "LS";
public static final String LoadingMessage = "LM";
public static final String DropDownWidth = "DDW";
public static final String AutoSize = "AS";
public static final String BoldedDays = "BD";
public static final String SelectionIcons = "SI";
public static final String ShowLines = "SL";

public static final String TickSize = "TSZ";
public static final String CalanderViewType = "CVT";
public static final String ShowUpDown = "SUD";
public static final String DisableNavigation = "DNV";


/**
 * RE is the opening of Revision's REV and Return's RET; WGTags uses the same RE text for Refresh.
 */
public static final String Resize = "RE";

public static final String Message = "MS";
public static final String Title = "TL";
public static final String Icon = "I";
public static final String WindowState = "WS";

/**
 * FAB and FCB begin with F, like FormBorderStyle's FBS and FormStartPosition's FSP. F alone is
 * Focus's code, and FN, FR, FD and FZ are other one-letter extensions of it.
 */
public static final String AcceptButton = "FAB";
public static final String CancelButton = "FCB";
public static final String ActiveForm= "AF";

public static final String CustomColors = "CCS";
public static final String AcceptsTab = "ACT";
public static final String Pushed = "PU";


public static final String EffectedFormats = "EF";
public static final String ErrorIcon = "EI";
public static final String ErrorMessage = "EM";
public static final String InValidateMessage= "IVM";

public static final String NewsTickerPanel  = "IMNEWSTICKER" ;

public static final String ValueValidationExpression = "VVE";
public static final String CharacterValidationExpression = "CVE";
public static final String CharacterValidationMask = "CVM";

public static final String CharacterCasing = "CC";


public static final String Mashup = "MP";
public static final String MenuItemArrowWidth = "MIAW";
public static final String MenuItemLabelWidth = "MILW";
public static final String GrowStyle = "GS";


public static final String LastEditCell = "LEC";
public static final String CurrentCell = "CRC";
public static final String CellBorderStyle = "CBS";


public static final String AutoCheck = "ACK";


/**
 * PW, used for PasswordOld, is the first two letters of Password's PWD.
 */
public static final String Password = "PWD";
public static final String PasswordOld = "PW";


public static final String CustomStyle = "ES";
public static final String CustomTemplate = "CT";

public static final String Animation = "AN";


public static final String Movie = "MO";


public static final String Return = "RET";

public static final String Format = "FMT";
/**
 * Unlike the abbreviated codes around it, the text here is a whole word in mixed case and must be
 * matched exactly as written.
 */
public static final String Percent = "Precent";


public static final String Captures = "EC";

public static final String IsSeperator = "ISS";

public static final String IsMdiContainer = "IMC";

/**
 * TB is the start of TabLayout's TBL.
 */
public static final String ToolBar = "TB";
public static final String Hint = "IMHINT";
public static final String PopupOffsetHeight = "PUOH";

public static final String Rotation = "RN";
public static final String SkewX = "SKX";
public static final String SkewY = "SKY";

public static final String ImageSize = "IMS";


public static final String ActiveLinkColor = "ALC";
public static final String LinkColor = "LC";

/**
 * CL1 contains a digit. The client codes after it use CU for the unique id and update handler, and
 * CI for the three invocation fields, which end in T, M and A.
 */
public static final String ClickOnce = "CL1";
public static final String ClientUniqeId = "CUID";
public static final String ClientUpdateHandler = "CUH";
public static final String ClientInvocationTarget = "CIT";
public static final String ClientInvocationMember = "CIM";
public static final String ClientInvocationArgument = "CIA";

public static final String Multiple = "MU";
public static final String BumpPanel = "IMBUMPPANEL";
public static final String LazyBuildButton = "IMLB";


public static final String ReadOnly = "RO";

public static final String CheckOnClick = "COC";
public static final String Depth = "DP";
public static final String Done = "DN";
public static final String Timer = "TM";

/**
 * The object codes all begin with O, and OCI and OCB share their first two letters with
 * OptionsComponent's OC.
 */
public static final String ObjectStandBy = "OSB";
public static final String ObjectType = "OT";
public static final String ObjectClassId = "OCI";
public static final String ObjectCodeBase = "OCB";
public static final String ObjectPluginsPageType = "OPBT";
public static final String Archive = "AR";
/**
 * ASM is also the text of the Assembly tag in WGTags; the two classes keep separate constants with
 * equal strings.
 */
public static final String Assembly = "ASM";



/**
 * LIH and LIW share LI with LargeImage's LIM, and LI alone is the Line tag in WGTags.
 */
public static final String LargeImageHeight = "LIH";
public static final String LargeImageWidth = "LIW";


public static final String Target = "TRG";

public static final String Sort = "SRT";
public static final String UpDownAlign = "UDA";
public static final String VerticalLabel = "IMVERTICAL";

/**
 * RadioCheck holds RC, the same text as RadioChecked, so the two fields cannot be told apart by
 * their string.
 */
public static final String RadioCheck= "RC";

public static final String LoggedIn= "IMLOGGED";



/**
 * This code is unrelated to Rotation's RN and does not extend VerticalLabel's IMVERTICAL, so each
 * of the three is looked up under its own text.
 */
public static final String VerticalLabelRotationDegree = "IMROTATIONDEGREE";



}
