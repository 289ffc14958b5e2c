/*
 * Lets the user choose a test direction, a protocol, a function, a duration and the server and
 * host IPv4 addresses, and saves them to the app's default shared preferences when the back button
 * is tapped. These are not the named preferences file that SuperActivity opens. onCreate restores
 * the last choices only after the "info" flag has been written once. The int fields link, protocol
 * and function hold the current choice between clicks, and saveSettings turns them back into
 * strings. setSourceIP offers the Wi-Fi DHCP server as a one-item drop-down for the server field,
 * and onResume fills the host field with the device's own IPv4 address.
 */
package com.cydebex.speedflex;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.speedflex.utils.LocationUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.log4j.Logger;

/**
 * Acts as its own seek bar listener and click listener, so the button clicks and seek bar changes
 * below all arrive in this one object.
 */
public class SettingsActivity extends SuperActivity implements
SeekBar.OnSeekBarChangeListener, View.OnClickListener{
	
	private SeekBar seekbar;
	private TextView seekbarvalue;
	private Button uplink, downlink, both, tcp, udp, zap, iperf;
	/**
	 * Codes: link 1 = downlink, 2 = uplink, 3 = both; protocol 1 = tcp, 2 = udp; function 1 = zap,
	 * 2 = iperf. saveSettings maps each code to the string that onCreate compares against.
	 */
	private int link,protocol, function;
	private ImageButton backToMeter,popupbutton;
	private EditText server,self;
	private PopupWindow popupWindow;
	private String[] serverIPList = null;
	private Handler handler = new Handler();
	private ImageView link_image;
	
	final private Logger log = Logger.getLogger(SettingsActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.settings);
		backToMeter = (ImageButton) findViewById(R.id.backToMeter);
		
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		// If the package lookup fails, the version label keeps its layout text.
		try {
			info = manager.getPackageInfo(this.getPackageName(),  0);
			String version = info.versionName;
			TextView version_control = (TextView)findViewById(R.id.versioncontrol);
			version_control.setText("v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		
		popupbutton = (ImageButton)findViewById(R.id.popupbutton);
		
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		seekbarvalue = (TextView)findViewById(R.id.seconds_textview);
		
		
		 downlink = (Button)findViewById(R.id.downlink);
		 uplink = (Button)findViewById(R.id.uplink);
		 both = (Button)findViewById(R.id.both);
		 tcp = (Button)findViewById(R.id.tcp);
		 udp = (Button)findViewById(R.id.udp);
		 zap = (Button)findViewById(R.id.zap);
		 iperf = (Button)findViewById(R.id.iperf);
		 
		 link_image = (ImageView)findViewById(R.id.link_image);
		 
		
		
		downlink.setOnClickListener(this);
		uplink.setOnClickListener(this);
		both.setOnClickListener(this);
		tcp.setOnClickListener(this);
		udp.setOnClickListener(this);
		zap.setOnClickListener(this);
		iperf.setOnClickListener(this);
		
		seekbar.setOnSeekBarChangeListener(this);
		backToMeter.setOnClickListener(this);
		// Both buttons are hidden, but function is still restored here and written by
		// saveSettings.
		iperf.setVisibility(View.GONE);
		zap.setVisibility(View.GONE);
		
		// First-launch defaults, used when nothing has been saved yet.
		link = 1; protocol = 1; function = 1;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// True only after saveSettings has run at least once.
		if (prefs.getBoolean("info", false))
		{
			String link_pref = prefs.getString("link", "downlink");
			// A stored value that matches none of the three leaves link at 1 and the backgrounds
			// as in the layout.
			if (link_pref.equalsIgnoreCase("downlink"))
			{
				 downlink.setBackgroundResource(R.drawable.leftshape_pressed);
				 uplink.setBackgroundResource(R.drawable.center_normal);
				 both.setBackgroundResource(R.drawable.right_shape_normal);
				 link_image.setBackgroundResource(R.drawable.rssi_downlink);
				link = 1;
			}
			
			else if (link_pref.equalsIgnoreCase("uplink"))
			{
				 downlink.setBackgroundResource(R.drawable.leftshape_normal);
				 uplink.setBackgroundResource(R.drawable.center_pressed);
				 both.setBackgroundResource(R.drawable.right_shape_normal);
				 link_image.setBackgroundResource(R.drawable.rssi_uplink);
				link = 2;
				
			}
			
			else if (link_pref.equalsIgnoreCase("both"))
			{
				 downlink.setBackgroundResource(R.drawable.leftshape_normal);
				 uplink.setBackgroundResource(R.drawable.center_normal);
				 both.setBackgroundResource(R.drawable.right_shape_pressed);
				 
				 link_image.setBackgroundResource(R.drawable.rssi_both);
				link = 3;
			}
			
			// Any value other than "tcp" is treated as UDP.
			String protocol_pref = prefs.getString("protocol", "tcp");
			if (protocol_pref.equalsIgnoreCase("tcp"))
			{
				tcp.setBackgroundResource(R.drawable.leftshape_pressed);
				udp.setBackgroundResource(R.drawable.right_shape_normal);
				protocol = 1;
				
			}
			
			else
			{
				tcp.setBackgroundResource(R.drawable.leftshape_normal);
				udp.setBackgroundResource(R.drawable.right_shape_pressed);
				protocol = 2;
			}
			
			// scan_time holds the shown number of seconds, and the bar runs 10 below it, so a
			// saved "30" puts the bar at progress 20. parseInt throws on text that is not a
			// number.
			String sec = prefs.getString("scan_time","0");
			seekbar.setProgress(Integer.parseInt(sec) - 10);
			
			
			// Any value other than "zap" selects iperf.
			String  function_pref= prefs.getString("function", "zap");
			if (function_pref.equalsIgnoreCase("zap"))
			{
				zap.setBackgroundResource(R.drawable.leftshape_pressed);
				iperf.setBackgroundResource(R.drawable.right_shape_normal);
				function = 1;
			}
			
			else
			{
				 iperf.setBackgroundResource(R.drawable.right_shape_pressed);
				 zap.setBackgroundResource(R.drawable.leftshape_normal);
				 function = 2;
			}
			
			
		}
		
		server = (EditText)findViewById(R.id.src_ip);
		self = (EditText)findViewById(R.id.dest_ip);
		
		// Accept only text that can still become a valid dotted IPv4 address
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Builds the text the field would hold if the edit went through, by putting
				// src[start, end) in place of dest[dstart, dend). Returning "" rejects the edit
				// and null keeps it. An edit with end == start (a pure deletion) skips the check.
				// Example: typing "9" after "25" gives "259", which passes the pattern but is over
				// 255, so it is rejected.
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart)
							+ src.subSequence(start, end)
							+ destTxt.substring(dend);
					// The pattern allows one to four groups of one to three digits, and a trailing
					// dot, so "192.168." passes while "1..2" or a fifth group does not.
					if (!resultingTxt
							.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
						return "";
					} else {
						// split drops the empty part after a trailing dot, so "10.0." checks only
						// "10" and "0". Values stay at three digits, so valueOf cannot overflow.
						String[] splits = resultingTxt.split("\\.");
						for (int i = 0; i < splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255) {
								return "";
							}
						}
					}
				}
				return null;
			}
		
		};
        // ORs the flag into the field's existing input type rather than replacing that type.
        server.setInputType(server.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        self.setInputType(self.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		server.setFilters(filter);
		self.setFilters(filter);
		
		if (prefs.getBoolean("info", false)){
			server.setText(prefs.getString("server", ""));
			self.setText(prefs.getString("host", ""));
		}
		
		// Runs whether or not "info" is set, so the server field always ends with the trimmed
		// saved value, which is empty on first launch.
		String hub_ip = prefs.getString("server", "").trim();
		server.setText(hub_ip);
		// Must come after server is looked up, because it may set that field's hint.
		setSourceIP(prefs);
		setPopUPWindow();
	}
	

      
/**
 * Only attaches the click handler; a new popup is built on every tap from the serverIPList of that
 * moment.
 */
private void setPopUPWindow(){
	
	
	
	popupbutton.setOnClickListener( new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) {
			if(serverIPList == null)
				return;
			
			if(v.getId() == R.id.popupbutton)
			{   
				// Hides the keyboard before the list is shown under the server field.
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(server.getWindowToken(), 0);
				popupWindow= createPopUpWindow();
				
				if (serverIPList!= null && serverIPList.length > 0)
				{
						// Shows the popup 100 ms later through the handler, after the keyboard
						// hide request has been made.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								popupWindow.showAsDropDown(server);
							}
						}, 100L);
				}
				else
				{
					Toast.makeText(SettingsActivity.this, "Source IP not found",
						Toast.LENGTH_SHORT).show();
					 if (popupWindow != null && popupWindow.isShowing())
						 popupWindow.dismiss();
					
				}
			}
		}
	});
}

