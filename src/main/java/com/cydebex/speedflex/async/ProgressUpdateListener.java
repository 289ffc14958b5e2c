/*
 * Callbacks through which a running test reports to its screen: start and results, signal
 * strength, numeric progress and limit, text messages, and a progress dialog.
 */
package com.cydebex.speedflex.async;

import com.cydebex.speedflex.helpers.TestResult;

/**
 * Progress Listener
 * 
 */
public interface ProgressUpdateListener {
	public void onPreExecute(TestResult result);
	public void onUIUpdateOnStart();
    public void onUpdateSignalStrengthUI(float value);
	public void onProgressUpdate(int value);
	public void onUpdateUI(String testname, TestResult result);
	public void onPublishProgress(String v);
	public void showPDialog(String sdkVersion, String msg);
	public void dismissPDiaog();
	public void updateKeyLink();
	public void setMaxProgress(int max);
}
