/*
 * Supplies static helpers for an Android client: it maps named and HTML-style colors to ARGB ints,
 * percent-encodes form data, fetches text and images over HTTP, formats dates, times and
 * durations, converts numbers to and from little-endian byte arrays and hex text, and splits or
 * replaces strings. The methods are mostly independent and call each other only in short chains,
 * such as the color parser going through the name table and the hex decoder. The only shared state
 * is the lazily built color table. The HTTP helpers take the session cookie and the resource base
 * from Session. Most failures are caught and printed, then reported through a null, empty or false
 * result or through a message appended to a caller's buffer.
 */
package com.welremex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.welremex.log.Logger;
import com.welremex.state.Session;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

public class Util {
	public static final byte ALERT_SOUND_INFO = 0;
	public static final byte ALERT_SOUND_WARNING = 1;

	/**
	 * Stays null until the first getColorFromKnown call fills it. After that it is reused, and its
	 * keys are matched case-sensitively.
	 */
	private static Hashtable KNOWN_COLORS = null;
		
	/**
	 * Returns the "#RRGGBB" text for a name in the table, or the input unchanged if the name is
	 * not a key. "Red" gives "#FF0000", but "red" comes back as "red". A null argument throws
	 * NullPointerException, because Hashtable rejects null keys.
	 */
	public static String getColorFromKnown (String color) {
		if (KNOWN_COLORS == null) {
			KNOWN_COLORS = new Hashtable();
			KNOWN_COLORS.put("buttonface", "#C0C0C0");
			KNOWN_COLORS.put("AliceBlue", "#F0F8FF");
			KNOWN_COLORS.put("AntiqueWhite", "#FAEBD7");
			KNOWN_COLORS.put("Aqua", "#00FFFF");
			KNOWN_COLORS.put("Aquamarine", "#7FFFD4");
			KNOWN_COLORS.put("Azure", "#F0FFFF");
			KNOWN_COLORS.put("Beige", "#F5F5DC");
			KNOWN_COLORS.put("Bisque", "#FFE4C4");
			KNOWN_COLORS.put("Black", "#000000");
			KNOWN_COLORS.put("BlanchedAlmond", "#FFEBCD");
			KNOWN_COLORS.put("Blue", "#0000FF");
			KNOWN_COLORS.put("BlueViolet", "#8A2BE2");
			KNOWN_COLORS.put("Brown", "#A52A2A");
			KNOWN_COLORS.put("BurlyWood", "#DEB887");
			KNOWN_COLORS.put("CadetBlue", "#5F9EA0");
			KNOWN_COLORS.put("Chartreuse", "#7FFF00");
			KNOWN_COLORS.put("Chocolate", "#D2691E");
			KNOWN_COLORS.put("Coral", "#FF7F50");
			KNOWN_COLORS.put("CornflowerBlue", "#6495ED");
			KNOWN_COLORS.put("Cornsilk", "#FFF8DC");
			KNOWN_COLORS.put("Crimson", "#DC143C");
			KNOWN_COLORS.put("Cyan", "#00FFFF");
			KNOWN_COLORS.put("DarkBlue", "#00008B");
			KNOWN_COLORS.put("DarkCyan", "#008B8B");
			KNOWN_COLORS.put("DarkGoldenrod", "#B8860B");
			KNOWN_COLORS.put("DarkGray", "#A9A9A9");
			KNOWN_COLORS.put("DarkGreen", "#006400");
			KNOWN_COLORS.put("DarkKhaki", "#BDB76B");
			KNOWN_COLORS.put("DarkMagenta", "#8B008B");
			KNOWN_COLORS.put("DarkOliveGreen", "#556B2F");
			KNOWN_COLORS.put("DarkOrange", "#FF8C00");
			KNOWN_COLORS.put("DarkOrchid", "#9932CC");
			KNOWN_COLORS.put("DarkRed", "#8B0000");
			KNOWN_COLORS.put("DarkSalmon", "#E9967A");
			KNOWN_COLORS.put("DarkSeaGreen", "#8FBC8F");
			KNOWN_COLORS.put("DarkSlateBlue", "#483D8B");
			KNOWN_COLORS.put("DarkSlateGray", "#2F4F4F");
			KNOWN_COLORS.put("DarkTurquoise", "#00CED1");
			KNOWN_COLORS.put("DarkViolet", "#9400D3");
			KNOWN_COLORS.put("DeepPink", "#FF1493");
			KNOWN_COLORS.put("DeepSkyBlue", "#00BFFF");
			KNOWN_COLORS.put("DimGray", "#696969");
			KNOWN_COLORS.put("DodgerBlue", "#1E90FF");
			KNOWN_COLORS.put("Firebrick", "#B22222");
			KNOWN_COLORS.put("FloralWhite", "#FFFAF0");
			KNOWN_COLORS.put("ForestGreen", "#228B22");
			KNOWN_COLORS.put("Fuchsia", "#FF00FF");
			KNOWN_COLORS.put("Gainsboro", "#DCDCDC");
			KNOWN_COLORS.put("GhostWhite", "#F8F8FF");
			KNOWN_COLORS.put("Gold", "#FFD700");
			KNOWN_COLORS.put("Goldenrod", "#DAA520");
			KNOWN_COLORS.put("Gray", "#808080");
			KNOWN_COLORS.put("Green", "#008000");
			KNOWN_COLORS.put("GreenYellow", "#ADFF2F");
			KNOWN_COLORS.put("Honeydew", "#F0FFF0");
			KNOWN_COLORS.put("HotPink", "#FF69B4");
			KNOWN_COLORS.put("IndianRed", "#CD5C5C");
			KNOWN_COLORS.put("Indigo", "#4B0082");
			KNOWN_COLORS.put("Ivory", "#FFFFF0");
			KNOWN_COLORS.put("Khaki", "#F0E68C");
			KNOWN_COLORS.put("Lavender", "#E6E6FA");
			KNOWN_COLORS.put("LavenderBlush", "#FFF0F5");
			KNOWN_COLORS.put("LawnGreen", "#7CFC00");
			KNOWN_COLORS.put("LemonChiffon", "#FFFACD");
			KNOWN_COLORS.put("LightBlue", "#ADD8E6");
			KNOWN_COLORS.put("LightCoral", "#F08080");
			KNOWN_COLORS.put("LightCyan", "#E0FFFF");
			KNOWN_COLORS.put("LightGoldenrodYellow", "#FAFAD2");
			KNOWN_COLORS.put("LightGray", "#D3D3D3");
			KNOWN_COLORS.put("LightGrey", "#D3D3D3");
			KNOWN_COLORS.put("LightGreen", "#90EE90");
			KNOWN_COLORS.put("LightPink", "#FFB6C1");
			KNOWN_COLORS.put("LightSalmon", "#FFA07A");
			KNOWN_COLORS.put("LightSeaGreen", "#20B2AA");
			KNOWN_COLORS.put("LightSkyBlue", "#87CEFA");
			KNOWN_COLORS.put("LightSlateGray", "#778899");
			KNOWN_COLORS.put("LightSteelBlue", "#B0C4DE");
			KNOWN_COLORS.put("LightYellow", "#FFFFE0");
			KNOWN_COLORS.put("Lime", "#00FF00");
			KNOWN_COLORS.put("LimeGreen", "#32CD32");
			KNOWN_COLORS.put("Linen", "#FAF0E6");
			KNOWN_COLORS.put("Magenta", "#FF00FF");
			KNOWN_COLORS.put("Maroon", "#800000");
			KNOWN_COLORS.put("MediumAquamarine", "#66CDAA");
			KNOWN_COLORS.put("MediumBlue", "#0000CD");
			KNOWN_COLORS.put("MediumOrchid", "#BA55D3");
			KNOWN_COLORS.put("MediumPurple", "#9370DB");
			KNOWN_COLORS.put("MediumSeaGreen", "#3CB371");
			KNOWN_COLORS.put("MediumSlateBlue", "#7B68EE");
			KNOWN_COLORS.put("MediumSpringGreen", "#00FA9A");
			KNOWN_COLORS.put("MediumTurquoise", "#48D1CC");
			KNOWN_COLORS.put("MediumVioletRed", "#C71585");
			KNOWN_COLORS.put("MidnightBlue", "#191970");
			KNOWN_COLORS.put("MintCream", "#F5FFFA");
			KNOWN_COLORS.put("MistyRose", "#FFE4E1");
			KNOWN_COLORS.put("Moccasin", "#FFE4B5");
			KNOWN_COLORS.put("NavajoWhite", "#FFDEAD");
			KNOWN_COLORS.put("Navy", "#000080");
			KNOWN_COLORS.put("OldLace", "#FDF5E6");
			KNOWN_COLORS.put("Olive", "#808000");
			KNOWN_COLORS.put("OliveDrab", "#6B8E23");
			KNOWN_COLORS.put("Orange", "#FFA500");
			KNOWN_COLORS.put("OrangeRed", "#FF4500");
			KNOWN_COLORS.put("Orchid", "#DA70D6");
			KNOWN_COLORS.put("PaleGoldenrod", "#EEE8AA");
			KNOWN_COLORS.put("PaleGreen", "#98FB98");
			KNOWN_COLORS.put("PaleTurquoise", "#AFEEEE");
			KNOWN_COLORS.put("PaleVioletRed", "#DB7093");
			KNOWN_COLORS.put("PapayaWhip", "#FFEFD5");
			KNOWN_COLORS.put("PeachPuff", "#FFDAB9");
			KNOWN_COLORS.put("Peru", "#CD853F");
			KNOWN_COLORS.put("Pink", "#FFC0CB");
			KNOWN_COLORS.put("Plum", "#DDA0DD");
			KNOWN_COLORS.put("PowderBlue", "#B0E0E6");
			KNOWN_COLORS.put("Purple", "#800080");
			KNOWN_COLORS.put("Red", "#FF0000");
			KNOWN_COLORS.put("RosyBrown", "#BC8F8F");
			KNOWN_COLORS.put("RoyalBlue", "#4169E1");
			KNOWN_COLORS.put("SaddleBrown", "#8B4513");
			KNOWN_COLORS.put("Salmon", "#FA8072");
			KNOWN_COLORS.put("SandyBrown", "#F4A460");
			KNOWN_COLORS.put("SeaGreen", "#2E8B57");
			KNOWN_COLORS.put("SeaShell", "#FFF5EE");
			KNOWN_COLORS.put("Sienna", "#A0522D");
			KNOWN_COLORS.put("Silver", "#C0C0C0");
			KNOWN_COLORS.put("SkyBlue", "#87CEEB");
			KNOWN_COLORS.put("SlateBlue", "#6A5ACD");
			KNOWN_COLORS.put("SlateGray", "#708090");
			KNOWN_COLORS.put("Snow", "#FFFAFA");
			KNOWN_COLORS.put("SpringGreen", "#00FF7F");
			KNOWN_COLORS.put("SteelBlue", "#4682B4");
			KNOWN_COLORS.put("Tan", "#D2B48C");
			KNOWN_COLORS.put("Teal", "#008080");
			KNOWN_COLORS.put("Thistle", "#D8BFD8");
			KNOWN_COLORS.put("Tomato", "#FF6347");
			KNOWN_COLORS.put("Turquoise", "#40E0D0");
			KNOWN_COLORS.put("Violet", "#EE82EE");
			KNOWN_COLORS.put("Wheat", "#F5DEB3");
			KNOWN_COLORS.put("White", "#FFFFFF");
			KNOWN_COLORS.put("WhiteSmoke", "#F5F5F5");
			KNOWN_COLORS.put("Yellow", "#FFFF00");
			KNOWN_COLORS.put("YellowGreen", "#9ACD32");
			// "-1" does not start with '#', so getColorFromHtmlStyle falls back to its default
			// color for "Transparent".
			KNOWN_COLORS.put("Transparent", "-1");
		}
		return KNOWN_COLORS.containsKey(color) ? (String) KNOWN_COLORS.get(color) : color;
	}
	
