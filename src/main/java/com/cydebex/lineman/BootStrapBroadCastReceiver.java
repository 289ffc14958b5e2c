/*
 * Opens BroadCastReceiverDialogActivity for any broadcast it receives. FLAG_ACTIVITY_NEW_TASK is
 * needed because a receiver's context is not an activity.
 */
package com.cydebex.lineman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStrapBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent dialogIntent = new Intent(context,BroadCastReceiverDialogActivity.class);		
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);		
	}
}
