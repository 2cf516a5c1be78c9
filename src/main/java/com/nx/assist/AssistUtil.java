/*
 * Static helpers used by the overlay and input-method code: a process-wide context and id counter,
 * input method lookups in the secure settings, color and size conversions, drawables loaded from a
 * URL or from a zip entry, and small stream and JSON conversions. getColorRes reads the static
 * context, so setAppContext must run before it. nextId and resetIdCounter both hold the class
 * lock, so after each reset the ids from nextId count up by one from 1. Many methods catch
 * exceptions and return null, false or an empty string instead of throwing.
 */
package com.nx.assist;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class AssistUtil {
	/**
	 * Stays null until setAppContext runs; getColorRes passes it straight to ContextCompat.
	 */
	public static Context appContext = null;
	/**
	 * Boxed counter that nextId and resetIdCounter read and write only while holding the
	 * AssistUtil class lock.
	 */
	public static Long idCounter = 0L;
	
	public static int getColorRes(int res){
		return ContextCompat.getColor(appContext, res);
	}
	public static void resetIdCounter(){
		synchronized (AssistUtil.class) {
			idCounter = 0L;
		}
	}
	/**
	 * Collects the id of each input method that InputMethodManager lists, in list order; the
	 * result is empty when none are listed.
	 */
	public static List<String> getInputMethodIds(Context context) {
		List<String> inputMethodIds = new ArrayList<String>();

		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> inputMethods = imm.getInputMethodList();
		for (InputMethodInfo inputMethod : inputMethods) {
			inputMethodIds.add(inputMethod.getId());
		}
		return inputMethodIds;
	}
	public static void setAppContext(Context context){
		appContext = context;
	}
	public static boolean isDefaultInputMethod(Context context) {
		try {
			// The id this app's own input method would have, in the form "package/fully qualified
			// InputText class name".
			String defaultMethodId = String.format("%s/%s", context.getPackageName(), InputText.class.getName());

			String activatedMethodId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);
			// A substring match rather than equality; a null setting throws here, and the catch
			// turns that into false.
			return activatedMethodId.contains(defaultMethodId);
		} catch (Exception e) {
			return false;
		}
	}
	// Returns an input method other than this app's own, preferring the active one.
	public static String getOtherInputMethod(Context context) {
		try {
			String defaultClassName = InputText.class.getName();

			String activatedMethodId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);
			// Only the class name is matched, so any id containing it counts as this app's own
			// method.
			if (!activatedMethodId.contains(defaultClassName)) {
				return activatedMethodId;
			}
			// The active method is this app's own, so the first installed id without the class
			// name is returned; if every id contains it, the active id is returned anyway.
			for (String inputMethodId : AssistUtil.getInputMethodIds(context)) {
				if (!inputMethodId.contains(defaultClassName)) {
					return inputMethodId;
				}
			}
			return activatedMethodId;
		} catch (Exception e) {
			// Any failure, including a null setting, yields an empty string rather than null.
			return "";
		}
	}
	
	/**
	 * Increments before reading, so the first id after a reset is 1 and 0 is never handed out.
	 */
	public static long nextId(){
		long id = 0;
		synchronized (AssistUtil.class) {
			idCounter++;
			id = idCounter;
		}
		return id;
	}
	// Parses hex digits without prefix; invalid characters count as 0.
	public static int parseHexColor(String data){
		data = data.toUpperCase();
		int result = 0;
		// Walks from the last character and shifts each digit four bits further left. For "1A",
		// 'A' gives 10 << 0 and '1' gives 1 << 4, so the result is 26. "FF000000" fills all 32
		// bits and comes out negative, as an ARGB int does. Past eight digits the shift distance
		// goes beyond 31, and Java keeps only its low five bits.
		for (int i = data.length() - 1; i >= 0; i--) {
			int digit = data.charAt(i);
			int number = 0;
			if (digit >= 'A' && digit <='F') {
				number = 10 + (digit - 'A');
			}
			else if(digit >= '0' && digit <='9'){
				number = (digit - '0');
			}
			result += number << (data.length() - i - 1)* 4;
		}
		return result;
	}
	/**
	 * Reads a flat JSON object whose values are Base64 text and decodes each value to a String
	 * using the platform charset. It returns null when the JSON or any value fails to parse. A
	 * HashMap does not keep key order.
	 */
	public static Map<String, String> decodeBase64Map(String data){
		try {
			JSONObject root = new JSONObject(data);
			Iterator<String> keys = root.keys();
			Map<String, String> attrs = new HashMap<>();
			while(keys.hasNext()){
				String key = keys.next();
				String value = root.getString(key);
				attrs.put(key, new String(Base64.decode(value.getBytes(), Base64.DEFAULT)));
			}
			return attrs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The connect and read timeouts are 3000 ms each. On any failure the result stays null, and it
	 * is also null when the body cannot be decoded as an image.
	 */
	public static Drawable loadDrawableFromUrl(String url){ 
        Drawable d = null;
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection=(HttpURLConnection)u.openConnection();
	        connection.setConnectTimeout(3000);
	        connection.setReadTimeout(3000);
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
			d = Drawable.createFromStream(input, null);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting also closes a stream left open by a failure.
			if (connection != null) connection.disconnect();
		}
        return d;
    }
	public static Drawable loadDrawableFromZip(String zipFilePath, String bitmapFileName){  
        Drawable d = null;
		try {
	        // A missing entry makes input null; the exception this causes is caught, so d stays
	        // null.
	        InputStream input = openZipFileEntry(zipFilePath, bitmapFileName);
			d = Drawable.createFromStream(input, null);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("NX", "getImageZip:"+zipFilePath+";"+bitmapFileName);
        return d;
    }
	/**
	 * Width and height are in pixels, from the current display metrics.
	 */
	public static Point getScreenSize(Context context){
		DisplayMetrics metric = context.getResources().getDisplayMetrics();  
		return new Point(metric.widthPixels, metric.heightPixels);
	}  
	/**
	 * findZipEntry closes the file stream through its ZipInputStream. The result is null when the
	 * file cannot be opened or the entry is missing.
	 */
	public static InputStream openZipFileEntry(String zipFilePath, String inputFileName){
		InputStream input = null;
		try {
			FileInputStream fis = new FileInputStream(zipFilePath);
			input = findZipEntry(fis, inputFileName);
		} catch (Exception e) {
		}
		return input;
	}
	// Density is capped at 2.5.
	public static int dpToPx(Context context, float dp){  
		// Example: 10 dp at density 3.0 is capped to 2.5 and gives 10 * 2.5 + 0.5 = 25.5, which
		// truncates to 25. At density 2.0 it gives 20.5, so 20.
		float density = context.getResources().getDisplayMetrics().density;
		if (density > 2.5f) {
			density = 2.5f;
		}
		return (int) (dp * density + 0.5f);  
	}
	public static Drawable createRoundedBackground(
			Context context, 
			int roundMode,
			int argb,  
			int borderSizePx, 
			int borderColor, 
			float roundRadius
	){  
		Drawable d = null;
		try {
			int app_layer_round = AssistUtil.dpToPx(context, roundRadius);
			// borderSizePx also goes through dpToPx, so it is scaled as dp, like the radius.
			int app_border_width = AssistUtil.dpToPx(context, borderSizePx);
			
			GradientDrawable gd = new GradientDrawable(); 
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT); 
			// A single color gives a solid fill, so the gradient type set above has no visible
			// effect.
			gd.setColor(argb);
			gd.setCornerRadius(app_layer_round);  
			gd.setStroke(app_border_width, borderColor); 
			d = gd;
		} catch (Exception e) {
			Log.i("NX", "err:"+e.toString());
		}
		return d;
	}
	/**
	 * Copies the stream in chunks until read returns -1. The input is closed only on success, and
	 * try-with-resources closes the file. Any I/O error returns false.
	 */
	public static boolean copyStreamToFile(
			String filePath, InputStream inStream) {
		try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
			byte[] buffer = new byte[4096+16];
			for (int count = inStream.read(buffer); count != -1; count = inStream.read(buffer)) {  
				fileOutputStream.write(buffer, 0, count);  
			}
			inStream.close();
			fileOutputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public static void copyAssetToFile(final Context context, 
			String assetFileName, String localFileName
	){
		try {
			InputStream inStream = context.getAssets().open(assetFileName);
			copyStreamToFile(localFileName, inStream);
			// Closing again here also covers a failed copy, in which copyStreamToFile leaves the
			// stream open.
			inStream.close();
		} catch (Exception e) {
		}
	}
	// Returns the named entry's contents as an in-memory stream, or null if it is not found.
    public static InputStream findZipEntry(InputStream is, String fileName){
        ZipInputStream mZipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            mZipInputStream = new ZipInputStream(is);
            ZipEntry zipEntry = null;
            while ((zipEntry = mZipInputStream.getNextEntry()) != null){
                String szName = zipEntry.getName();
                // Only a non-directory entry whose full path equals fileName exactly is read.
                if (zipEntry.isDirectory() || !szName.equals(fileName)){
                    continue;
                }
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                // The whole entry is buffered in memory, so the returned stream does not depend on
                // the zip file staying open.
                while ((count = mZipInputStream.read(buffer)) != -1){
                    byteArrayOutputStream.write(buffer, 0, count);
                    byteArrayOutputStream.flush();
                }
                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                break;
            }
        }
        catch (Exception e){
        }
        finally {
            try {
            	// Closing the ZipInputStream also closes the stream that was passed in, whether or
            	// not the entry was found.
            	if (mZipInputStream != null) {
            		mZipInputStream.close();
            	}
            } catch (Exception e2) {
            }
        }
        return byteArrayInputStream;
    }
    /**
     * Builds the text by concatenation with no escaping, so keys and values are inserted verbatim.
     * For example {a=1} becomes {"a":"1"}, and a null or empty map becomes "{}".
     */
    public static String mapToJson(Map<String, String> map){  
        String jsonStr="{";  
        if (map!=null && !map.isEmpty() ){  
           for(String key:map.keySet()){  
               jsonStr+="\""+key+"\":\""+map.get(key)+"\",";       
            }      
        }  
        
        // Removes the trailing comma left by the last pair.
        if(jsonStr.endsWith(","))  
            jsonStr = jsonStr.substring(0,jsonStr.length()-1);  
        jsonStr+="}";  
        return jsonStr;  
    }  
}
