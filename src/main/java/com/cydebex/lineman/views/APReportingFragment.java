/*
 * Shows an access-point report in a WebView. loadData opens the bundled webview.html, and after
 * each page load ReportingWebViewClient builds a JSON array of APs from the local list, checklist
 * and performance tables and passes it to the page's fetchAPData or apDetailNew script. The page
 * calls back through the "Android" interface to pick an AP, which sets the shared static
 * macAddressWebInterface, or to start a configuration or an operational-summary request that ends
 * in refreshAPReport. Email and print turn the same data into plain text through
 * messageBodyForEmailPrint. Page images are fetched by blocking on ImageAsyncTask inside
 * shouldInterceptRequest.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.images.ImageCache;
import com.cydebex.lineman.print.PrintDialogActivity;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.rwanalytics.RWAnalytics;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.CheckListItem;
import com.cydebex.scg.model.ToolBeltItem;
import com.cydebex.scg.model.WorkFlowModel;
import com.cydebex.scg.model.Zone;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;
import com.cydebex.speedflex.database.TestResultDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields below are static, so their values carry over from one instance of this fragment
 * to the next. onCreateView resets only checkArray; macAddressWebInterface and the two page flags
 * keep whatever an earlier report left in them.
 */
public class APReportingFragment extends BaseFragment {

    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    /**
     * MAC of the AP the user picked in the page, set by WebAppInterface.setMacAddress. While it is
     * null, messageBodyForEmailPrint writes a short one-line-per-AP list. Once it is set, the
     * email and print text holds the full detail block for that AP, and onPageFinished and
     * refreshAPReport pass it to apDetailNew.
     */
    public static String macAddressWebInterface;
    private APListDataSource apListDataSource;
    private ChecklistDataSource checklistDataSource;
    /**
     * Page-state flags read by onPageFinished. Either flag being true makes the bundled page be
     * filled through apDetailNew instead of fetchAPData. showDetailsPage is also toggled while
     * server pages are shown. Within this class apDetailPage is only ever set to true, by
     * displayAPDetailsPage.
     */
    public static Boolean showDetailsPage = false, apDetailPage = false;
    private final Logger log = Logger.getLogger(APReportingFragment.class);
    private Button emailButton, printButton;
    private LinearLayout emailPrintLayout;
    /**
     * Gates the email and print menu actions. It is reset to true in onCreateView and set to false
     * when onPageFinished gets an empty AP array for fetchAPData, so neither action runs while
     * there is no AP to report.
     */
    private static Boolean checkArray = true;
    private MailAsyncTask mailAsyncTask;
    /**
     * When true, MailAsyncTask.onCancelled starts a fresh MailAsyncTask. The email action sets it
     * before cancelling a running task. The ten-second timer in getBitmapFromURL clears it.
     */
    private boolean mailAsyncTaskCancel = false;
    /**
     * Send intent built by MailAsyncTask.doInBackground. getBitmapFromURL's timer may attach the
     * fallback icon to it from its own timer thread.
     */
    private Intent intentMail;
    /**
     * Holds the last image resolved by getBitmapFromURL. It is written by both the calling thread
     * and the timeout task.
     */
    private Bitmap mailAttachment;
    private String titleName = "";
    private String device_name = null;
    private TestResultDataSource testResultDataSource;
    /**
     * One-shot flag. It is set when the email action gets storage permission, and
     * showReportingTool then skips one WebView reload and clears it.
     */
    boolean mailButtonClicked = false;
    private DrawerLayout drawerLayout;
    private static final String TAG = APReportingFragment.class.getName();
    /**
     * When the fragment is opened for a single AP, these hold that AP's model, its MAC, the
     * checklist step this screen completes, and the current checklist string that the completed
     * step is appended to. A non-null macAddress restricts getAPArray and messageBodyForEmailPrint
     * to that AP.
     */
    private APModel apModel;
    private String macAddress;
    private String checklistStepName;
    private String checkListSteps;

    /**
     * Fragments need a public no-argument constructor. An instance built this way leaves apModel
     * and macAddress null, so it reports on every AP in the local list.
     */
    public APReportingFragment() {
    }

    /**
     * params are read by position as MAC address, checklist step name and current checklist
     * string. With all three set, every print or email also marks that step completed.
     */
    public APReportingFragment(APModel apModel, String... params) {
        // Kept through a rotation, which would recreate it without the values given here.
        setRetainInstance(true);
        log.debug(TAG + ",contructor,Start");
        this.apModel = apModel;
        if (params != null && params.length >= 1) {
            macAddress = params[0];
            checklistStepName = params[1];
            checkListSteps = params[2];
        }
        log.debug(TAG + ",contructor,End");
    }

