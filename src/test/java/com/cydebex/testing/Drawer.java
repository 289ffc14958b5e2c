package com.cydebex.testing;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;

/** Opens a tool of the main screen's drawer by the name its row shows: {@code Drawer.open(main, "Map");}. */
public final class Drawer {
	private Drawer() {
	}

	public static void open(LinemanActivity main, String toolName) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		ListAdapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, drawer);
			// A hidden row (the 6 GHz tool outside the US) has no title.
			TextView title = row.findViewById(R.id.menuTitle);
			if (title != null && toolName.contentEquals(title.getText())) {
				drawer.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		fail("no tool " + toolName);
	}
}
