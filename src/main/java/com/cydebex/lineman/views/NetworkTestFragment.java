package com.cydebex.lineman.views;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The multi-test screen (Constants.FRAGMENT_ZAP_30).
 */
public class NetworkTestFragment extends Fragment {

	public void updateUITestSelectedItem(View view, int position) {
	}
}
