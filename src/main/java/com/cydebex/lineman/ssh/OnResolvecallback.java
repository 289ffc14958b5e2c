/*
 * Package-private listener that receives one boolean status result.
 */
package com.cydebex.lineman.ssh;

interface OnResolvecallback {

	void onCallback(boolean status);
}
