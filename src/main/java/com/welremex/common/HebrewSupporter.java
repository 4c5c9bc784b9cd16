package com.welremex.common;

import android.os.Build;

import java.util.StringTokenizer;

/**
 * A class that support Hebrew language.
 */
public class HebrewSupporter {
	
	/**
	 * ALEF..TAF is the Unicode Hebrew letter range (U+05D0 to U+05EA), used by charType and
	 * getComponentAlignment.
	 */
	public static final char ALEF = 0x5d0;
	public static final char TAF  = 0x5ea;
	/**
	 * Direction codes are the chars 'L', 'R' and 'N' widened to int. charType returns exactly one
	 * of them.
	 */
	public static final int LEFT_TO_RIGHT = 'L';
	public static final int RIGHT_TO_LEFT = 'R';
	public static final int NEUTRAL = 'N';
	
	/**
	 * Normalize resets this and then sets it, so it only reflects the most recent call.
	 */
	public static volatile boolean isHebrew = false;
	public static boolean shouldReverseStrings = false;
    public static boolean shouldReverseStringsInDraw = false;
    public static boolean shouldReverseNumbers = false;
    public static boolean shouldFixAlignmentInAlert = false;
    
    public static String brand 	= Build.BRAND;
    public static String tags   	= Build.TAGS;
    public static String display  	= Build.DISPLAY;
    public static String product  	= Build.PRODUCT;
	public static String device  	= Build.DEVICE;
			
	static {
		System.out.println("shouldReverseStrings(brand)->" + brand);
		System.out.println("shouldReverseStrings(tags)->" + tags);
		System.out.println("shouldReverseStrings(display)->" + display);
		System.out.println("shouldReverseStrings(product)->" + product);
		System.out.println("shouldReverseStrings(device)->" + device);

		// Only the first matching branch applies, so order matters: a samsung GT-I9100 never
		// reaches the later samsung checks. A null Build field makes contains() throw before any
		// branch assigns, so every flag stays false.
		try {
            if(brand.contains("samsung") && device.contains("GT-I9100")) {
                // Resolves Hebrew issue for Samsung Galaxy S II
                // -> only direct text fix
                shouldReverseStrings = true;
            } else if(brand.contains("samsung") && product.contains("GT-P1000")) {
                // Resolves Hebrew issue for Samsung Galaxy Tab
                // -> Canvas draw fix
                shouldReverseStringsInDraw = true;
            } else if(brand.contains("Huawei")) {
                // Resolves Hebrew issue in Huawei IDEOS X5
                shouldReverseStrings = true;
            } else if(product.contains("passion")) {
                // Resolves Hebrew issue for HTC Desire
                // -> alignment fix
                shouldFixAlignmentInAlert = true;
            } else if(brand.contains("MOTO")) {
                shouldReverseStrings = true; // Resolves Hebrew issue for Motorola Defy
            } else if(brand.contains("google") && device.contains("crespo")) {
                // Resolves Hebrew issue for Samsung Nexus S
                // ->Canvas draw fix & alignment fix
                shouldReverseStrings = false;
                shouldFixAlignmentInAlert = true;
                shouldReverseStringsInDraw = true;
            } else if(brand.toLowerCase().contains("htc_wwe") && device.contains("bravo")) {
                // -> alignment fix
                shouldReverseStrings = false;
                shouldFixAlignmentInAlert = true;
            } else if(product.toUpperCase().contains("KILA")) {
                shouldReverseStrings = true; // lenovo s520
            } else if(product.toUpperCase().contains("OPUSONE_MIRS")) {
                shouldReverseStrings = true; // lenovo s720
            }  else if(brand.toUpperCase().contains("MOTO_HEBR")) {
                shouldReverseStrings = true; // moto bh220
            } else if(brand.toLowerCase().contains("samsung") && device.contains("GT-I7500")) {
                shouldReverseStrings = true;
            } else if (brand.toLowerCase().contains("samsung") &&  device.contains("GT-I9000")){
                // no fix is applied for this device
            } else if(brand.toLowerCase().contains("samsung") && device.contains("GT-P7500")) {
                // Samsung Galaxy Tab 10.1
                shouldReverseStrings = true;
            } else if (brand.contains("htc_europe") && tags.contains("debug")) {
                shouldReverseStrings = true;
                shouldReverseStringsInDraw = true;
            } else if (product.contains("htc_bravo")) {
                shouldReverseStrings = true;
                shouldReverseNumbers = true;
                shouldReverseStringsInDraw = true;
            } else if (product.contains("htc_hero") && !display.contains("ERE27")) {
                shouldReverseStrings = true;
                shouldReverseStringsInDraw = true;
            } else if (product.equals("dream_devphone")) {
                shouldReverseStrings = true;
            } else if (product.equals("sdk")) { // emulator
                shouldReverseStrings = true;
            } else if (display.contains("htc_sapphire")) {
                shouldReverseStrings = true;
                shouldReverseStringsInDraw = true;
            } else if(display.equals("ERD79") && product.equals("htc_legend")){
                shouldReverseStrings = true;
                shouldReverseStringsInDraw = true;
            } else if (device.equals("GT-I5700")) {
                shouldReverseStrings = true;
            }
		} catch(Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("shouldReverseStrings()->" + shouldReverseStrings);
        }
    }
	
