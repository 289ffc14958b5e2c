// Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (legacy Places SDK API).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
	FULLSCREEN
}