/**
 * Stores the new window in the popupWindow field as well as returning it, so the item click
 * handler below dismisses this same window.
 */
private PopupWindow  createPopUpWindow(){
	
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_dropdown_item_1line, serverIPList);
	

	LayoutInflater layoutInflater 
	= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
	View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
	popupWindow = new PopupWindow(this);
	
	ListView list = (ListView) popupView.findViewById(R.id.source_ip_list);
    
    list.setAdapter(adapter);
    
    popupWindow.setFocusable(true);
    // Matches the popup width to the server field's current on-screen width.
    popupWindow.setWidth(server.getWidth());
    
    DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    // Converts 250 dp to pixels and rounds up; at density 2.0 the popup is 500 px tall.
    int height = (int) Math.ceil(250 * displaymetrics.density);  

    popupWindow.setHeight(height);   
    popupWindow.setContentView(popupView);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
	 {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
			// Copies the tapped address into the server field, then closes the list.
			String selectedFromList = serverIPList[position];
			server.setText(selectedFromList);
			if (popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss();
			 }
			 
		}
	});


	
	return popupWindow;
}
	    

		
	

/**
 * Reruns both lookups on every resume, so Wi-Fi changes made while the screen was away are picked
 * up.
 */
@Override
protected void onResume() 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setSourceIP(prefs);
		setDestinationIP();
		super.onResume();
	}

