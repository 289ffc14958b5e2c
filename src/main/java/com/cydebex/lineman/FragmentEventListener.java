/*
 * Declares three host callbacks: selection change, logout, widget view refresh.
 */
package com.cydebex.lineman;

public interface FragmentEventListener
{
	void fragmentChangeEvent(int selection, int domain);
	
	void logout(boolean isSessionExpired, String apName );
	
	void notifyWidgetViews();
}
