/*
 * Shows a web print dialog in a WebView and hands it the document this activity was launched with.
 * The launching intent supplies the MIME type, a "title" extra and a content URI, and a JavaScript
 * bridge exposes these to the page. Once the dialog page finishes loading, the WebView client
 * injects script that builds the print document from the bridge and forwards window messages back,
 * so a close message finishes the activity. Links to the scanner URL start a QR scan, and a
 * scanned web address is loaded back into the same view.
 */
package com.cydebex.lineman.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydebex.lineman.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class PrintDialogActivity extends Activity {

	private static final String TAG = PrintDialogActivity.class.getCanonicalName();
	private final Logger log = Logger.getLogger(PrintDialogActivity.class);

	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
	private static final String ZXING_URL = "http://zxing.appspot.com";
	
	/**
	 * Launching intent, kept so the bridge methods can read its type, title extra and data URI
	 * long after onCreate.
	 */
	Intent cloudPrintIntent;

	private static final int ZXING_SCAN_REQUEST = 65743;
	private WebView dialogWebView;
	/**
	 * Written from WebView client callbacks on the UI thread and read by bridge methods, which the
	 * WebView calls on a different thread, hence volatile.
	 */
	private volatile String currentPageUrl;

	/**
	 * Matches by scheme and host only, so any path on the dialog's host passes, while the same
	 * host over plain http fails, as does a null URL before the first page starts. Bridge getters
	 * return nothing unless this holds.
	 */
	private boolean isPrintDialogPage() {
		String url = currentPageUrl;
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri dialog = Uri.parse(PRINT_DIALOG_URL);
		return dialog.getScheme().equalsIgnoreCase(page.getScheme())
				&& dialog.getHost().equalsIgnoreCase(page.getHost());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.debug(TAG+",onCreate,Start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);
		
		// Hiding the action bar is best effort; any failure is printed and the dialog still loads.
		try {
			if(getActionBar()!= null) {
				getActionBar().hide(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialogWebView = (WebView) findViewById(R.id.webview);
		cloudPrintIntent = this.getIntent();
        WebSettings settings = dialogWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client and bridge are set before loadUrl so the first page's callbacks and the
        // injected script can reach them.
        dialogWebView.setWebViewClient(new PrintDialogWebClient());
        dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(),
                JS_INTERFACE);
        dialogWebView.loadUrl(PRINT_DIALOG_URL);
        log.debug(TAG+",onCreate,End"+",PRINT_DIALOG_URL="+PRINT_DIALOG_URL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		log.debug(TAG+",onActivityResult,Start"+",requestCode="+requestCode);
		// Only a successful scan for this request code is used, and the scanned text is loaded
		// only when it is an http or https URL.
		if (requestCode == ZXING_SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
			String url = intent.getStringExtra("SCAN_RESULT");
			String scheme = url == null ? null : Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				dialogWebView.loadUrl(url);
			}
		}
		log.debug(TAG+",onActivityResult,End");
	}

	private final class PrintDialogWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			log.debug(TAG+",PrintDialogWebClient,shouldOverrideUrlLoading,Start"+",url="+url);
			// Scanner links start a QR-code scan whose result comes back through onActivityResult;
			// if no app handles the scan intent, the link is loaded as an ordinary page instead.
			if (url.startsWith(ZXING_URL)) {
				Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
				intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try {
					startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
				} catch (ActivityNotFoundException error) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
			log.debug(TAG+",PrintDialogWebClient,shouldOverrideUrlLoading,End");
			// Returning true after loading the URL here keeps every navigation inside this
			// WebView.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded at start so the bridge already sees the new page while it loads, before
			// onPageFinished records it again.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			log.debug(TAG+",PrintDialogWebClient,onPageFinished,Start"+",url="+url);
			currentPageUrl = url;
			// Exact string match: a dialog URL with a query or fragment, or a redirect to another
			// path, gets no injected script.
			if (PRINT_DIALOG_URL.equals(url)) {
				// Builds the print document in the page from the four bridge getters; the content
				// arrives as base64 text, matching the encoding getEncoding reports.
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
						+ "window."
						+ JS_INTERFACE
						+ ".getType(),"
						+ "window."
						+ JS_INTERFACE
						+ ".getTitle(),"
						+ "window."
						+ JS_INTERFACE
						+ ".getContent(),"
						+ "window."
						+ JS_INTERFACE
						+ ".getEncoding()"
						+ "))");
				// Relays every window message to onPostMessage, which is how the page asks the
				// activity to close.
				view.loadUrl("javascript:window.addEventListener('message',function(evt){window."
						+ JS_INTERFACE
						+ ".onPostMessage(evt.data)"
						+ "}, false)");
			}
			log.debug(TAG+",PrintDialogWebClient,onPageFinished,End");
		}
	}

	final class PrintDialogJavaScriptInterface {

		@JavascriptInterface
		public String getType() {
			if (!isPrintDialogPage()) {
				return null;
			}
			log.debug(TAG+",PrintDialogJavaScriptInterface,getType,Start"+",cloudPrintIntent.getType()="+cloudPrintIntent.getType());
			log.debug(TAG+",PrintDialogJavaScriptInterface,getType,End");
			return cloudPrintIntent.getType();
		}

		@JavascriptInterface
		public String getTitle() {
			if (!isPrintDialogPage()) {
				return null;
			}
			log.debug(TAG+",PrintDialogJavaScriptInterface,getTitle,Start"+",cloudPrintIntent.getExtras().getString(title)="+cloudPrintIntent.getExtras().getString("title"));
			log.debug(TAG+",PrintDialogJavaScriptInterface,getTitle,End");
			return cloudPrintIntent.getExtras().getString("title");
		}

		@JavascriptInterface
		public String getContent() {
			log.debug(TAG+",PrintDialogJavaScriptInterface,getContent,Start");
			if (!isPrintDialogPage()) {
				return "";
			}

			try {
				// Reads the whole document into memory in 4096-byte chunks; a read of -1 ends the
				// loop.
				InputStream is = getContentResolver().openInputStream(cloudPrintIntent.getData());
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				byte[] buffer = new byte[4096];
				for (int len = is.read(buffer); len >= 0; len = is.read(buffer)) {
					outputStream.write(buffer, 0, len);
				}
				is.close();
				outputStream.flush();
				// Base64.DEFAULT inserts line breaks into the encoded text, which is returned to
				// the injected createPrintDocument call.
				return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				log.error(TAG+",PrintDialogJavaScriptInterface,FileNotFoundException" +e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				log.error(TAG+",PrintDialogJavaScriptInterface,IOException" +e.getMessage());
				e.printStackTrace();
			}
			log.debug(TAG+",PrintDialogJavaScriptInterface,getContent,End");
			// Reached only after an open or read failure, which the page sees as empty content.
			return "";
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void onPostMessage(String message) {
			// Prefix match, so a close message with extra data after the name still finishes the
			// activity.
			if (message.startsWith(CLOSE_POST_MESSAGE_NAME)) {
				finish();
			}
		}

		@JavascriptInterface
		public String getEncoding() {
			return CONTENT_TRANSFER_ENCODING;
		}
	}
}
