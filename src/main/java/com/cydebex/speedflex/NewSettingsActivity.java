/*
 * Shows the new_settings layout on creation. It implements the seek-bar and click listener
 * interfaces, but each of their methods is empty, so no input is handled.
 */
package com.cydebex.speedflex;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

public class NewSettingsActivity extends SuperActivity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_settings);


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {

    }
}
