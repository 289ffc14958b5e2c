/*
 * Shows a static acknowledgment screen, logs the start and end of onCreate, and closes when its
 * label bar is tapped.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.apache.log4j.Logger;

public class AcknowledgmentActivity extends Activity {

    private static final String TAG = AcknowledgmentActivity.class.getName();
    private final Logger log = Logger.getLogger(AcknowledgmentActivity.class);
    private RelativeLayout preferencesLabelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug(TAG + ",onCreate,Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acknowledgment);

        preferencesLabelLayout = findViewById(R.id.preferencesLabelLayout);

        log.debug(TAG + ",onCreate,End");

        // The label bar acts as the back button: tapping it finishes the activity.
        preferencesLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug(TAG + ",onClick,back_button,Start");
                finish();
                log.debug(TAG + ",onClick,back_button,End");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