	/**
	 * Detects the type of alignment that is required.
	 * @param  alignment   alignment given by the component
	 * @param  strLabel    String to be displayed
	 * @return Android gravity flags, or the given alignment for a null or blank string
	 */
	public static int getComponentAlignment(int alignment, String strLabel) {
		// Direction comes from the first letter only (Hebrew, a-z or A-Z); digits and punctuation
		// are skipped. Example: "12 <hebrew word>" with shouldReverseStrings set turns component
		// flag 1 (left) into gravity 5 (right).
		int retAlignment = 0;
		if (strLabel == null) {
			return alignment;
		}
	
		String str = strLabel.trim();
	
		if (str.equals("")){
			return alignment;
		}	
		int i = 0;
		for (i=0; i<str.length(); i++) {
			if ((str.charAt(i) < ALEF || str.charAt(i) > TAF) && 
					(str.charAt(i) < 0x61 || str.charAt(i) > 0x7a) &&
					(str.charAt(i) < 0x41 || str.charAt(i) > 0x5a)){
				continue;
			} else {
				break;
			}
		}
	
		// When no letter is found, i equals the length and the alignment is not mirrored.
		boolean doReverse = (str.length() == i)? false : ((str.charAt(i) >= ALEF && str.charAt(i) <= TAF)
				&& shouldReverseStrings );
	
		// component flags: 1 left, 2 hcenter, 4 right, 8 top, 0x10 vcenter, 0x20 bottom
		// gravity values: 3 left, 5 right, 1 hcenter, 0x30 top, 0x10 vcenter, 0x50 bottom
		if ((alignment & 1) > 0) {
			// Flags 1 and 4 together give 3|5 = 7.
			retAlignment |= (doReverse? 5 : 3);
		}
	
		if ((alignment & 4) > 0) {
			retAlignment |= (doReverse? 3 : 5);
		}
	
		if ((alignment & 2) > 0) {
			retAlignment |= 1;
		}
	
	
		if ((alignment & 8) > 0) {
			retAlignment |= 0x30;
		}
	
		if ((alignment & 0x10) > 0) {
			retAlignment |= 0x10;
		}
	
		if ((alignment & 0x20) > 0) {
			retAlignment |= 0x50;
		}
		return retAlignment;
	}
	
	/**
	 * Detects hebrew language and fix the string.
	 * @param s the string to be fixed.
	 * @return the fixed string.
	 */
	public static String Normalize(String s){
		String hStr = "";
		isHebrew = false;
		try{
			// StringTokenizer collapses runs of spaces. A null s throws here, and the catch
			// returns "" with isHebrew false.
			StringTokenizer p = new StringTokenizer(s," ");
			while(p.hasMoreElements()){
				StringBuffer token = new StringBuffer(p.nextToken());
				if(token != null){
					if(token.length() > 1){
						// Only the first two chars are tested, so a digit followed by a Hebrew
						// letter still counts as Hebrew. Single-char tokens are never tested.
						if(charType(token.charAt(0)) == RIGHT_TO_LEFT || charType(token.charAt(1)) == RIGHT_TO_LEFT){
							hStr = reverse(token.toString())+ " " + hStr;
							isHebrew = true;
						} else {
							// Tokens before the first Hebrew token keep their order; every token
							// from there on is prepended. Example: "a H b" with H Hebrew gives
							// "b", reversed H, then "a".
							if(!isHebrew){
								hStr = hStr + " " + token.toString();
							} else {
								hStr = token.toString() + " " + hStr;
							}
						}
					} else {
						if(!isHebrew){
							hStr = hStr + " " + token.toString();
						} else {
							hStr = token.toString() + " " + hStr;
						}
					}
				}
			}
		} catch(Exception e) {
			System.out.println("hebrewNormalize.Exception->"+ e);
			return hStr;
		}
	
		hStr = hStr.trim();
		return hStr;
	}
	
	public static final int charType(char c) {
		// Besides the letters, the new sheqel sign, the right-to-left mark and the horizontal bar
		// count as right-to-left. ASCII letters and digits are left-to-right; everything else is
		// neutral.
		return ((c>=ALEF && c<=TAF) ||( c=='\u20AA' || c=='\u200F' || c=='\u2015') )? RIGHT_TO_LEFT :
			(c>='a'&& c<='z' )||( c>='A' && c<='Z' )||( c>='0' && c<='9' ) ? LEFT_TO_RIGHT : NEUTRAL;
	}
	
	/**
	 * This function return String equal to param String, but with opposite char order.
	 * Example:
	 * gets String "elppa"
	 * return String "apple"
	 */
	public static String reverse(String source){
		String inversed = null;
		String par =  null;
		// null returns null and "" returns the same empty string.
		if(source == null){
			return inversed;
		} else if(source.length() != 0){
			par  = "";
			int len = source.length();
			for(int i = len-1; i > -1; i--){
				par = par + source.charAt(i);
			}
			inversed = par;
			return inversed;
		}
		return source;
	}
	
}
