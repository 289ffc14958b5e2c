/*
 * Reads a whole text asset, such as a JSON file, from the app's assets into one string.
 */
package com.cydebex.scg.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SCGUtils {
	
	private static final String TAG = "SCGUtils";
	public static final boolean DEBUG=false;

	
	public static String loadJSONFromAsset(Context context,String path) {
		
		InputStreamReader isr = null;
		InputStream is = null;
	    BufferedReader in = null;
	    StringBuilder sb = new StringBuilder();
		try {
			is = context.getResources().getAssets().open(path, AssetManager.ACCESS_UNKNOWN);
			isr = new InputStreamReader(is);
            in = new BufferedReader(isr);

            String line;
            while ((line = in.readLine()) != null) {
                    // readLine drops line breaks, so an asset holding "{", newline, "}" comes back
                    // as "{}".
                    sb.append(line);
            }
		} catch (Exception ex) {
			   ex.getMessage();
		}
		finally {
	        try{
	            // Each close is null-checked because opening can fail before the later readers are
	            // built.
	            if(isr != null)
	            	isr.close();
	            if(is != null)
	            	is.close();
	            if(in != null)
	                in.close();
	        }
	        catch (Exception ex){
	            Log.e(TAG, ex.toString());
	            ex.getMessage();
	        }
	    }
		
		return sb.toString();
	}
}
