package com.cydebex.speedflex.utils;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the SpeedFlex and Lineman screens.
 */
public class Utils {

	/** Shows a toast; duration is Toast.LENGTH_SHORT / LENGTH_LONG (any other value reads as short). */
	public static void showToast(String message, int duration, Context context) {
		Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** Formats a time in milliseconds with the given SimpleDateFormat pattern. */
	public static String getDate(long milliSeconds, String dateFormat) {
		return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(milliSeconds));
	}

	/** Converts pixels to density-independent pixels. */
	public static float pxToDp(int px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