private void setDestinationIP(){
	
	// If no network is available or Wi-Fi is off, a toast is shown and the host field keeps its
	// text.
	if (LocationUtils.isNetworkAvailable(SettingsActivity.this)) {
		// Getting WiFi service
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();
        
        // checking if it's enabled
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			try {
				// The address comes from the network interfaces, not from WifiManager; the log
				// line only records the raw int from the connection info.
				String ipAddress = getLocalIpAddress();
				self.setText(ipAddress);
				log.debug("got ip address : " + wifiManager.getConnectionInfo().getIpAddress());
			} catch (SocketException e) {
				e.printStackTrace();
			}
        	
        } else {
        	Toast.makeText(getApplicationContext(), "Please enable wifi", Toast.LENGTH_LONG).show();
        }
	} else {
		Toast.makeText(getApplicationContext(), "No connection available", Toast.LENGTH_LONG).show();
	}
	
}

/**
 * Walks every interface and address in enumeration order and returns the first non-loopback one
 * whose text is IPv4. It returns "" if there is none, and setDestinationIP then writes that empty
 * text into the host field.
 */
public String getLocalIpAddress() throws SocketException {
	
	String ipAddr = "";
    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
            	return inetAddress.getHostAddress().toString();
            }
        }
    }
    return ipAddr;
}

