/*
 * Advances the bootstrap steps when its broadcast arrives. The first broadcast sets the shared
 * isSecondTry flag, moves to step two and shows the network list. Later broadcasts, while that
 * flag stays true, move to step three and show the bootstrap connection dialog.
 */
package com.cydebex.lineman.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydebex.lineman.LinemanActivity;

public class BootstrapReceiver extends BroadcastReceiver {
	
	public final static String BOOTSTRAP_ACTON = "com.cydebex.Bootstrap_Broadcast";
	private Activity parentActivity;
	
	public BootstrapReceiver(){}
	
	public BootstrapReceiver(Activity activity){
		this.parentActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The no-argument constructor leaves the activity null, so an instance built that way
		// ignores every broadcast.
		if (parentActivity != null && parentActivity instanceof LinemanActivity){
			
			LinemanActivity activity = ((LinemanActivity) parentActivity);
			
			if (LinemanUtils.isSecondTry){
				LinemanUtils.processStepNumber = LinemanUtils.STEP_NUMBER_THREE;
				activity.showWifiConnectionBootStrapDialog();				
			}
			else{
				LinemanUtils.isSecondTry = true;
				LinemanUtils.processStepNumber = LinemanUtils.STEP_NUMBER_TWO;
				activity.showDialogWifiNetworks();
			}
			
		}
		
	}
}