    /**
     * Sets the title, configures the WebView and its JavaScript bridge, wires the print button,
     * removes the previous report file, and then calls showReportingTool. showReportingTool loads
     * the page unless the email flag is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug(TAG + ",onCreateView,Start");
        View view = inflater.inflate(R.layout.apreporting, container, false);
        setHasOptionsMenu(true);

        activity = getActivity();
        if(activity != null) {
            drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            WorkFlowModel workFlowModel = LinemanApplication.getInstance().getWorkflowModel();
            List<ToolBeltItem> toolBeltItemList = null;
            if(workFlowModel != null ){
                toolBeltItemList = workFlowModel.getToolbeltConfig();
            }
            // On newer servers the title comes from LinemanUtils.appendDomainAndZoneWithTitle.
            // Otherwise it is the name of the first toolbelt item whose id matches the reporting
            // tool, ignoring case. If nothing matches, the title stays empty.
            if (LinemanApplication.getInstance().is3_5_above()){
                titleName = LinemanUtils.appendDomainAndZoneWithTitle(activity);
            } else if(toolBeltItemList != null) {
                for (int position = 0; position < toolBeltItemList.size(); position++) {
                    ToolBeltItem model = toolBeltItemList.get(position);
                    if (model.getToolId().equalsIgnoreCase("com.cydebex.lineman.reporting-tool")) {
                        titleName = model.getToolName();
                        break;
                    }
                }
            }

            // The title is only set when the host activity has the navigation drawer layout.
            if (drawerLayout != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titleName + "</font>"));
            }
        }

        // checkArray is static, so without this reset an empty list seen by an earlier instance
        // would keep email and print disabled.
        checkArray = true;
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // The page reaches these methods as window.Android. onPageFinished also injects a script
        // that calls Android.noImageCallBack.
        webView.addJavascriptInterface(new WebAppInterface(activity), "Android");
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
		/* Images are provided through shouldInterceptRequest */
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // This client does the data injection after each load and serves every image the page
        // requests.
        webView.setWebViewClient(new ReportingWebViewClient());
        emailButton = (Button) view.findViewById(R.id.emailButton);
        printButton = (Button) view.findViewById(R.id.printButton);
        emailPrintLayout = (LinearLayout) view.findViewById(R.id.emailPrintLayout);
        apListDataSource = new APListDataSource(activity);
        checklistDataSource = new ChecklistDataSource(activity);
        testResultDataSource = TestResultDataSource.getDataSource(activity);
        // Print builds the report text with a throwaway Intent, because no attachment is needed,
        // and writes it to test.txt in internal storage. It then hands that file to
        // PrintDialogActivity as text/plain. The button stays disabled until showReportingTool
        // enables it again.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    RWAnalytics.onClick(activity, "ReportingView",
                            "ClickPrintOption",
                            "OpensPrinterOptions", null);
                }
                printButton.setEnabled(false);
                StringBuffer message = null;
                try {
                    message = messageBodyForEmailPrint(new Intent());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Intent intent = new Intent(activity, PrintDialogActivity.class);
                FileWriter out = null;
                try {
                    out = new FileWriter(new File(activity.getApplicationContext()
                            .getFilesDir(), "test.txt"));
                    out.write(message.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Get file from internal storage
                intent.setDataAndType(
                        Uri.fromFile(new File(activity.getApplicationContext()
                                .getFilesDir(), "test.txt")), "text/plain");
                intent.putExtra("title", "SWIPE: SCG Report");
                APReportingFragment.this.startActivity(intent);

                // Completing the step: when LinemanApplication.SVG_v_30 is false, the step is
                // recorded in the local checklist table. Otherwise ":YES," is added and the full
                // string is sent with UpdateAPDetail, whose result goes to
                // LinemanActivity.UpdateAPDetailCallBack. For example, checkListSteps "Scan
                // AP:YES," with step "Reporting" sends "Scan AP:YES,Reporting:YES,".
                if (macAddress != null && checklistStepName != null && checkListSteps != null) {
                    if (!LinemanApplication.SVG_v_30) {
                        checklistDataSource.insertOrUpdateChecklistRecord(macAddress,checklistStepName);
                    } else {
                        String completedStep = checkListSteps + checklistStepName + ":YES,";
                        SCGNetworkHandler networkHandler = LinemanApplication.getInstance().getNetworkHandler();
                        progressBar.setVisibility(View.VISIBLE);
                        networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(),
                                apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), apModel.getDescription(), apModel, completedStep,
                                ((LinemanActivity) activity).new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
            }
        });


        // Remove the previous report file
        deleteReportingFiles();


        log.debug(TAG + ",onCreateView,End");

        // Runs last, after the WebView and data sources exist, because loadData and the page
        // callbacks use them.
        showReportingTool();

        return view;
    }

    /**
     * test.txt is the file the print path writes. File.delete simply returns false when it does
     * not exist, and that result is ignored.
     */
    private void deleteReportingFiles() {
        log.debug(TAG + ",deleteReportingFiles,Start");
        File file = new File(activity.getApplicationContext().getFilesDir(), "test.txt");
        file.delete();
        log.debug(TAG + ",deleteReportingFiles,End");
    }

    /**
     * Clears the menu first so the host activity's items are replaced by the reporting actions
     * rather than added to them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        log.debug(TAG + ",onCreateOptionsMenu,Start");
        menu.clear();
        inflater.inflate(R.menu.reporting_actions, menu);
        log.debug(TAG + ",onCreateOptionsMenu,End");
    }

    /**
     * Home toggles the left drawer when there is one. The email and print items share ids with the
     * on-screen buttons and repeat their work. Handled items return true, and anything else goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        log.debug(TAG + ",onOptionsItemSelected,Start");
        switch (item.getItemId()) {
            case android.R.id.home:
                log.debug(TAG + ",onOptionsItemSelected,home,Start");
                if (drawerLayout != null) {
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                log.debug(TAG + ",onOptionsItemSelected,home,End");
                break;
            case R.id.emailButton:
                // Email needs storage permission because getImageUri inserts the AP picture into
                // the media store to attach it. The work runs only in permissionAllowed. Denial
                // does nothing, and "never ask again" shows a snackbar.
                MpermissionManager.getInstance().checkPermission(getActivity(), new MpermissionManager.PermissionType[]{
                                MpermissionManager.PermissionType.STORAGE},
                        new MpermissionManager.PermissionCallback() {
                            @Override
                            public void permissionDeniedWithNeverAskAgain() {
                                MpermissionManager.getInstance().showSnakBarPermissionAlert("Please enable Storage permission.");
                            }

                            @Override
                            public void permissionAllowed() {
                                mailButtonClicked = true;
                                Log.e("", "email Button clicked");
                                if (checkArray) {
                                    if (getActivity() != null) {
                                        RWAnalytics.onClick(getActivity(),
                                                "ReportingView",
                                                "ClickEmailOption",
                                                "OpensMailBox", null);
                                    }
                                    // A second tap while the mail task runs cancels it with
                                    // mailAsyncTaskCancel set, and MailAsyncTask.onCancelled then
                                    // starts a new one. A repeated tap therefore restarts the
                                    // build rather than stopping it.
                                    if (mailAsyncTask != null
                                            && mailAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        mailAsyncTaskCancel = true;
                                        mailAsyncTask.cancel(true);
                                    } else {
                                        mailAsyncTask = new MailAsyncTask();
                                        mailAsyncTask
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    // Same step-completion logic as the print path, except that
                                    // the progress bar is not shown here.
                                    if (macAddress != null && checklistStepName != null && checkListSteps != null) {
                                        if (!LinemanApplication.SVG_v_30) {
                                            checklistDataSource.insertOrUpdateChecklistRecord(macAddress,checklistStepName);
                                        } else {
                                            String completedStep = checkListSteps + checklistStepName + ":YES,";
                                            SCGNetworkHandler networkHandler = LinemanApplication.getInstance().getNetworkHandler();
                                            networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(),
                                                    apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), apModel.getDescription(), apModel, completedStep,
                                                    ((LinemanActivity) activity).new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void permissionDenied() {
                            }
                        });
                break;
            case R.id.printButton:
                // Same work as the print button's listener, but it only runs while checkArray says
                // the last page load found APs.
                if (checkArray) {
                    if (getActivity() != null) {
                        RWAnalytics.onClick(getActivity(),
                                "ReportingView",
                                "ClickPrintOption",
                                "OpensPrinterOptions", null);
                    }

                    printButton.setEnabled(false);
                    StringBuffer message = null;
                    try {
                        message = messageBodyForEmailPrint(new Intent());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    Intent intent = new Intent(getActivity(),
                            PrintDialogActivity.class);
                    FileWriter out = null;
                    try {
                        out = new FileWriter(new File(getActivity()
                                .getApplicationContext().getFilesDir(), "test.txt"));
                        out.write(message.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Get file from internal storage
                    intent.setDataAndType(
                            Uri.fromFile(new File(getActivity().getApplicationContext()
                                    .getFilesDir(), "test.txt")), "text/plain");
                    intent.putExtra("title", "SWIPE: SCG Report");
                    startActivity(intent);

                    if (macAddress != null && checklistStepName != null && checkListSteps != null) {
                        if (!LinemanApplication.SVG_v_30) {
                            checklistDataSource.insertOrUpdateChecklistRecord(macAddress,checklistStepName);
                        } else {
                            String completedStep = checkListSteps + checklistStepName + ":YES,";
                            SCGNetworkHandler networkHandler = LinemanApplication.getInstance().getNetworkHandler();
                            progressBar.setVisibility(View.VISIBLE);
                            networkHandler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(),
                                    apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), apModel.getDescription(), apModel, completedStep,
                                    ((LinemanActivity) activity).new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                    }
                } // if (checkArray) ends
                break;

            default:
                log.debug(TAG + ",onOptionsItemSelected,End");
                return super.onOptionsItemSelected(item);
        }
        return true;

    }

    /**
     * Builds the plain-text body used by both email and print. With no AP picked in the page, it
     * lists one "* AP Name: X & Mac Address: Y" line per AP. With an AP picked, it writes a detail
     * block for every row stored under that MAC, attaching its picture to intentMail. It also adds
     * that AP's performance and checklist results. Fetching the picture blocks until
     * getBitmapFromURL returns.
     */
    public StringBuffer messageBodyForEmailPrint(Intent intentMail) throws JSONException {
        log.debug(TAG + ",messageBodyForEmailPrint,Start");
			/* Emailing APlist */
        StringBuffer mail_message = new StringBuffer("AP List Details: \n\n");
        List<APModel> apList;
        if (macAddressWebInterface == null) {
            apList = apListDataSource.getApList();
            if (macAddress != null) {
                // A fragment opened for one AP narrows the summary to that AP, even though the
                // full list was already loaded.
                apList = apListDataSource.fetchAPForMac(macAddress);
            }
            for (int i = 0; i < apList.size(); i++) {
                mail_message.append("* AP Name: "
                                + LinemanUtils.isNull(apList.get(i).getDeviceName())
                                + " & Mac Address: "
                                + LinemanUtils.isNull(apList.get(i).getApMac()) + "\n\n");
            }
            return mail_message;
        } else {
            apList = apListDataSource.fetchAPForMac(macAddressWebInterface);
            JSONArray performanceJsonArray = null;

            for (int i = 0; i < apList.size(); i++) {
                String time = "";
                APModel model = apList.get(i);
                // EXTRA_STREAM is set once per AP, so with several rows the last picture resolved
                // is the one attached.
                Bitmap bitmap = getBitmapFromURL(model.getPic());
                if (bitmap != null) {
                    Uri uri = getImageUri(getActivity(), bitmap);
                    if (uri != null)
                        intentMail.putExtra(Intent.EXTRA_STREAM, uri);
                }

				/* Date */
                long date = model.getLastSeenTime();
                // A last-seen value of 0 or less leaves time empty, and the "Last Seen" line is
                // then omitted. Positive values are epoch milliseconds formatted in the device
                // time zone.
                if (date > 0) {
                    Date dateNew = new Date(date);
                    DateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    time = sdf.format(dateNew);
                }

                mail_message.append("Name: "
                        + LinemanUtils.isNull(model.getDeviceName())
                        + "\nMac Address: "
                        + LinemanUtils.isNull(model.getApMac())
                        + "\nSerial Number: "
                        + LinemanUtils.isNull(model.getSerial())
                        + "\nSoftware Version: "
                        + LinemanUtils.isNull(model.getFwVersion())
                        + "\nModel: "
                        + LinemanUtils.isNull(model.getModel())
                        + "\n");
                // Both IP lines are skipped when the value is null or empty.
                if(model.getIp() != null && !model.getIp().equalsIgnoreCase("") )
                    mail_message.append("Private IP: "+LinemanUtils.isNull(model.getIp())+"\n");
                if(model.getExtIp() != null && !model.getExtIp().equalsIgnoreCase(""))
                    mail_message.append("Public IP: "+LinemanUtils.isNull(model.getExtIp())+"\n");
                // "newConfig", in any case, is spelled out as "New Configuration", and any other
                // non-null status is printed unchanged. A null status prints no line.
                if(model.getConfigStatus() != null && model.getConfigStatus().equalsIgnoreCase("newConfig")){
                    mail_message.append("Config Status: New Configuration"+"\n");
                }
                if(model.getConfigStatus() != null && !model.getConfigStatus().equalsIgnoreCase("newConfig")){
                    mail_message.append("Config Status: "+model.getConfigStatus()+"\n");
                }
                if(!time.equalsIgnoreCase(""))
                    mail_message.append("Last Seen: "+time+"\n");
                mail_message.append("Notes: "
                                + LinemanUtils.isNull(model.getDescription())
                                + "\nPicture URL: "
                                + LinemanUtils.isNull(model.getPic())
                                + "\n\n");

                // A JSONException here only drops the performance section. The checklist section
                // below is still written.
                try {
                    performanceJsonArray = getPerformanceData(macAddressWebInterface);
                } catch (JSONException e) {
                    log.error(TAG + ",messageBodyForEmailPrint,JSONException=" + e.getMessage());
                    e.printStackTrace();
                    performanceJsonArray = null;
                }

                // Each performance row becomes one "key: value" line per column, using the
                // capitalised names from getPerformanceData.
                if (performanceJsonArray != null) {
                    // Get Performance Data and append to mailToken
                    mail_message.append("Performance Results: \n\n");
                    if (performanceJsonArray != null
                            && performanceJsonArray.length() > 0) {
                        for (int position = 0; position < performanceJsonArray
                                .length(); position++) {
                            JSONObject jsonObj = performanceJsonArray
                                    .getJSONObject(position);
                            Iterator<String> keys = jsonObj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                mail_message.append(key + ": "
                                        + jsonObj.getString(key) + "\n");
                            }
                        }
                        // Performance data end
                    }
                }
                // With no cursor, the checklist comes from the local checklist table or from the
                // model's provision checklist, depending on SVG_v_30.
                JSONObject checklistObj = getChecklistData(macAddressWebInterface,
                        null, model);
                if (checklistObj != null) {
                    mail_message.append("\n\nChecklist Results: \n\n");
                    Iterator<String> iter = checklistObj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        mail_message.append(key + ": "
                                + checklistObj.getString(key) + "\n");
                    }
                }
            }
        }
        log.debug(TAG + ",messageBodyForEmailPrint,End");
        return mail_message;
    }

    /**
     * Puts the screen back into its ready state. It re-enables both buttons, because print
     * disables itself, and reloads the page unless the one-shot email flag is set. It also sets up
     * the up arrow, clears APInventoryFragment's remembered tab and list position with -1, records
     * this fragment as the current one, and hides the spinner and unfreezes the screen.
     */
    public void showReportingTool() {
        if (printButton != null && emailButton != null) {
            emailButton.setEnabled(true);
            printButton.setEnabled(true);
        }
        // After the email action the page is left as it is, so the detail view the user was on
        // survives.
        if (!mailButtonClicked) {
            loadData();
        } else
            mailButtonClicked = false;
        if(activity != null) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        APInventoryFragment.lastTabSelected = -1;
        APInventoryFragment.listItemPosition = -1;
        LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_REPORTING;
        progressBar.setVisibility(View.GONE);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof LinemanActivity) {
            ((LinemanActivity) fragmentActivity).deFreezeScreen();
        }
        LinemanApplication.getInstance().setCurrentFragment(this);
    }

    /**
     * Reloading webview.html triggers onPageFinished, which injects the AP data. DOM storage is
     * switched on here for the page's scripts, in addition to the settings made in onCreateView.
     */
    @Override
    public void loadData() {
        log.debug(TAG + ",loadData,Start");
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl("file:///android_asset/webview.html");
        log.debug(TAG + ",loadData,End");

    }


    /**
     * Invalidating the menu makes onCreateOptionsMenu run again, so the reporting actions replace
     * whatever menu the previous screen left.
     */
    @Override
    public void onResume() {
        log.debug(TAG + ",onResume,Start");
        super.onResume();
        getActivity().invalidateOptionsMenu();
        log.debug(TAG + ",onResume,End");
    }

    /**
     * Resets the up button to the back_general indicator, because onPageFinished may have switched
     * it to the drawer menu icon.
     */
    @Override
    public void onDestroyView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_general);
        super.onDestroyView();
    }


    /**
     * Methods called by the page's scripts. WebView runs them on a background thread, so any
     * change to views is posted with runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

		/* AP name needed */
        @JavascriptInterface
        public void setMacAddress(final String macAddress, String deviceName) {

            // A null device name makes the call do nothing. A null MAC stores only the device
            // name. Otherwise the action bar shows the device name, and the MAC becomes
            // macAddressWebInterface for later email, print and detail loads.
            if (deviceName != null) {
                device_name = deviceName;

                if (macAddress == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null && macAddress != null) {
                            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                            actionBar.setDisplayShowCustomEnabled(false);
                            actionBar.setDisplayShowTitleEnabled(true);
                            actionBar.setDisplayShowHomeEnabled(false);
                            actionBar.setDisplayHomeAsUpEnabled(true);
                            // Spaces become &nbsp; so that Html.fromHtml keeps the name on one
                            // unbroken line.
                            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + device_name.replace(" ", "&nbsp;") + "</font>"));
                        }
                    }
                });

                log.debug(TAG + ",WebAppInterface,setMacAddress,Start,macAddress=" + macAddress);
                if (getActivity() != null) {
                    RWAnalytics.onClick(getActivity(), "ReportingView",
                            "ClickForMoreInfoAP",
                            "DisplaysAPDetailedInformation", null);
                }
                // Stored statically so that onPageFinished, refreshAPReport and
                // messageBodyForEmailPrint all see the pick.
                macAddressWebInterface = macAddress;
                log.debug(TAG + ",WebAppInterface,setMacAddress,Start,macAddressWebInterface=" + macAddressWebInterface);
            }

        }

		/* Display AP details page from inside*/
        @JavascriptInterface
        public void displayAPDetailsPage() {
            // Only sets the flag. The next onPageFinished sees it and fills the page through
            // apDetailNew with the picked MAC.
            log.debug(TAG + ",WebAppInterface,noImageCallBack,Start");
            apDetailPage = true;
            log.debug(TAG + ",WebAppInterface,noImageCallBack,End");
        }

        /**
         * Starts AP configuration through LinemanUtils.performAPConfig after setting
         * LinemanUtils.zoneId. Below server version 3.5, the zone is the one saved in shared
         * preferences under "selected_zone", parsed with Gson. An empty saved value makes Gson
         * return null, leaving zoneId unchanged. On newer servers the zone id is read from an AP
         * detail request. If that request fails, configuration still starts with the existing
         * zoneId, while a malformed success response skips it.
         */
        @JavascriptInterface
        public void processBootstrap(final String macAddress,final String serialNumber,final String apName) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!LinemanUtils.is3_5_andAbove(LinemanApplication.getInstance().getScgVersion())) {
                            //Load the last zone selected by the user in the drop down from the shared pref
                            String selectedZone = getActivity().getSharedPreferences("linemanpref",
                                    Context.MODE_PRIVATE).getString("selected_zone", "");

                            //Get the Zone object from json
                            Zone zone = new Gson().fromJson(selectedZone, Zone.class);

                            // Zone information
                            if (zone != null && zone.getMobilityZoneName() != null
                                    && zone.getMobilityZoneName().length() > 0) {
                                LinemanUtils.zoneId = zone.getMobilityZoneName();
                            }

                            LinemanUtils.performAPConfig(macAddress, serialNumber
                                            ,
                                    apName, getActivity());
                        }else {
                            LinemanApplication linemanApplication = LinemanApplication.getInstance();
                            if (linemanApplication != null) {
                                APModel apModel = new APModel();
                                apModel.setApMac(macAddress);
                                SCGNetworkHandler networkHandler = linemanApplication.getNetworkHandler();
                                networkHandler.performAPDetail(apModel, new NetworkHandlerCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            LinemanUtils.zoneId = jsonObject.getString("zoneId");
                                            LinemanUtils.performAPConfig(macAddress, serialNumber, apName, getActivity());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Throwable throwable, String rawJsonResponse) {
                                        LinemanUtils.performAPConfig(macAddress, serialNumber, apName, getActivity());
                                    }
                                });
                            }
                        }

                    }
                });
            }
        }

        /**
         * Only acts when SVG_v_30 is set and the MAC is in the local AP list. The first matching
         * row becomes this fragment's apModel. The request then runs from the UI thread with the
         * spinner shown and the screen frozen. The chain continues through
         * APOperationalSummaryCallBack and CheckListCallBack to refreshAPReport, which removes
         * both.
         */
        @JavascriptInterface
        public void performAPOperationSummaryRequest(String macAddres){Log.d(TAG, "performAPOperationSummaryRequest from reporting tool" +
                "apModel "+apModel);
            if(LinemanApplication.SVG_v_30){

                if(macAddres != null){

                    LinemanApplication linemanApplication = LinemanApplication.getInstance();
                    if(linemanApplication != null){
                        final SCGNetworkHandler networkHandler  = linemanApplication.getNetworkHandler();

                        if(apListDataSource != null){

                            List<APModel> apModels = apListDataSource.fetchAPForMac(macAddres);
                            if(apModels != null && apModels.size()>0){
                                APModel apModel = apModels.get(0);
                                APReportingFragment.this.apModel  = apModel;
                                final APModel apModelForRequestSummary = apModel;
                                final String apMacAddress = macAddres;
                                if(activity != null && activity instanceof Activity){

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(progressBar != null)
                                                progressBar.setVisibility(View.VISIBLE);
                                            FragmentActivity fragmentActivity = getActivity();
                                            if (fragmentActivity != null && fragmentActivity instanceof LinemanActivity) {
                                                ((LinemanActivity) fragmentActivity).freezeScreen();
                                            }
                                            networkHandler.performAPOperationalSummaryRequest(apModelForRequestSummary, new APOperationalSummaryCallBack(apMacAddress, apModelForRequestSummary));

                                        }
                                    });


                                }
                            }
                        }
                    }

                }

            }
        }

        /**
         * Called by the script that onPageFinished injects into a server page, passing that page's
         * body HTML. Only an empty body is replaced, by a "No image to display" message.
         */
        @JavascriptInterface
        public void noImageCallBack(String data) {
            log.debug(TAG + ",WebAppInterface,noImageCallBack,Start");
            if (data.equalsIgnoreCase("")) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadDataWithBaseURL(null, "<html><center><font size=+50 color='black'><br>No image to display</font></center></html>", "text/html", "utf-8", null);
                    }
                });
            }
            log.debug(TAG + ",WebAppInterface,noImageCallBack,End");

        }

        // Get the cached image path for the given image url
        @JavascriptInterface
        public String getImageUrlPath(final String imageName) {

            if (imageName == null) {
                return "ap_new_icon.png";
            }else{
                String imageURL =  activity.getApplicationContext().getCacheDir().getAbsolutePath()+
                        "/ruckus_image_cache/"+imageName.replaceAll("[.:/,%?&=]","+").replaceAll("[+]+","+");

                File file = new File(imageURL);

                if(file.exists()){
                    return imageURL;
                }else{
                    return "ap_new_icon.png";
                }

            }
        }
    }

    /**
     * Callback for the operational-summary request. Its success response is not read; it only
     * triggers the checklist fetch. Failure ends the chain here instead of in refreshAPReport.
     */
    private class APOperationalSummaryCallBack implements NetworkHandlerCallback {

        private String currentMACAddress;
        private APModel currentApModel;

        public APOperationalSummaryCallBack(String macAddress,APModel apModel){
            currentMACAddress = macAddress;
            currentApModel = apModel;
        }

        @Override
        public void onSuccess(String rawJsonResponse){
            LinemanApplication linemanApplication = LinemanApplication.getInstance();
            if(linemanApplication != null){
                // With a null or empty MAC, no checklist request is made.
                if(currentMACAddress != null && !currentMACAddress.equalsIgnoreCase("")){
                    SCGNetworkHandler networkHandler = linemanApplication.getNetworkHandler();
                    networkHandler.retrieveChecklistInfo(currentMACAddress, new CheckListCallBack(currentApModel,currentMACAddress));
                }
            }
        }

        /**
         * Hides the spinner and unfreezes the screen, then checks the error body for an expired
         * session. If one is found, it calls sessionTimeOut and returns without the error toast.
         * Otherwise, including for a null or unparsable body, it shows error_loading_ap_details.
         */
        @Override
        public void onFailure(int statusCode, Throwable throwable, String rawJsonData) {
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);

            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null && fragmentActivity instanceof LinemanActivity) {
                ((LinemanActivity) fragmentActivity).deFreezeScreen();
            }
            if (rawJsonData != null) {
                try {
                    JSONObject object = new JSONObject(rawJsonData);
                    if (fragmentActivity != null && fragmentActivity instanceof BaseActivity) {
                        if (!LinemanApplication.SVG_v_30) {
                            String noSession = null;
                            if (!object.isNull("noSession"))
                                noSession = object.getString("noSession");
                            boolean success = object.isNull("success") ? false : object.getBoolean("success");
                            // Without SVG_v_30, the session has expired when noSession is
                            // "__no_session__" and success is false or absent.
                            if (noSession != null && noSession.equals("__no_session__") && !success) {
                                ((BaseActivity) fragmentActivity).sessionTimeOut();
                                return;
                            }
                        } else {
                            String errorType = null;
                            if (!object.isNull("errorType"))
                                errorType = object.getString("errorType");
                            // With SVG_v_30, the session has expired when errorType is exactly "No
                            // active session".
                            if (errorType != null && errorType.equals("No active session")) {
                                ((BaseActivity) fragmentActivity).sessionTimeOut();
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            if (fragmentActivity != null) {
                try {
                    LinemanUtils.showToast(getResources().getString(R.string.error_loading_ap_details), fragmentActivity);
                    if (fragmentActivity instanceof LinemanActivity) {
                        ((LinemanActivity) fragmentActivity).deFreezeScreen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Callback for the checklist fetch. Both outcomes end in refreshAPReport with the model's
     * provision checklist updated, so the detail view reflects the latest steps.
     */
    private class CheckListCallBack implements NetworkHandlerCallback {

        private String updatedCheckListSteps;
        private APModel currentAPModel;
        private String currentMACAddress;

        public CheckListCallBack(APModel apModel,String macAddress){
            currentAPModel = apModel;
            currentMACAddress = macAddress;
        }

        /**
         * Reads provisionChecklist, using "" when it is null. A parse failure falls back to the
         * model's stored checklist and shows a toast. The finally block then makes sure the exact
         * substring "Scan AP:YES,AP Details:YES," is present, appending it otherwise. For example,
         * "Reporting:YES," becomes "Reporting:YES,Scan AP:YES,AP Details:YES,".
         */
        @Override
        public void onSuccess(String rawJsonResponse){
            Log.i(TAG, "CheckListCallBack response : " + rawJsonResponse);
            try {
                JSONObject responseObject = new JSONObject(rawJsonResponse);
                updatedCheckListSteps = responseObject.isNull("provisionChecklist") ? "" : responseObject.getString("provisionChecklist");

            } catch (Exception e) {
                updatedCheckListSteps =currentAPModel.getProvisionChecklist();
                if(activity != null)
                    Toast.makeText(activity, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
            } finally  {
                if (updatedCheckListSteps == null)
                    updatedCheckListSteps = "";
                if(updatedCheckListSteps.equals("") || !updatedCheckListSteps.contains("Scan AP:YES,AP Details:YES,")) {
                    updatedCheckListSteps = updatedCheckListSteps + "Scan AP:YES,AP Details:YES,";
                }
                if(currentAPModel != null)
                    currentAPModel.setProvisionChecklist(updatedCheckListSteps);
                refreshAPReport(currentMACAddress, currentAPModel);

            }
        }

        /**
         * Keeps the model's existing checklist when it has one. Only an empty or null checklist is
         * replaced, by "AP Details:YES,Scan AP:YES,", before the view is refreshed.
         */
        @Override
        public void onFailure(int statusCode, Throwable throwable, String rawJsonData) {
            if(activity != null)
                Toast.makeText(getActivity(), R.string.fetch_checklist_update_error, Toast.LENGTH_SHORT).show();
            if(currentAPModel != null){
                updatedCheckListSteps = currentAPModel.getProvisionChecklist();
                if(updatedCheckListSteps == null || updatedCheckListSteps.isEmpty()) {
                    updatedCheckListSteps = "AP Details:YES,Scan AP:YES,";
                    currentAPModel.setProvisionChecklist(updatedCheckListSteps);
                }


            }
            refreshAPReport(currentMACAddress, currentAPModel);
        }

    }


    /**
     * Turns every performance row stored for the MAC into one JSONObject keyed by column name. The
     * eight known lowercase names get a capital first letter, and null values are stored as "".
     * For example, a row with pktloss null gives {"Pktloss": ""}. An empty cursor gives an empty
     * array.
     */
    private JSONArray getPerformanceData(String macAddress) throws JSONException {
        log.debug(TAG + ",getPerformanceData,Start");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj;
        Cursor cursor = testResultDataSource.fetchPerformanceCursor(macAddress);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int colCount = cursor.getColumnCount();
            // creating JSON Object to store key/value pair
            jsonObj = new JSONObject();
            for (int colCounter = 0; colCounter < colCount; colCounter++) {
                if (cursor.getColumnName(colCounter) != null) {
                    // Compare with the cursor columns name
                    String columnName = cursor.getColumnName(colCounter);
                    // Capitalize the known column names for display
                    if (columnName.equalsIgnoreCase("pktloss"))
                        columnName = "Pktloss";
                    if (columnName.equalsIgnoreCase("bandwidth"))
                        columnName = "Bandwidth";
                    if (columnName.equalsIgnoreCase("dest"))
                        columnName = "Dest";
                    if (columnName.equalsIgnoreCase("host"))
                        columnName = "Host";
                    if (columnName.equalsIgnoreCase("protocol"))
                        columnName = "Protocol";
                    if (columnName.equalsIgnoreCase("link"))
                        columnName = "Link";
                    if (columnName.equalsIgnoreCase("date"))
                        columnName = "Date";
                    if (columnName.equalsIgnoreCase("time"))
                        columnName = "Time";
                    if (cursor.getString(colCounter) != null)
                        jsonObj.put(columnName, cursor.getString(colCounter));
                    else
                        jsonObj.put(columnName, ""); // Store "" (EMPTY) for NULL values
                }
            }// building a proper JSONobject end
            jsonArray.put(jsonObj);// Adding JSON object to jsonArray
            cursor.moveToNext();
        }// Cursor now ends here
        cursor.close();
        log.debug(TAG + ",getPerformanceData,End");
        return jsonArray;
    }

    /**
     * Builds a step-name to status map for one AP. Without SVG_v_30 the source string comes from
     * the local checklist table by MAC. Otherwise it comes from the model's provision checklist,
     * or else cursor column 28. Every "YES" becomes "Completed", and entries without a colon are
     * dropped.
     */
    private JSONObject getChecklistData(String macAddress, Cursor cursor,APModel apModel) throws JSONException {
        log.debug(TAG + ",getChecklistData,Start");
        String check_list = "";
        String originalCheckList = "";
        String formattedList = "";
        JSONObject checklistJsonObj = new JSONObject();
        String fullNameToolId ="com.cydebex.lineman.totalStats";
        String totalStatsStepName = "";
        if(!LinemanApplication.SVG_v_30){
            check_list = checklistDataSource.checklistByApMac(macAddress);
        } else{
            if(apModel != null){
                check_list = apModel.getProvisionChecklist();
            } else if(cursor != null && cursor.getString(28) != null){
                check_list = cursor.getString(28);
            }
        }
        originalCheckList = check_list == null ?"" : check_list ;
        formattedList = originalCheckList.replaceAll("YES","Completed");
        String[] nameText = formattedList.split(",");
        formattedList = "";
        // With two or more words, the first word is title-cased, and the second is title-cased
        // only when longer than two characters. Any further words are dropped. For example, "AP
        // Details:YES" becomes "Ap Details" and "Scan AP:YES" stays "Scan AP". A single-word name
        // is kept unchanged.
        for (String text : nameText) {
            String[] split = text.split(":");
            if (split.length >= 2) {
                String time = split[1];
                String[] fullNameArray = split[0].split("\\s+");
                String fullName;
                if(fullNameArray.length  >= 2){
                    String spaceString = " ";
                    String firstName =  Character.toUpperCase(fullNameArray[0].charAt(0)) +
                            fullNameArray[0].substring(1).toLowerCase();
                    String lastName = fullNameArray[1].length() > 2 ? Character.toUpperCase(fullNameArray[1].charAt(0)) +
                            fullNameArray[1].substring(1).toLowerCase() : fullNameArray[1];
                    fullName = firstName+spaceString+lastName;
                }else{
                    fullName = split[0];
                }
                formattedList = formattedList+fullName+":"+time+",";
            }
        }



        String[] checklist_sep;
        String[] checklist_sep_ini;
        checklist_sep = formattedList.split(",");
        for (int checklist_counter = 0; checklist_counter < checklist_sep.length; checklist_counter++) {

                    // Looks up the step whose tool id is the totalStats tool, with the last match
                    // winning. That step is left out of the result. If no step has that id, the
                    // name stays "" and nothing is excluded.
                    for (CheckListItem value: LinemanApplication.getInstance().getWorkflowModel().getCheckListItem()) {
                    if (value.getStepToolId().equals(fullNameToolId)) {
                        totalStatsStepName = value.getStepName();
                    }
                }
            checklist_sep_ini = checklist_sep[checklist_counter].split(":");
            if (checklist_sep_ini.length > 1) {

                // JSONObject.put replaces an existing key, so when a step name appears twice the
                // later status is kept.
                if (!checklist_sep_ini[0].equals(totalStatsStepName)) {
                    checklistJsonObj.put(checklist_sep_ini[0], checklist_sep_ini[1]);
                }
            }
        }
        log.debug(TAG + ",getChecklistData,End");
        return checklistJsonObj;
    }

    /**
     * Drives the page after every load. onPageFinished decides what to inject, and
     * shouldInterceptRequest serves images.
     */
    private class ReportingWebViewClient extends WebViewClient {

        private JSONArray apArray;

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            log.debug(TAG + "ReportingWebViewClient,getChecklistData,Start");
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            String message = "ssl certificate is not trusted";
            builder.setMessage(message);
            builder.setPositiveButton("continue",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.proceed();
                        }
                    });
            builder.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            log.debug(TAG + "ReportingWebViewClient,getChecklistData,End");
        }

        /**
         * Handles three kinds of page. A server page (URL containing the network base URL) is
         * shown full screen on first load by hiding the action bar. If the bar is already hidden,
         * it either shows the bar and goes back or arms showDetailsPage and goes back. about:blank
         * hides the bar. The bundled page gets the AP data injected.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            if(activity != null && ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar() != null) {
                ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titleName + "</font>"));
                log.debug(TAG + "ReportingWebViewClient,onPageFinished,Start");
                String netBaseUrl = SCGNetworkHandler.getInstance().getBaseURL();
                if (webView != null && activity != null && ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar() != null && url != null && netBaseUrl != null && url.contains(netBaseUrl)) {
                    if (((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar().isShowing()) {
                        ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar().hide();
                        showDetailsPage = false;
                        // Passes the server page's body to noImageCallBack so that an empty page
                        // is replaced by a message.
                        view.loadUrl("javascript:( function () { var resultSrc = document.getElementsByTagName(\"body\")[0].innerHTML;Android.noImageCallBack(resultSrc); } ) ()");
                    } else {
                        // Previous condition failed, now check detailpage bool
                        if (showDetailsPage) {
                            ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar().show();
                            getActivity().invalidateOptionsMenu();
                            APReportingFragment.this.webView.goBack();
                        } else {
                            showDetailsPage = true;
                            APReportingFragment.this.webView.goBack();
                        }
                    }
                } else if (url.contains("about:blank")) {
                    ((AppCompatActivity) APReportingFragment.this.activity).getSupportActionBar().hide();
                } else {
                    if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The drawer menu icon is used only when the report is not tied to
                                // a single AP, that is, when macAddress is null.
                                if (activity != null && ((AppCompatActivity) activity).getSupportActionBar() != null && macAddress == null &&
                                        ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
                                    ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                                    actionBar.setDisplayShowCustomEnabled(false);
                                    actionBar.setDisplayShowTitleEnabled(true);
                                    actionBar.setDisplayShowHomeEnabled(true);
                                    actionBar.setDisplayHomeAsUpEnabled(true);
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon);
                                }
                            }
                        });
                    }
                    // The detail branch clears showDetailsPage but leaves apDetailPage as it is.
                    if (showDetailsPage || apDetailPage) {
                        showDetailsPage = false;
                        // Get all data from APList
                        apArray = getAPArray(apModel);
                        // JSONArray.toString yields a JSON literal, so the array is written
                        // straight into the script, as in
                        // apDetailNew('aa:bb:cc:dd:ee:ff',[{...}]).
                        view.loadUrl("javascript:apDetailNew('"
                                + macAddressWebInterface + "'," + apArray + ")");
                    } else {
                        // Get all data from APList
                        apArray = getAPArray(apModel);
                        // An empty list turns off the email and print menu actions through
                        // checkArray.
                        if (apArray.length() == 0) {
                            checkArray = false;
                        }
                        view.loadUrl("javascript:fetchAPData(" + apArray
                                + ")");
                    }
                }
                log.debug(TAG + "ReportingWebViewClient,onPageFinished,End");
            }
        }// Onpagefinishedend

        /**
         * Every request except a bundled non-PNG asset is answered with PNG data. The fetch is done through ImageAsyncTask, and
         * this thread waits for its result. A failed or undecodable fetch is served as the bundled
         * ap_new_icon.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Bundled non-PNG assets, such as the page itself, load normally. Everything else is
            // answered as a PNG.
            if (url != null && url.startsWith("file:///android_asset/") && !url.endsWith(".png")) {
                return super.shouldInterceptRequest(view, url);
            }
            Bitmap bitmap;
            ImageAsyncTask imageAsyncTask = new ImageAsyncTask();
            try {
                // get() blocks this WebView worker thread until the download finishes. Because
                // execute uses AsyncTask's serial executor, image requests are fetched one at a
                // time.
                bitmap  = imageAsyncTask.execute(url).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                bitmap = null;
            }
            if(bitmap != null){
                return new WebResourceResponse("image/png", "UTF-8",getBitmapInputStream(bitmap));
            }else{
                Bitmap defaultImageBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ap_new_icon);
                return new WebResourceResponse("image/png", "UTF-8",getBitmapInputStream(defaultImageBitmap));
            }

        }


    } //End of class ReportingWebViewClient

    /**
     * Re-encodes a bitmap as PNG for a WebResourceResponse. PNG is lossless, so the quality value
     * of 80 has no effect.
     */
    private InputStream getBitmapInputStream(Bitmap bitmap){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        byte[] bytearray = bos.toByteArray();
        return new ByteArrayInputStream(bytearray);
    }


    /**
     * Reads the full AP list, or only the fixed macAddress when the fragment was opened for one
     * AP. A JSONException yields an empty array, which onPageFinished treats as no data.
     */
    public JSONArray getAPArray(APModel apModel) {
        log.debug(TAG + "ReportingWebViewClient,getAPArray,Start");
        Cursor cursor = null;
        if (macAddress == null) {
            cursor = apListDataSource.fetchAPListCursor();
        } else {
            cursor = apListDataSource.fetchAPCursor(macAddress);
        }
        try {
            return getAPReportingArray(cursor, apModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Converts each cursor row into a JSONObject with every non-null column copied, plus
     * "performanceResults" and a one-element "checklistResults" array. Column 1 is used as the
     * row's MAC for those lookups. Some columns are reformatted, and the result is sorted with
     * LinemanUtils.NameJsonComparator. The cursor is closed here, so callers must not reuse it.
     */
    private JSONArray getAPReportingArray(Cursor cursor, APModel apModel) throws JSONException {
        log.debug(TAG + "ReportingWebViewClient,getAPReportingArray,Start");
        JSONArray jsonArray = new JSONArray();
        cursor.moveToFirst();
        // The test-result database is opened before getPerformanceData queries it for each row.
        testResultDataSource.open();
        while (cursor.isAfterLast() == false) {
            String currentApMacAddress = cursor.getString(1);
            int colCount = cursor.getColumnCount();
            // creating JSON Object to store key/value pair
            JSONObject jsonObj = new JSONObject();
            JSONArray checklistArray = new JSONArray();
            JSONObject checklistObj = getChecklistData(currentApMacAddress, cursor,apModel);
            checklistArray.put(checklistObj);
            JSONArray perfArray = getPerformanceData(currentApMacAddress);
            jsonObj.put("performanceResults", perfArray);

            for (int colCounter = 0; colCounter < colCount; colCounter++) {
                if (cursor.getColumnName(colCounter) != null) {
                    // Compare with the cursor columns name
                    String columnValue = cursor.getString(colCounter);
                    if (columnValue != null){
                        if(cursor.getColumnName(colCounter).equalsIgnoreCase("CONFIGSTATUS")){
                            jsonObj.put(cursor.getColumnName(colCounter), LinemanUtils.applyStatusMsg(cursor.getString(colCounter)));
                        } else if (cursor.getColumnName(colCounter).equalsIgnoreCase("DEVICENAME")) {
                            String deviceName = cursor.getString(colCounter);
                            if (deviceName != null) {
                                // Non-breaking spaces keep the name on one line in the page. Names
                                // of 30 or more characters are cut to getUpperLimitText characters
                                // plus "...". For example, a 32-character name at normal font
                                // scale becomes 28 characters plus "...".
                                deviceName = deviceName.replace(" ", "\u00a0");
                                // For names more than 30 chars
                                if (deviceName.length() >= 30) {
                                    deviceName = deviceName.substring(0,getUpperLimitText()) + "...";
                                }
                                jsonObj.put(cursor.getColumnName(colCounter), deviceName);

                            }
                        }
                        // Change Date to human readable format
                        else if(cursor.getColumnName(colCounter).equalsIgnoreCase("LASTSEEN")){
                            String time = cursor.getString(colCounter);
                            if(time != null && time.trim().length()>0){
                                // LASTSEEN holds epoch milliseconds as text. A value of 0 or less
                                // becomes "", and a blank value is stored as it is.
                                long date = Long.parseLong(cursor.getString(colCounter));
                                if(date > 0){
                                    Date dateNew = new Date(date);
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    time = sdf.format(dateNew);
                                }else{
                                    time = "";
                                }
                                jsonObj.put(cursor.getColumnName(colCounter), time);
                            }else{
                                jsonObj.put(cursor.getColumnName(colCounter), time);}
                        } else if(cursor.getColumnName(colCounter).equalsIgnoreCase("PIC") && apModel!=null){

                            // PIC is replaced by the URL from LinemanUtils.getImageUrl for the
                            // model's MAC whenever a model is given, whatever the stored value.
                            String imageUrl = LinemanUtils.getImageUrl(apModel.getApMac());
                            jsonObj.put(cursor.getColumnName(colCounter), imageUrl);

                        }
						else{
                            // Store APName, APGroup into Json.
                            jsonObj.put(cursor.getColumnName(colCounter), cursor
                                    .getString(colCounter));
                        }
                    }else {
                        // Null columns are stored as "" (or as the image URL for PIC) only when a
                        // model is given. Without a model, they are left out of the object.
                        if (apModel != null && cursor != null) {
                            if (cursor.getColumnName(colCounter).equals("PIC")) {

                                String imageUrl = LinemanUtils.getImageUrl(apModel.getApMac());
                                jsonObj.put(cursor.getColumnName(colCounter), imageUrl);

                            }else
                                jsonObj.put(cursor.getColumnName(colCounter), "");
                        }
                    }

                }
            }// building a proper JSONobject end
            jsonObj.put("checklistResults", checklistArray);
            jsonArray.put(jsonObj);// Adding JSON object to jsonArray
            cursor.moveToNext();
        }// Cursor now ends here
        cursor.close();

        jsonArray = sort(jsonArray, new LinemanUtils.NameJsonComparator());
        log.debug(TAG + "ReportingWebViewClient,getAPArray,End");
        return jsonArray;
    }

    /**
     * JSONArray has no sort of its own, so the objects are copied to a list, sorted stably with
     * the comparator, and copied into a new array.
     */
    public JSONArray sort(JSONArray jsonArray, Comparator<JSONObject> comparator) {
        List<JSONObject> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((JSONObject) jsonArray.opt(i));
        }
        Collections.sort(list, comparator);
        JSONArray sortedJsonArray = new JSONArray();
        for (Iterator<JSONObject> iterator = list.iterator(); iterator.hasNext(); ) {
            sortedJsonArray.put(iterator.next());
        }
        return sortedJsonArray;
    }

    /**
     * Downloads one image on a worker thread and decodes it. Any exception, or a body that does
     * not decode, makes it return null.
     */
    public class ImageAsyncTask extends AsyncTask<String,Void,Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            log.debug(TAG + ",DownloadImage,doInBackground,Start,url=" + url);
            Bitmap bitmap = null;
            try {
                // Reuses the network handler's HTTP client and its cookie store, so the image
                // request carries the same session cookies as the API calls.
                AsyncHttpClient asyncHttpClient = LinemanApplication.getInstance().getNetworkHandler().getHttpClient();
                if (asyncHttpClient != null) {
                    DefaultHttpClient defaultHttpClient = (DefaultHttpClient) asyncHttpClient.getHttpClient();
                    CookieStore currentCookieStore = (CookieStore) asyncHttpClient.getHttpContext().getAttribute("http.cookie-store");
                    if (currentCookieStore != null)
                        defaultHttpClient.setCookieStore(currentCookieStore);
                    HttpGet httpget = new HttpGet(new URI(url));
                    httpget.setHeader("User-Agent", "Mozilla/4.0");
                    HttpResponse httpResponse = defaultHttpClient.execute(httpget);
                    InputStream is = httpResponse.getEntity().getContent();
                    byte imageData[] = IOUtils.toByteArray(is);
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                }
                log.debug(TAG + ",DownloadImage,doInBackground,End");
            } catch (Exception e) {
                log.error(TAG + ",DownloadImage,doInBackground,Exception=" + e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

    } //END-CLASS-ImageAsyncTask


    /**
     * Tries the image cache first, then waits for a download. If the download is still running ten
     * seconds after it starts, the timer puts the bundled icon on intentMail and cancels it. A cancelled
     * get() throws CancellationException, which the outer catch turns into null. A completed
     * download that yields nothing falls back to the bundled icon.
     */
    public Bitmap getBitmapFromURL(String url) {
        try {
            // A cached bitmap for the URL skips the download and the timer entirely.
            ImageCache imageCache = new ImageCache(activity);
            mailAttachment = imageCache.getBitmapFromCache(url);

            if (mailAttachment == null) {
                Timer timer = new Timer();
                try {

                    final ImageAsyncTask imageTask = new ImageAsyncTask();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            if (activity != null) {
                                mailAttachment = BitmapFactory.decodeResource(activity
                                                .getResources(),
                                        R.drawable.ap_new_icon);
                                Uri uri = getImageUri(activity,mailAttachment);
                                if (uri != null && intentMail != null)
                                    intentMail.putExtra(Intent.EXTRA_STREAM, uri);
                                //cancel the task after 10s
                                if(imageTask!=null){
                                    // Clearing the flag means a MailAsyncTask cancelled after this
                                    // point is not restarted by onCancelled.
                                    mailAsyncTaskCancel= false;
                                    imageTask.cancel(true);
                                }
                            }
                        }
                    }, 10000);
                    mailAttachment = imageTask.execute(url).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                    return null;
                }
                finally {
                    // Stops a pending timeout, so the fallback is not applied once get() has
                    // returned or failed.
                    timer.cancel();
                }

            }

            if (mailAttachment == null) {
                mailAttachment = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ap_new_icon);
            }

            return mailAttachment;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Saves the bitmap into the device's media store under the title "Title" and returns the
     * content URI it reports, suitable for EXTRA_STREAM. It returns null for a null bitmap or when
     * the insert gives no path.
     */
    public Uri getImageUri(Context context, Bitmap imgBit) {
        if (imgBit == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imgBit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), imgBit, "Title", null);
        if (path != null) {
            return Uri.parse(path);
        }
        return null;
    }

    /**
     * Builds the mail intent in the background and opens the chooser when done. The spinner and
     * screen freeze cover the work.
     */
    private class MailAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Body built in doInBackground. It stays null when building fails, and onPostExecute then
         * opens no chooser.
         */
        private StringBuffer message;

        public MailAsyncTask() {
            super();

        }

        /**
         * Shows the spinner and freezes the screen before the background build starts.
         * onPostExecute undoes both.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            ((LinemanActivity) getActivity()).freezeScreen();

        }

        /**
         * Builds the send intent with recipient, subject and message/rfc822 type, then the body.
         * Building the body may attach the AP picture. The email button is disabled through the UI
         * thread because this method runs in the background.
         */
        @Override
        protected Void doInBackground(Void... params) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    emailButton.setEnabled(false);
                }

            });
            intentMail = new Intent(Intent.ACTION_SEND);
            intentMail.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"support@reports.example"});
            intentMail.putExtra(Intent.EXTRA_SUBJECT, "SWIPE: SCG Report");
            intentMail.setType("message/rfc822");
            try {
                message = messageBodyForEmailPrint(intentMail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (message != null)
                intentMail.putExtra(Intent.EXTRA_TEXT, message.toString());
            return null;
        }

        /**
         * Back on the UI thread, it re-enables the button, hides the spinner, unfreezes the
         * screen, and opens the mail app chooser when a body exists.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            emailButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            if(activity != null && activity instanceof LinemanActivity) {
                ((LinemanActivity) activity).deFreezeScreen();
            }
            if (message != null)
                startActivity(Intent.createChooser(intentMail,
                        "Kindly choose an email provider"));
        }

        /**
         * Runs in place of onPostExecute after cancel. When mailAsyncTaskCancel is set, it starts
         * a replacement task and clears the flag.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mailAsyncTaskCancel) {
                mailAsyncTask = new MailAsyncTask();
                mailAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mailAsyncTaskCancel = false;
            }
        }
    } // MailAsyncTask class ends

    /**
     * Returns the truncation length for device names: 24 characters when the system font scale is
     * above 1.0, otherwise 28. It also returns 24 if the configuration cannot be read.
     */
    private int getUpperLimitText() {
        int lowerLimit = 24;
        int upperLimit = 28;
        try {
            if (getResources().getConfiguration().fontScale > (float) 1.0) {
                return lowerLimit;
            } else {
                return upperLimit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lowerLimit;
    }

    /**
     * Last step of the operational-summary chain. It hides the spinner, unfreezes the screen,
     * rebuilds the report rows for the MAC with the updated model, switches the up indicator to
     * back_general, and calls apDetailNew with macAddressWebInterface. A null MAC does nothing
     * beyond the first two steps, and any exception is only printed.
     */
    private void refreshAPReport(String currentMACAddress, APModel currentAPModel) {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof LinemanActivity) {
            ((LinemanActivity) fragmentActivity).deFreezeScreen();
        }
        Cursor cursor = null;
        if (currentMACAddress != null){
            cursor = apListDataSource.fetchAPCursor(currentMACAddress);
        }
        if (cursor != null) {
            JSONArray apReportArray = null;
            try {
                apReportArray = getAPReportingArray(cursor, currentAPModel);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_general);
                if(webView != null && apReportArray != null){
                    webView.loadUrl("javascript:apDetailNew('"
                            + macAddressWebInterface + "'," + apReportArray + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
