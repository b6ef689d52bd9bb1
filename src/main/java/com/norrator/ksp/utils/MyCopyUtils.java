/*
 * Puts a string on the system clipboard, choosing the clipboard class by API level.
 */
package com.norrator.ksp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

public class MyCopyUtils {
	
	@SuppressWarnings("deprecation")
	public static void copy(Context context,String ss){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
        // HONEYCOMB is API 11 and the test is strict, so API 11 itself still uses the older
        // android.text.ClipboardManager.
        if (currentapiVersion > android.os.Build.VERSION_CODES.HONEYCOMB)  {  
          copynew(context,ss);
        } else  {  
        	ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE); 
        	cmb.setText(ss);
        }  
	}
	
   /**
    * android.content.ClipboardManager exists only from API 11, so callers must check the level
    * first, as copy does.
    */
   @SuppressLint("NewApi")
   public static void copynew(Context context,String ss){
	   android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);   
	   cm.setText(ss);  
   }
}
