/*
 * Holds process-wide static state for the app: screen metrics, fonts, registration and
 * subscription flags, the chosen language, shared UI binders and the user name. It also offers a
 * lookup that turns a fixed set of keys into Android string resources. getLocalizedHebrewString
 * asks isLanguageHebrew on each call and returns the Hebrew resource when the LANGUAGE field
 * contains "he" or "iw". LANGUAGE should be assigned before any lookup, because while it is empty
 * the non-Hebrew strings are returned. Every field is a plain mutable static with no
 * synchronization.
 */
package com.welremex.app;

import android.content.Context;
import android.graphics.Typeface;

import com.welremex.shlinfo.R;
import com.welremex.ui.ImageButtonBinder;
import com.welremex.ui.TextBoxBinder;


public class App {

	public static final String APPLICATION_NAME = "shlinfo";
	public static final String LANGUAGE_FILE_NAME = "shliLang19690701";

	public static final String REGISTRATION_FILE_NAME = "shliReg19690701";
	public static final String SUBSCRIBER_FILE_NAME = "shliSubs19690701";
	public static final String STORAGE_FILE_NAME = "shlReg60911";	
	/**
	 * Screen size class codes, consecutive integers from 1 to 10, so each class compares and
	 * stores as a small int.
	 */
	public static final int QVGA = 1;
	public static final int HVGA = 2;
	public static final int WQVGA400 = 3;
	public static final int WQVGA432 = 4;
	public static final int WQVGA800 = 5;
	public static final int WQVGA854 = 6;
	public static final int QHD = 7;
	public static final int WQVGA1024 = 8;
	public static final int WXGA = 9;
	public static final int WXGA720 = 10;

	public static TextBoxBinder pulseTextField;
	public static TextBoxBinder sysTextField;
	public static TextBoxBinder diaeTextField;
	public static ImageButtonBinder sendButton;

	public static boolean isSubscribeUser = false;

	public static String CustomerPointer = "";	
	/**
	 * 160 dpi is the Android baseline density, which matches the default densityScale of 1.0.
	 */
	public static int densityDpi = 160;

	public static int screenHeight;
	public static int screenWidth;
	public static int screenResolution;	
	public static int DPI = 1;
	public static String USER_SETTINGS = "";

	public static Typeface font = null;
	public static Typeface fontBold = null;

	public static boolean isRegistered = false;
	public static String LANGUAGE = "";
	public static float densityScale = 1.0f;

	public static String USER_NAME = "";

	public App() {
	}

	/**
	 * Walks an if/else chain of exact, case-sensitive key comparisons and returns the matching
	 * resource, picking the he_ variant when the language is Hebrew. For example, "exit" with
	 * LANGUAGE "he" returns R.string.he_exit. An unknown key returns the literal text "wrong
	 * string" rather than null. A null name throws NullPointerException.
	 */
	static public String getLocalizedHebrewString(String name, Context context) {

		// Prints every requested key to standard output.
		System.out.println("name->" + name);

		if (name.equals("ok")) {
			return isLanguageHebrew() ? context.getString(R.string.he_ok)
					: context.getString(R.string.ok);
		} else if (name.equals("cancel")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_cancel) : context
					.getString(R.string.cancel);
		} else if (name.equals("exit")) {
			return isLanguageHebrew() ? context.getString(R.string.he_exit)
					: context.getString(R.string.exit);
		} else if (name.equals("cancel")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_cancel) : context
					.getString(R.string.cancel);
		} else if (name.equals("display_version")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_display_version) : context
					.getString(R.string.display_version);
		} else if (name.equals("settings")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_settings) : context
					.getString(R.string.settings);
		} else if (name.equals("update")) {
			return isLanguageHebrew() ? context.getString(R.string.he_update)
					: context.getString(R.string.update);
		} else if (name.equals("comm_error")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_comm_error) : context
					.getString(R.string.comm_error);
		} else if (name.equals("loading")) {
			return isLanguageHebrew() ? context.getString(R.string.he_loading)
					: context.getString(R.string.loading);
		} else if (name.equals("app_name")) {
			// The "app_name" key maps to the *_for_title resources, not to the app_name resource.
			return isLanguageHebrew() ? context
					.getString(R.string.he_app_name_for_title) : context
					.getString(R.string.app_name_for_title);
		} else if (name.equals("has_no_activity_msg")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_has_no_activity_msg) : context
					.getString(R.string.has_no_activity_msg);
		} else if (name.equals("activate_gps_services")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_activate_gps_services) : context
					.getString(R.string.activate_gps_services);
		} else if (name.equals("newer_version_available")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_newer_version_available) : context
					.getString(R.string.newer_version_available);
		} else if (name.equals("pick_an_item")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_pick_an_item) : context
					.getString(R.string.pick_an_item);
		} else if (name.equals("set_time")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_set_time) : context
					.getString(R.string.set_time);
		} else if (name.equals("set_date")) {
			return isLanguageHebrew() ? context
					.getString(R.string.he_set_date) : context
					.getString(R.string.set_date);
		} else
			return "wrong string";

	}

	/**
	 * Matches by substring, so "he", "iw" and "iw_IL" all count as Hebrew. Any LANGUAGE value that
	 * contains either pair of letters anywhere also returns true.
	 */
	static public boolean isLanguageHebrew() {

		System.out.println("LANGUAGE->" + LANGUAGE);

		if (LANGUAGE.contains("he") || LANGUAGE.contains("iw"))
			return true;
		else
			return false;
	}

}
