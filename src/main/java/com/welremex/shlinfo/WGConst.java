package com.welremex.shlinfo;

/**
 * The class is intended to present WGUI constants like namespace.
 */
public class WGConst {
  /**
   * Each namespace goes with the prefix declared just below it, so change them as a pair.
   */
  public static final String ControlsNamespace = "wgcontrols";
  public static final String ControlsPrefix = "WC";

  public static final String ComponentsNamespace = "http://www.gizmox.com/webgui";
  public static final String ComponentsPrefix = "WG";


}