	public static void playAlertSound(byte alertType, int repeat) {
	}
	
	/**
	 * Percent-encodes a string for a form body. ASCII letters, digits and $-_.!*'(), pass through,
	 * and every other character is escaped. For example, "a b&c" becomes "a%20b%26c". A null input
	 * returns null, and so does a failure while encoding.
	 */
	public static String urlEncoder(String s) {
		if (s != null) {
			// The capacity is sized for one three-character escape per input char. The buffer
			// still grows if multi-byte characters need more.
			StringBuffer sb = new StringBuffer(s.length() * 3);
			try {
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					if (('0' <= c && c <= '9') || ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || '$' == c || '-' == c || '_' == c || '.' == c || '!' == c || '*' == c || '\'' == c || '(' == c || ')' == c || ',' == c) {
						sb.append(c);
					} else {
						// Each escaped character is written as its UTF-8 bytes, as the
						// charset=utf-8 form body says: ' ' gives %20, '\n' gives %0A, and 'é'
						// gives %C3%A9.
						final String ch = s.substring(i, i + Character.charCount(s.codePointAt(i)));
						// A surrogate pair is taken as one code point, so it encodes as a single
						// four-byte UTF-8 sequence. The index skips the low surrogate so it is not
						// encoded a second time.
						i += ch.length() - 1;
						for (byte b : ch.getBytes("UTF-8")) {
							// OR-ing with 0x100 always yields three hex digits, and substring(1)
							// keeps the last two, so leading zeros survive. For example, byte 0x0A
							// becomes "10a", then "0a", then "0A".
							sb.append('%').append(Integer.toHexString(0x100 | (b & 0xFF)).substring(1).toUpperCase());
						}
					}
				}
			} catch (Exception e) {
				s = null;
				return s;
			}
			s = sb.toString();		
		}
		return s;
	}
	
    /**
     * Uses a 5000 ms timeout for both connecting and reading.
     */
    public static boolean openUrl(String _url, StringBuffer responseText) {
    	return openUrl(_url, 5000, responseText);
    }	

	/**
	 * Performs a GET and appends the whole body to responseText. It returns true only after the
	 * body has been read to the end. On any exception it appends the exception message instead and
	 * returns false, so the buffer may then hold partial body text followed by that message.
	 */
	public static boolean openUrl(String _url, int timeout, StringBuffer responseText) {
		boolean result = false;
		try {
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The same timeout bounds the connection and each individual read, not the whole
			// transfer.
			conn.setConnectTimeout(timeout); // milliseconds
			conn.setReadTimeout(timeout); // milliseconds
	
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()), 256);
			String line;

			while ((line = rd.readLine()) != null) {
				// readLine strips line terminators, so lines are concatenated with nothing between
				// them. "a\nb" arrives as "ab".
				responseText.append(line);
			}
			rd.close();
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			responseText.append(ex.getMessage()); // get the error in a msg
		}
		return result;
	}
	
	public static boolean postUrl(String application, StringBuffer postData, StringBuffer responseText) {
		// Uses a 5000 ms timeout, as openUrl does.
		return postUrl(application, 5000, postData, responseText);
	}

	/**
	 * Sends postData as a UTF-8 form body and appends the response the same way openUrl does. The
	 * flag starts true and is cleared only in the catch, so true means the request and the read
	 * succeeded. On false, the exception message has been appended to responseText.
	 */
	public static boolean postUrl(String application, int timeout, StringBuffer postData, StringBuffer responseText) {
		boolean error = true;
		try {
			URL url = new URL(application);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeout); // milliseconds
			conn.setReadTimeout(timeout); // milliseconds
			// Enabling output makes HttpURLConnection send a request body, which it does as a
			// POST.
			conn.setDoOutput(true);			
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body goes out as-is, so its values must already be encoded, for example with
			// urlEncoder. It has to be written before getInputStream, which sends the request and
			// reads the response.
			conn.getOutputStream().write(postData.toString().getBytes("UTF-8"));

			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()), 256);
			String line;

			while ((line = rd.readLine()) != null) {
				responseText.append(line);
			}
			rd.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			error = false;
			responseText.append(ex.getMessage()); // get the error in a msg
		}
		return error;
	}
	
	/**
	 * Opens a GET with the session cookie and returns a 512-byte buffered body stream only on HTTP
	 * 200. Any other status, or any exception after the connection object exists, returns null. A
	 * malformed URL or a failure in openConnection throws IOException to the caller.
	 */
	public static InputStream openHttpConnection(String address) throws IOException {
		InputStream stream = null;
		
		URL url = new URL(address);
		URLConnection conn = url.openConnection();
		
		// A non-HTTP scheme, such as a file: URL, gives another URLConnection type and is rejected
		// here.
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection!");
		}
		
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are not followed, so a 301 or 302 reply ends with a null stream rather
			// than the target's body.
			httpConn.setInstanceFollowRedirects(false);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16");
			httpConn.setRequestProperty("Http-version", "HTTP/1.1");
			httpConn.setRequestProperty("Keep-Alive", "5000");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			// Each request carries whatever cookie Session currently holds.
			httpConn.setRequestProperty("cookie", Session.getInstance().getSessionCookie());
			httpConn.connect();
			
			int responseCode = httpConn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// conn and httpConn are the same object, so this is the body of the 200 response.
				stream = new BufferedInputStream(conn.getInputStream(), 512);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return stream;
	}
	
	/**
	 * Returns the whole response body decoded as UTF-8, or "" on failure. When openHttpConnection
	 * returns null for a non-200 reply, the read below throws and is caught, so that case also
	 * yields "".
	 */
	public static String getTextFromURL(String url) {
		InputStream in = null;
		try {			
			in = openHttpConnection(url);
		} catch (Exception es) {
			es.printStackTrace();
			return "";
		}
		
		String outStr = "";
		StringBuffer sb = new StringBuffer();
		try {
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024]; // Read in chunk sizes of 1024 bytes
			// Every chunk is collected as raw bytes before any decoding. A multi-byte UTF-8
			// character split across two 1024-byte reads therefore still decodes correctly.
			for (int read = 0; ((read = in.read(chunk, 0, chunk.length)) != -1);) {
				buff.write(chunk, 0, read);
			}
			sb.append(new String(buff.toByteArray(), "UTF-8"));
			outStr = sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

		return outStr;
	}
	
	/**
	 * Downloads an image and decodes it to a size-limited Bitmap, returning null on failure with
	 * the exception message appended to response. Any URL that does not start with "http" (https
	 * also matches) is treated as a resource name and resolved through Session. A null _url throws
	 * before the try block.
	 */
	public static Bitmap downloadImage(String _url, int timeout, StringBuffer response) {
		if (!_url.startsWith("http"))
			_url = Session.getInstance().getResourceUri(_url);

		if (Logger.isDebug)
			System.out.println("downloadImage(2)->" + _url);

		HttpURLConnection conn = null; 
		InputStream is = null;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();

		try {
			conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoInput(true);			
			is = conn.getInputStream();
			byte[] chunk = new byte[1024]; 
			for (int read = 0; ((read = is.read(chunk, 0, chunk.length)) != -1);) {
				buff.write(chunk, 0, read);
			}
			if (Logger.isDebug)
				System.out.println("freeMemory(2)->" + Runtime.getRuntime().freeMemory());
			
			// Decoding happens while the connection is still open. The finally block runs after it
			// in every case, closing the streams and disconnecting.
			return decodeByteArray(buff);			
		} catch (Exception ex) {
			ex.printStackTrace();
			response.append(ex.getMessage()); // get the error in a msg
		} finally {
			if (buff != null) {
				try {
					buff.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			if (conn != null) {
				try {
					conn.disconnect();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}						
		}

		return null;
	}

    /**
     * Decodes the bytes in two passes. The first pass reads only the dimensions, and the second
     * decodes with a power-of-two inSampleSize so the longer side ends up near 800 pixels. Any
     * exception leaves the result null, so callers cannot tell bad data from a decode failure.
     */
    private static Bitmap decodeByteArray(ByteArrayOutputStream bao) {
		Bitmap bitmap = null;
    	final int IMAGE_MAX_SIZE = 800; // max size of loaded picture
    	
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// In bounds-only mode no bitmap is returned, but outWidth and outHeight are filled in.
			// If the bytes are not an image these are -1, so scale stays 1 and the second decode
			// returns null.
			o.inJustDecodeBounds = true;
			o.inPurgeable = true;
			BitmapFactory.decodeByteArray(bao.toByteArray(), 0, bao.size(), o);

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// The log ratio is rounded to the nearest power of two, so the longer side ends
			// between about 566 and 1131 pixels. A 3000x2000 image gives log(800/3000)/log(0.5) ≈
			// 1.91, which rounds to 2, so scale is 4 and the result is 750x500. A 1000-pixel side
			// gives 0.32, which rounds to 0, so scale is 1 and the image is decoded at full size.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
				   (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The decoder divides each dimension by this factor, so a scale of 4 cuts the pixel
			// count by 16.
			o2.inSampleSize = scale;			
			o2.inTempStorage = new byte[16 * 1024];
			o2.inPurgeable = true;
			bitmap = BitmapFactory.decodeByteArray(bao.toByteArray(), 0, bao.size(), o2);
		} catch (Exception e) {
		}
		
	    return bitmap;        		
    }
	
	/**
	 * Logs each stack frame as a separate WARNING record on the "com.welremex" logger. The indent
	 * grows by one space per frame, so frame 0 gets one space and frame 1 gets two. The
	 * exception's message and cause are not logged.
	 */
	public static void logStackTrace(Exception e) {
		StackTraceElement[] stackTrace = e.getStackTrace();
		String msg = "";
		for (int i = 0; i < stackTrace.length; i++) {
			msg += " ";
			StackTraceElement stackTraceElement = stackTrace[i];
			java.util.logging.Logger.getLogger("com.welremex").logp(Level.WARNING, "", "", msg + stackTraceElement.toString());
		}
	} 

	/**
	 * Produces day/month/year, using the current time when cal is null. MONTH is zero-based, hence
	 * the +1. %02d only pads, so the year prints in full.
	 */
	public static String formatDate(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();

		return String.format("%02d/%02d/%02d", cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
	}
	
	/**
	 * Produces year-month-day. Since %02d sets only a minimum width, this matches
	 * formatDateISO4DigitYear except for years below 1000.
	 */
	public static String formatDateISO(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();
		
		return String.format("%02d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
	}
	
	/**
	 * Pads the year to four digits, so year 987 prints as "0987".
	 */
	public static String formatDateISO4DigitYear(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();
		
		return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
	}

	/**
	 * Produces year-month-day followed by a 24-hour time, and defaults to now when cal is null.
	 */
	public static String formatDateTimeISO(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();
		
		return String.format("%02d-%02d-%02d %02d:%02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), 
		cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	/**
	 * Interprets epoch milliseconds in the default time zone and prints them in the same day-first
	 * layout as formatDateTime.
	 */
	public static String getFormatedDateTime(long timeInMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return String.format("%02d/%02d/%02d %02d:%02d:%02d", cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	public static String formatDateTime(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();
		
		return String.format("%02d/%02d/%02d %02d:%02d:%02d", cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 
		cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	/**
	 * When milliseconds is false this delegates to formatDateTime. Otherwise it appends a
	 * three-digit ".SSS" to the same layout.
	 */
	public static String formatDateTime(Calendar cal, boolean milliseconds) {
		if (!milliseconds)
			return formatDateTime(cal);
			
		if (cal == null)
			cal = Calendar.getInstance();
			
		return String.format("%02d/%02d/%02d %02d:%02d:%02d.%03d", cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 
		cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
	}

	public static String formatTime(Calendar cal) {
		if (cal == null)
			cal = Calendar.getInstance();
			
		return String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	/**
	 * A null cal becomes now before the delegation. Milliseconds are appended as ".SSS" only when
	 * requested.
	 */
	public static String formatTime(Calendar cal, boolean milliseconds) {
		if (cal == null)
			cal = Calendar.getInstance();
			
		if (!milliseconds)
			return formatTime(cal);
				
		return String.format("%02d:%02d:%02d.%03d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 
		cal.get(Calendar.MILLISECOND));
	}

	/**
	 * Splits a duration into days, hours, minutes and seconds, so the hour field never exceeds 23.
	 * For example, 90061500 ms gives total 90061 s, which is 1 day plus 3661 s, which is 1 h 1 min
	 * 1 s. That prints as "1.01:01:01", followed by ".500" when milliseconds is true.
	 */
	public static String formatTimeSpan(long ammountMillis, boolean milliseconds) {
		long total = ammountMillis / 1000;	
		long days = total / (24 * 3600);
		long hours = (total - (days * 3600 * 24)) / 3600;
		long mins = (total - (days * 3600 * 24) - (hours * 3600)) / 60;
		long secs = total - (days * 3600 * 24) - (hours * 3600) - (mins * 60);
		// The milliseconds come from the original amount because total has already dropped them.
		long millis = ammountMillis % 1000;
		
		return String.format("%s%02d:%02d:%02d%s",
							((days > 0) ? String.format("%d.", days) : ""),  // poner pto para diferenciar horas 01:02:12 de 1.01:02:12 (1 dia)
		                     hours, mins, secs, 
		                     (milliseconds ? String.format(".%03d", millis) : "")); 
	}
	
	public static String formatTimeSpan(Calendar from, Calendar to) {
		return formatTimeSpan(from, to, false);
	}
	
	/**
	 * Unlike formatTimeSpan, this has no day part, so the hours keep counting. For example,
	 * 90061000 ms gives "25:01:01". Milliseconds are truncated.
	 */
	public static String formatHourTimeSpan(long timeInMillis) {
		long total = timeInMillis / 1000;	
		long hours = total / 3600;
		long mins = (total - (hours * 3600)) / 60;
		long secs = total - (hours * 3600) - (mins * 60);
		
		return String.format("%02d:%02d:%02d", hours, mins, secs);
	}

	/**
	 * Uses the absolute difference, so argument order does not matter. Either argument being null
	 * throws NullPointerException.
	 */
	public static String formatTimeSpan(Calendar from, Calendar to, boolean millisec) {
		long ammount = Math.abs(to.getTimeInMillis() - from.getTimeInMillis());
		return formatTimeSpan(ammount, millisec);
	}

	/**
	 * This is an instance method, so it needs a Util object. It reads a classpath resource fully
	 * into memory, one byte per read call. It returns null when the resource is missing, empty, or
	 * fails to read.
	 */
	public byte[] loadResource(String strResourceName) throws Exception {
		byte[] resource = null;
		try {
			InputStream is = getClass().getResourceAsStream("/com/ideomobile/res/" + strResourceName);
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] nextByte = new byte[1];
				while (is.read(nextByte, 0, 1) != -1) {
					baos.write(nextByte[0]);
				}
				is.close();
				if (baos.size() > 0) {
					resource = baos.toByteArray();
				}
			}
		} catch (Exception e) {
			resource = null;
			e.printStackTrace();
		} 
		
		return resource;
	}
	
	
///	SERIALIZING FUNCTIONS

//////////////////////////////////////////// for BYTE DATA ////////////////////////////////////////////
	
	public static String byteArrayString(byte[] ba) {
		// Lists each byte as an unsigned decimal followed by a space. For example, {1, -1} gives
		// "1 255 ". A null array gives "".
		String s = "";
		if (null != ba) {
			for (int i = 0; i < ba.length; i++) {
				s += ba[i] >= 0 ? ba[i] : ba[i] + 256;
				s += " ";
			}
		}
		return s;
	}	
	
	/**
	 * Concatenates two uppercase hex digits per byte with no separators. For example, {10, -1}
	 * gives "0AFF", and a null array gives "".
	 */
	public static String byteArray2HexString(byte[] ba) {
		String s = "";
		if (null != ba) {
			for (int i = 0; i < ba.length; i++) {
				s += byte2HexString(ba[i]);
			}
		}
		return s;
	}

	public static String byte2HexString(byte value) {
		// The first pass takes the high nibble and the second the low nibble. For example, -86
		// becomes 170, which is nibbles 10 and 10, so the result is "AA".
		short us = value < 0 ? (short) (value + 256) : (short) value; //value convertido a valor entre 0 y 255
		byte b = 0;
		String sRet = "";
		for (int i = 0; i < 2; i++){
			b = 1 == i ? (byte) (us & 0x0F) : (byte) (us >> 4); //en el 2º cojo los 4 bits menos signific. y en el 1º los 4 bits más signific.
			switch (b) {
			case 0:  sRet += "0"; break;
			case 1:  sRet += "1"; break;
			case 2:  sRet += "2"; break;
			case 3:  sRet += "3"; break;
			case 4:  sRet += "4"; break;
			case 5:  sRet += "5"; break;
			case 6:  sRet += "6"; break;
			case 7:  sRet += "7"; break;
			case 8:  sRet += "8"; break;
			case 9:  sRet += "9"; break;
			case 10: sRet += "A"; break;
			case 11: sRet += "B"; break;
			case 12: sRet += "C"; break;
			case 13: sRet += "D"; break;
			case 14: sRet += "E"; break;
			case 15: sRet += "F"; break;
			}
		}
		return sRet;
	}

	/**
	 * Accepts upper- and lower-case hex digits. Any other character quietly maps to 0, so 'G' and
	 * ' ' both give 0.
	 */
	public static byte hexChar2Byte(char cValue) {
		byte bRet = 0;
		switch (cValue) {
		case '0': bRet = 0; break;
		case '1': bRet = 1; break;
		case '2': bRet = 2; break;
		case '3': bRet = 3; break;
		case '4': bRet = 4; break;
		case '5': bRet = 5; break;
		case '6': bRet = 6; break;
		case '7': bRet = 7; break;
		case '8': bRet = 8; break;
		case '9': bRet = 9; break;
		case 'a': case 'A': bRet = 10; break;
		case 'b': case 'B': bRet = 11; break;
		case 'c': case 'C': bRet = 12; break;
		case 'd': case 'D': bRet = 13; break;
		case 'e': case 'E': bRet = 14; break;
		case 'f': case 'F': bRet = 15; break;
		}
		return bRet;
	}
	
	/**
	 * Conversion de int a BYTE ARRAY
	 */
	/**
	 * 
	 * @param val
	 * @return array de bytes de tamaño 4 con representación de "int val"
	 */
	public static byte[] integer2ByteArray(int val) {
		// Stores the value least-significant byte first. For example, 0x12345678 gives {0x78,
		// 0x56, 0x34, 0x12}. The byte cast keeps only the low eight bits after each shift.
		byte[] arr = new byte[4];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (byte) (val >>> (8 * i));
		}
		return arr;
	}
	/**
	 * Uses the same little-endian layout as integer2ByteArray, across eight bytes.
	 */
	public static byte[] long2ByteArray(long val) {
		byte[] arr = new byte[8];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (byte) (val >>> (8 * i));
		}
		return arr;
	}

	/**
	 * Conversion de short a BYTE ARRAY
	 */
	/**
	 * 
	 * @param val
	 * @return array de bytes de tamaño 2 con representación de "short val"
	 */
	public static byte[] short2ByteArray(short val) {
		// The short is sign-extended to int before the shift, but only the low 16 bits land in the
		// two bytes. For example, -2 gives {0xFE, 0xFF}.
		byte[] arr = new byte[2];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (byte) (val >>> (8 * i));
		}
		return arr;
	}

	/**
	 * Conversion de BYTE ARRAY a short
	 */
	/**
	 * Desde una TRAMA "source", devuelve un short con los valores de los bytes iniciales en "startPos"
	 * 
	 * @param source
	 * @param startPos
	 * @return short información contenida en byte[]
	 */
	public static short byteArray2Short(byte[] source, int startPos) {
		// Reads two little-endian bytes at startPos. Fewer than two remaining bytes makes
		// arraycopy throw. For {0xFE, 0xFF}: 254 plus (short)(255 << 8) = -256 gives -2, so the
		// signed value round-trips with short2ByteArray.
		short val = 0;
		int curr = 0;
		byte[] arr = new byte[2];
		System.arraycopy(source, startPos, arr, 0, arr.length);
		for (int i = 0; i < arr.length; i++) {
			curr = arr[i] >= 0 ? (int) arr[i] : arr[i] + 256;
			val += (short) (curr << (8 * i)); 
		}
		return val;
	}	

	/**
	 * Uses the same layout as byteArray2Short but keeps an int sum, so {0xFE, 0xFF} gives 65534.
	 */
	public static int byteArray2UnsignedShort(byte[] source, int startPos) {
		int val = 0;
		int curr = 0;
		byte[] arr = new byte[2];
		System.arraycopy(source, startPos, arr, 0, arr.length);
		for (int i = 0; i < arr.length; i++) {
			curr = arr[i] >= 0 ? (int) arr[i] : arr[i] + 256;
			val += (curr << (8 * i)); 
		}
		return val;
	}	

	/**
	 * Conversion de BYTE ARRAY a int
	 */
	/**
	 * Desde una TRAMA "source", devuelve un int con los valores de los bytes iniciales en "startPos"
	 * 
	 * @param source
	 * @param startPos
	 * @return int información contenida en byte[]
	 */
	public static int byteArray2Integer(byte[] source, int startPos) {
		// Reads four little-endian bytes. Shifting the top byte by 24 reaches the sign bit, so all
		// 0xFF bytes give 16777215 + (255 << 24) = -1, the signed int.
		int val = 0;
		int curr = 0;
		byte[] arr = new byte[4];
		System.arraycopy(source, startPos, arr, 0, arr.length);
		for (int i = 0; i < arr.length; i++) {
			curr = arr[i] >= 0 ? (int) arr[i] : arr[i] + 256;
			val += (curr << (8 * i)); 
		}
		return val;
	}
	
	/**
	 * curr is a long, so the 24-bit shift never reaches a sign bit. All 0xFF bytes give
	 * 4294967295.
	 */
	public static long byteArray2UnsignedInteger(byte[] source, int startPos) {
		long val = 0;
		long curr = 0;
		byte[] arr = new byte[4];
		System.arraycopy(source, startPos, arr, 0, arr.length);
		for (int i = 0; i < arr.length; i++) {
			curr = arr[i] >= 0 ? (int) arr[i] : arr[i] + 256;
			val += (curr << (8 * i)); 
		}
		return val;
	}
	
	/**
	 * Reads eight little-endian bytes. The shift by 56 wraps into the long's sign bit, so the
	 * result is the signed value that long2ByteArray wrote.
	 */
	public static long byteArray2Long(byte[] source, int startPos) {
		long val = 0;
		long curr = 0;
		byte[] arr = new byte[8];
		System.arraycopy(source, startPos, arr, 0, arr.length);
		for (int i = 0; i < arr.length; i++) {
			curr = arr[i] >= 0 ? (int) arr[i] : arr[i] + 256;
			val += (curr << (8 * i)); 
		}
		return val;
	}
	
/////////////////// FUNCIONES PARA STRINGS EN HEXADECIMAL ///////////////////

	public static byte[] hexString2ByteArray(String hexString) {
		String sUpperCase = hexString.toUpperCase();
		// Allocates one byte per two characters, rounding up. For ASCII hex text, the byte length
		// equals the character count. For example, "ABC" gives 2 bytes, {0xAB, 0xC0}, because an
		// odd final digit fills only the high nibble. Empty text gives an empty array.
		byte[] ba = new byte[(int) ((double) sUpperCase.getBytes().length / 2 + 0.5)];
		for (int i = 0, j = 0; i < ba.length; i++) {
			// The high nibble is shifted into place and then cast. For example, 0xA << 4 = 160 is
			// stored as the byte -96, which has bits 0xA0.
			ba[i] = (byte) (Util.hexChar2Byte(sUpperCase.charAt(j)) << 4);
			if ((j + 1) < sUpperCase.length()) {
				ba[i] |= Util.hexChar2Byte(sUpperCase.charAt(j + 1));
			}
			j += 2;
		}
		return ba;
	}

	
	
	/**
	 * Tries a fixed series of system property names and keeps the first one that is set. It
	 * returns "" when none are set.
	 */
	public static String getIMEI () {
	    String IMEI = System.getProperty("phone.imei");
	    if (IMEI == null)
	      if ((IMEI = System.getProperty("com.sonyericsson.imei")) == null)
	        if ((IMEI = System.getProperty("com.siemens.IMEI")) == null)
	          if ((IMEI = System.getProperty("com.nokia.IMEI")) == null)
	            if ((IMEI = System.getProperty("com.nokia.mid.imei")) == null)
	              if ((IMEI = System.getProperty("IMEI")) == null){
	                IMEI = "";
	              }
		return IMEI;
	}
	
	public static String getPlatform() {
		// Builds "android/<SDK>/<release>/<model>" from the Build fields.
		return String.format("android/%s/%s/%s", Build.VERSION.SDK, Build.VERSION.RELEASE, Build.MODEL);
	}
	
    /**
     * Maps a width to a thumbnail size by threshold. 320 and above gives 58, 220–319 gives 48, and
     * 158–219 gives 32. Smaller widths come back unchanged, so 100 stays 100.
     */
    public static int getThumbnailWidth(int width) {
    	if (320 <= width)
    		width = 58;    	
    	else if (220 <= width)
    		width = 48;
    	else if (158 <= width)
    		width = 32;
    	
    	return width;
    }

    /**
     * Scales the value by powers of 1024 and picks a bit or byte unit label. The long division
     * truncates, so 1536 gives "1 KB" and 5000000 gives "4 MB". Values under 1024 keep the plain
     * "b" or "B" suffix.
     */
    public static String formatBitsBytes(long value, boolean bits) {
    	long size = value;
    	String letter = bits ? "b" : "B";

    	if (1024 <= value && value < 1048576) {
    		size = value / 1024;
    		letter = bits ? "Kb" : "KB";
    	} else if (1048576 <= value && value < 1073741824) {
    		size = value / 1048576;
    		letter = bits ? "Mb" : "MB";
    	} else if (1073741824 <= value) {
    		size = value / 1073741824;
    		letter = bits ? "Gb" : "GB";
    	} 
    	
    	String sValue = String.valueOf(size);
    	
    	int ipunto = sValue.indexOf('.');
    	if (0 < ipunto) {
    		if ((sValue.length()-ipunto) > 2) {
	    		sValue = sValue.substring(0, ipunto+2);
    		}	
    	}

    	return  (sValue+" "+letter);
    }
    
    /**
     * Copies the table key by key, recursing into nested Hashtable values so they are copied too.
     * Every other value is shared by reference. A null argument throws NullPointerException.
     */
    public static Hashtable clone(final Hashtable arr) {
    	Hashtable clone = new Hashtable();

    	Enumeration en = arr.keys();

    	while (en.hasMoreElements()) {
    		Object key = en.nextElement();
    		Object value = arr.get(key);

    		if (value instanceof Hashtable) {
    			clone.put(key, clone((Hashtable)value));
    		} else {
    			clone.put(key, arr.get(key));
    		}
    	}

    	return clone;
    }

    /**
     * Splits the string on any of the characters in find and appends repl after each token.
     * 
     * @param string
     * @param find
     * @param repl
     * @return the rebuilt string, or the original one on error
     */
	public static String replaceSubstring(String string, String find, String repl) {
		StringBuffer res = new StringBuffer();
		
    	try {
	        // find is treated as a set of delimiter characters, not a substring. Runs of
	        // delimiters collapse and leading delimiters vanish. For example, ("a,,b;c", ",;",
	        // "-") gives "a-b-c-".
	        StringTokenizer chkf = new StringTokenizer(string, find);
	        while (chkf.hasMoreElements())
	        	res.append(chkf.nextToken()).append(repl);
	
	        string = res.toString();
    	} catch (Exception e) {
    		//recupero el string original
    	}

        return string;
    }

	public static boolean isNullOrEmpty(String value) {
		return (value == null || value.length() == 0) ? true : false;
	}
	
	/**
	 * Turns an ARGB int into lower-case "#rrggbb" by keeping the last six hex digits, which drops
	 * the alpha. For example, 0xFF336699 gives "#336699".
	 */
	public static String colorToHtmlStyle(int color) {
		String html = Integer.toHexString(color);
		if (html.length() > 6) 
			html = html.substring(html.length() - 6);
		
		return "#" + html;
	}
	
	public static int getColorFromHtmlStyle(String htmlStyleColor) {
		return getColorFromHtmlStyle(htmlStyleColor, 0);
	}

	/**
	 * Returns defaultColor unless the text parses as a color. Anything from the first ';' onward
	 * is cut, names are resolved through the table, and a '#' with at least six digits is
	 * required. Only the first six digits are used. For example, "#FF8000;" gives "FF8000", then
	 * {0xFF, 0x80, 0x00}, then 0xFFFF8000. "#F80" and unknown names fall back to the default.
	 */
	public static int getColorFromHtmlStyle(String htmlStyleColor, int defaultColor) {
		if (!Util.isNullOrEmpty(htmlStyleColor)) {
			if (htmlStyleColor.indexOf(";") > 0)
				htmlStyleColor = htmlStyleColor.substring(0, htmlStyleColor.indexOf(";"));
			
			htmlStyleColor = Util.getColorFromKnown(htmlStyleColor);
			
			if (htmlStyleColor.startsWith("#") && htmlStyleColor.length() >= 7) {
				htmlStyleColor = (htmlStyleColor.length() > 7 ? htmlStyleColor.substring(0, 7) : htmlStyleColor).substring(1);
				byte[] value = Util.hexString2ByteArray(htmlStyleColor);
				if (value !=  null && value.length == 3)
					defaultColor = 0xFF000000 + ((value[0] >= 0 ? (int) value[0] : value[0] + 256) << 16) + ((value[1] >= 0 ? (int) value[1] : value[1] + 256) << 8) + (value[2] >= 0 ? (int) value[2] : value[2] + 256);
			}
		}
		
		return defaultColor;
	}

	/**
	 * Splits on a literal separator, not a regex, and keeps empty pieces. The result always has at
	 * least one element. For example, "a,,b" with "," gives {"a", "", "b"}, and "a," gives {"a",
	 * ""}. A null argument throws NullPointerException.
	 */
	public static String[] split(String original, String separator) {
		 Vector nodes = new Vector();
		 String[] result;
		 // Parse String nodes
		 int index = original.indexOf(separator);
		 while(index >= 0) {
			 nodes.addElement( original.substring(0, index) );
			 original = original.substring(index+separator.length());
			 index = original.indexOf(separator);
		 }
		 // Get the last node
		 nodes.addElement( original );

		 // Create split string array
		 result = new String[nodes.size()];
		 if( nodes.size() > 0 ) {
			 for(int loop = 0; loop < nodes.size(); loop++)
			 {
			 	result[loop] = (String)nodes.elementAt(loop);             
			 }
		 }
		 return result;
	}
	
	/**
	 * Replaces each non-overlapping literal match from left to right. For example, replace("aaa",
	 * "aa", "b") gives "ba". Null text comes back as null.
	 */
	public static String replace(String text, String searchStr, String replacementStr) {
		if (text != null) {
			StringBuffer	sb = new StringBuffer();
			int 		searchStringPos = text.indexOf(searchStr);
			int 		startPos = 0;
			int 		searchStringLength = searchStr.length();

			while (searchStringPos != -1) {
				sb.append(text.substring(startPos, searchStringPos)).append(replacementStr);
				// The search resumes after each match, so inserted text is never rescanned.
				// replace("a", "a", "aa") therefore gives "aa" rather than looping.
				startPos = searchStringPos + searchStringLength;
				searchStringPos = text.indexOf(searchStr, startPos);
			}

			// Place the remainder of the string
			sb.append(text.substring(startPos, text.length()));

			// Prepare the output
			text = sb.toString();
		}

		return text;
	}
	
}
