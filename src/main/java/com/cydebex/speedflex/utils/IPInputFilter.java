package com.cydebex.speedflex.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** restrict Edit Text input to the format of an IP address
 * 
 *
 */
public class IPInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence s, int start, int end, Spanned d, int dstart, int dend) {

		// Only insertions are checked; deletions return null and keep the edit as typed.
		if (end > start) { // adding a character

			String destTxt = d.toString();
			String resultingTxt = destTxt.substring(0, dstart) + s.subSequence(start, end) + destTxt.substring(dend);
			// Allows partial input while typing, such as "10." or "192.16", up to four groups of 1
			// to 3 digits.
			if (!resultingTxt.matches("^\\d{1,3}" + "(\\." + "(\\d{1,3}" + "(\\." + "(\\d{1,3}" + "(\\." + "(\\d{1,3})?)?)?)?)?)?")) {
				return "";
			} else {
				String[] splits = resultingTxt.split("\\.");
				for (int i = 0; i < splits.length; i++) {
					// split drops the trailing empty group of "10.", so valueOf never receives "".
					if (Integer.valueOf(splits[i]) > 255) {
						return "";
					}
				}
			}

		}
		// else deleting a character
		return null;
	}

}
