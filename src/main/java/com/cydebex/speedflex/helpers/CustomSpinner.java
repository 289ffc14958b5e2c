/*
 * A Spinner that keeps its own item-selected listener and calls it on every programmatic
 * setSelection call, including a repeat of the current position. Both setters write the same
 * field, so whichever is called last wins.
 */
package com.cydebex.speedflex.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

	OnItemSelectedListener listener;

	public CustomSpinner(Context context) {
		super(context);
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// notify the listener even when the selection did not change
		if (listener != null)
			listener.onItemSelected(null, null, position, 0);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(
			OnItemSelectedListener listener) {
		this.listener = listener;
	}

}
