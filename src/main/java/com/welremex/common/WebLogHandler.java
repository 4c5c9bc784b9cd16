/*
 * Sends each log record as a form-encoded HTTP POST to a fixed URL, on the thread that logs it.
 * The body carries fixed client and user values, the platform, timestamp, level, thread id,
 * message and source, and the reply is read to its end. Nothing is buffered, so flush and close do
 * nothing.
 */
package com.welremex.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class WebLogHandler extends Handler {

	private String 	_url = "";
	/**
	 * Applied to both connecting and reading, so a slow server can hold a logging call for up to
	 * this long at each stage.
	 */
	private int		_timeout = 1000; // ms
	private String	_platform = "";
	
	public WebLogHandler(String url, int timeout, String platform) {
		super();
		_url = url;
		_timeout = timeout;
		_platform = platform;
	}
	
	@Override
	public void flush() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void publish(LogRecord record) {
		StringBuffer response = new StringBuffer();
		
		try {
			StringBuffer data = new StringBuffer();
			// set the parameters
			HashMap paramz = new HashMap();
			paramz.put("client", "mobile");
			paramz.put("platform", URLEncoder.encode(_platform));
			paramz.put("user", "unknown");
			paramz.put("time", String.valueOf(record.getMillis()));
			paramz.put("level", record.getLevel().toString());
			paramz.put("thread", String.valueOf(record.getThreadID()));
			paramz.put("msg", URLEncoder.encode(record.getMessage() + '\t' 
					+ record.getSourceClassName() + '.' + record.getSourceMethodName()));
			paramz.put("src", URLEncoder.encode(record.getSourceClassName() + '.' 
					+ record.getSourceMethodName()));
			
			String key;
			// Fields are joined as key=value with '&' in HashMap iteration order, not the order
			// they were put.
			Iterator iter = paramz.keySet().iterator();
			while (iter.hasNext()) {
				key = (String)iter.next();
				
				if (data.length() != 0) {
					data.append("&");
				}
				data.append(key);
				data.append("=");
				data.append(paramz.get(key).toString());
			}
		
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(_timeout);
			conn.setReadTimeout(_timeout);
			// Enabling output makes the connection send a POST carrying the body written below.
			conn.setDoOutput(true);
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.getOutputStream().write(data.toString().getBytes("UTF-8"));
			
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(conn.getInputStream()), 256);
			String line;
			while( (line = rd.readLine()) != null) {
				response.append(line);
			}
			rd.close();
		} catch(Exception e) {
			// Any failure, including a timeout, is logged here and not passed to the caller.
			Util.logStackTrace(e);
		}		
	}

	@Override
	public void close() {
	}

}
