/*
 * Base activity that reports each start and stop to Google Analytics, but only while an analytics
 * flag in a private named preferences file is true. onStart and onStop read that file through the
 * field set in onCreate, so they rely on onCreate having run first.
 */
package com.cydebex.speedflex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SuperActivity extends Activity
{
	SharedPreferences sharedPreferences;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences(getString(R.string.SWATSharedPrefs), MODE_PRIVATE);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		if (sharedPreferences.getBoolean(getString(R.string.kAnalyticsFlag), false))
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (sharedPreferences.getBoolean(getString(R.string.kAnalyticsFlag), false))
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
}
