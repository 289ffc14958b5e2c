/*
 * Lets the user choose between no workflow URL and a custom one, and keeps that choice in the
 * LinemanApplication singleton. onCreate reads the stored URL: an empty string turns the switch on
 * and hides the text field, and any other value is shown in the field with the switch off.
 * Toggling the switch only hides or shows the field. On back, an empty string is written if the
 * switch is on, otherwise the field's text is written.
 */
package com.cydebex.lineman;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import org.apache.log4j.Logger;

public class AdminConsole extends Activity implements OnCheckedChangeListener, OnEditorActionListener {
    private LinemanApplication linemanApplication;
    private EditText workFlowUrl;
    private Switch workflowSwitch;
    private static final String TAG = "AdminConsole";
    private final Logger log = Logger.getLogger(ScannerActivity.class);

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
    	log.debug(TAG+","+"onCheckedChanged"+","+"Start");      	
    	// Checked means no custom URL. The field is only hidden, not cleared, so unchecking shows
    	// the earlier text again.
    	if(flag)
    	{
    		workFlowUrl.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		workFlowUrl.setVisibility(View.VISIBLE);
    	}
    	log.debug(TAG+","+"onCheckedChanged"+","+"End");	        	
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
    	log.debug(TAG+","+"onEditorAction"+","+"Start");    	
    	
    	
        // Only the Done action hides the cursor. Returning false leaves the event unconsumed, so
        // the platform's default handling for the action still runs.
        if( actionId == EditorInfo.IME_ACTION_DONE)
        {
        	textview.setCursorVisible(false);    
        }
    	
    	log.debug(TAG+","+"onEditorAction"+","+"End");     	
    	return false;
    }

    @Override
    protected void onCreate(	Bundle bundle )
    {
    	log.debug(TAG+","+"onCreate"+","+"Start");    	    	
    	super.onCreate(bundle);
      
    	setContentView(R.layout.adminconsole);
      	linemanApplication = LinemanApplication.getInstance();
      	workFlowUrl = (EditText) findViewById(R.id.workflow_url);
        workflowSwitch = findViewById(R.id.workflow_switch);
        workflowSwitch.setOnCheckedChangeListener(this);
        workFlowUrl.setOnEditorActionListener(this);
        
        String workFlowUrlText = linemanApplication.getWorkFlowUrl();
      	if(workFlowUrlText.equals("")) 
      	{
      	    // The listener is already registered, so a state change here may also run
      	    // onCheckedChanged, which applies the same visibility.
      	    workflowSwitch.setChecked(true); 
      	    workFlowUrl.setVisibility(View.INVISIBLE);
      	}
      	else
      	{
      		workflowSwitch.setChecked(false);
      		workFlowUrl.setText(workFlowUrlText);
      		workFlowUrl.setVisibility(View.VISIBLE);
      	}
        
        log.debug(TAG+","+"onCreate"+","+"End");     	
    }
    
	@Override
	public void onBackPressed()
	{
    	log.debug(TAG+","+"onBackPressed"+","+"Start");     			
    	super.onBackPressed();	
    	
    	// An empty string is the same "no workflow" marker that onCreate tests for. Reading the
    	// views after super.onBackPressed() works because the activity's views still exist while
    	// it finishes.
    	if(workflowSwitch.isChecked() )
    	{
    		linemanApplication.setWorkFlowUrl("");
    	}
    	else
    	{
    	    linemanApplication.setWorkFlowUrl(workFlowUrl.getText().toString());
    	}
      
    	log.debug(TAG+","+"onBackPressed"+","+"End");     	
    	
	}

}
