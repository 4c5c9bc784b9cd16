/*
 * Keeps cached entries as files in a fixed directory on external storage, one file per id, for
 * both bitmaps and raw bytes. open creates the directory. A failure there, or any failed write,
 * clears isEnable. No method here sets the flag back, so afterwards every add returns false and
 * every get returns null without touching disk. Reads return null when no file exists for the id.
 * close does nothing.
 */
package com.welremex.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.welremex.common.Constants;
import com.welremex.common.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Cache {

	/**
	 * Resolves to <external storage>/.shl/info once, when the class loads.
	 */
	private static File DIR = new File(String.format("%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
			File.separator, ".shl", File.separator, "info"));
	static boolean isEnable = true;

	public static void open(){
		try{
			if(!DIR.exists()){
				DIR.mkdirs();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			isEnable = false;
		}

	}

	public static void close(){

	}

	/**
	 * Counts the files directly in the directory. It returns -1 when listing fails, for example
	 * when listFiles returns null because the directory does not exist.
	 */
	public static int getItemCount() {
		int ret = -1;

		try {
			ret = DIR.listFiles().length;
		} catch(Exception e) {
			Logger.getLogger(Constants.LOGGER).logp(Level.WARNING, Cache.class.getSimpleName(), "getItemCount",
					e.getMessage());
			Util.logStackTrace(e);
		}

		return ret;
	}

	/**
	 * Deletes only the top-level files and ignores each delete result. It does nothing while the
	 * cache is disabled.
	 */
	public static void clear(){
		if(isEnable){
			try{
				for(File item : DIR.listFiles()) {
					item.delete();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		} 
	}

	/**
	 * A null or empty id, a missing file or a disabled cache all give null. decodeFile also
	 * returns null for data it cannot decode.
	 */
	public static Bitmap getBitmap(String id){
		Bitmap ret=null;
		if(isEnable && id != null && !id.equals("")){
			try{
				StringBuffer sb = new StringBuffer(DIR.toString());
				sb.append(File.separator);
				sb.append(id);
				File f = new File(sb.toString());
				if(f.exists()){
					BitmapFactory.Options o = new BitmapFactory.Options();
					// Lets the system reclaim the decoded pixel memory under pressure.
					o.inPurgeable = true;
					System.out.println("Tried to open file: "+id+" at path:"+sb.toString());
					ret= BitmapFactory.decodeFile(sb.toString(),o);
				}
				
			}catch(Exception e){
				System.out.println("getBitmap(id)->"+id);
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * adds bitmap object to cache with given id if possible
	 * @param id
	 */
	public static boolean addBitmap(Bitmap img, String id){
		// Returns true only when the whole bitmap was compressed and written to the file named by
		// id.
		boolean result=false;
		FileOutputStream out = null;
		if(isEnable){
			try{
				StringBuffer sb = new StringBuffer(DIR.toString());
				sb.append(File.separator);
				sb.append(id);
				// false opens the file for overwrite, so adding an existing id replaces its entry.
				out = new FileOutputStream(sb.toString(),false);
				// PNG is lossless, so the quality value 75 has no effect.
				img.compress(Bitmap.CompressFormat.PNG, 75, out);
				out.flush(); out.close();out = null;
				result=true;
			}catch(Exception e){
				try { if (out != null) out.close(); } catch (Exception ex) { }
				// A single failed write turns off the whole cache for the rest of the process.
				isEnable = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	
	
	/**
	 * adds file content to cache with given id if possible
	 * @param id
	 */
	public static boolean addFile(byte[] content, String id){
		// Same write path as addBitmap, but for raw bytes. Null content throws inside the try,
		// which also disables the cache.
		boolean result=false;
		FileOutputStream out = null;
		if(isEnable){
			try{
				StringBuffer sb = new StringBuffer(DIR.toString());
				sb.append(File.separator);
				sb.append(id);
				out = new FileOutputStream(sb.toString(),false);
				out.write(content);
				out.flush();out.close();out = null;
				result=true;
			}catch(Exception e){
				try { if (out != null) out.close(); } catch (Exception ex) { }
				isEnable = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * returns file object with given id if possible
	 * @param id
	 */
	public static FileInputStream getFile(String id) {
		// The caller receives an open stream and is responsible for closing it. The result is null
		// when the file is missing or the cache is disabled.
		FileInputStream ret=null;
		if(isEnable && id != null && !id.equals("")) {
			try{
				StringBuffer sb = new StringBuffer(DIR.toString());
				sb.append(File.separator);
				sb.append(id);
				File f = new File(sb.toString());
				if(f.exists()){
					ret =new FileInputStream(sb.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
}