private void setSourceIP(SharedPreferences prefs){
	WifiManager wifii=(WifiManager) super.getSystemService(WIFI_SERVICE);
	// serverAddress is an int whose first octet sits in the lowest byte. Shifting by 0, 8, 16 and
	// 24 and masking prints the octets in order: 0x0101A8C0 gives 192.168.1.1.
	DhcpInfo d = wifii.getDhcpInfo();
	String ip =String.format(
			Locale.getDefault(),
			"%d.%d.%d.%d",
			( d.serverAddress  & 0xff),
			( d.serverAddress   >> 8 & 0xff),
			( d.serverAddress  >> 16 & 0xff),
			( d.serverAddress  >> 24 & 0xff));
	
	ip = ip.trim();
	if (ip.equalsIgnoreCase("0.0.0.0"))
	{
	    server.setHint("Please Enter Server IP.");
	    serverIPList = null;
	}
	else
	{
		serverIPList = new String[1];
		serverIPList[0] = ip;
	}
	
}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Shows the bar value plus 10, so progress 20 reads "30". saveSettings stores this text as
		// scan_time, and onCreate subtracts the 10 again.
		seekbarvalue.setText(progress+10+"");

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Each button group re-sets every background in that group, so only the tapped button looks
	 * pressed, and it updates that group's code.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.downlink)
		{
			downlink.setBackgroundResource(R.drawable.leftshape_pressed);
			uplink.setBackgroundResource(R.drawable.center_normal);
			both.setBackgroundResource(R.drawable.right_shape_normal);
			link_image.setImageDrawable(getResources().getDrawable(R.drawable.rssi_downlink));
			link = 1;
		}
		else if (v.getId() == R.id.uplink)
		{
			downlink.setBackgroundResource(R.drawable.leftshape_normal);
			both.setBackgroundResource(R.drawable.right_shape_normal);
			uplink.setBackgroundResource(R.drawable.center_pressed);
			link_image.setImageResource(R.drawable.rssi_uplink);
			link = 2;
			
		}
		else if (v.getId() == R.id.both)
		{
			uplink.setBackgroundResource(R.drawable.center_normal);
			downlink.setBackgroundResource(R.drawable.leftshape_normal);
			both.setBackgroundResource(R.drawable.right_shape_pressed);
			link_image.setImageResource(R.drawable.rssi_both);
			link = 3;
		}
		
		else if (v.getId() == R.id.tcp)
		{
			tcp.setBackgroundResource(R.drawable.leftshape_pressed);
			udp.setBackgroundResource(R.drawable.right_shape_normal);
			protocol = 1;
			
		}
		else if (v.getId() == R.id.udp)
		{
			udp.setBackgroundResource(R.drawable.right_shape_pressed);
			tcp.setBackgroundResource(R.drawable.leftshape_normal);
			protocol = 2;
		}
		
		else if (v.getId() == R.id.zap)
		{
			iperf.setBackgroundResource(R.drawable.right_shape_normal);
			zap.setBackgroundResource(R.drawable.leftshape_pressed);
			function = 1;
		}
		else if (v.getId() == R.id.iperf)
		{
			iperf.setBackgroundResource(R.drawable.right_shape_pressed);
			zap.setBackgroundResource(R.drawable.leftshape_normal);
			function = 2;
		}
		
		else if (v.getId() == R.id.backToMeter)
		{
			saveSettings();
			
		}
		
		
	}
	
	/**
	 * Writing info = true is what makes onCreate restore these values next time. A code outside
	 * the switch cases leaves that key as it was before.
	 */
	private void saveSettings(){

	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean("info", true);
		editor.putString("server",server.getText().toString());
		editor.putString("host",self.getText().toString());
		editor.putString("scan_time",seekbarvalue.getText().toString());
	    
	   switch (link)
			{
				case 1:
					editor.putString("link", "downlink");
					
					break;
					
				case 2:
					editor.putString("link", "uplink");
					
					break;
					
				case 3:
					editor.putString("link", "both");
					
					break;
			
			}
	   
		 
		   switch (protocol)
			{
				case 1:
					editor.putString("protocol", "tcp");
					
					break;
					
				case 2:
					editor.putString("protocol", "udp");
					break;
			
			}
		

	  
	   switch (function)
			{
				case 1:
					editor.putString("function", "zap");
					break;
					
				case 2:
					editor.putString("function", "iperf");
					break;
			
			}
	   
	   // commit writes the values synchronously, so they are stored before finish closes the
	   // screen.
	   editor.commit();
	   
	 	log.debug("info saved");
	 	
	 	finish();
	}
}
