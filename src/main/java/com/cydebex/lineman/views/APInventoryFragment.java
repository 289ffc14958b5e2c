package com.cydebex.lineman.views;

import androidx.fragment.app.Fragment;

/**
 * The zone's AP inventory.
 */
public class APInventoryFragment extends Fragment {

	public static int lastTabSelected = -1;
	public static int listItemPosition = -1;
	public static boolean searchBackCheck = false;
}
