/*
 * Lets the user edit the note of one access point model, send it to the server and return to the
 * previous screen. Saving disables the editor, shows a progress bar and freezes the activity. It
 * then follows one of two request chains, picked by LinemanApplication.SVG_v_30: a config fetch
 * whose callback issues a save request, or an UpdateAPDetail task whose callback sends a second
 * update carrying the checklist steps. The final callbacks unfreeze the screen and pop the back
 * stack. The custom action bar built in renderActionBar routes save, title, back and scan taps to
 * onClick, a scanned IMEI is appended to the note in onActivityResult, and leaving with an edited
 * note asks for confirmation first.
 */
package com.cydebex.lineman.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cydebex.lineman.BaseActivity;
import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ScannerActivity;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.lineman.utils.MpermissionManager;
import com.cydebex.scg.datasource.ChecklistDataSource;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.NetworkHandlerCallback;
import com.cydebex.scg.network.PatchNetworkHandlerCallback;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the action bar's title, back arrow, scan button and save label,
 * which renderActionBar wires to onClick.
 */
public class APNotesEditFragment extends BaseFragment implements OnClickListener {
    /**
     * Host activity, cached in onCreateView and onActivityCreated; the callbacks use it for
     * toasts, session timeouts and to freeze or unfreeze the screen.
     */
    private Activity activity;
    private EditText apNoteView;
    private APModel apModel;
    private SCGNetworkHandler handler;
    /**
     * Config values that ConfigAPRequestHandler copies from the server reply, keyed by the names
     * in overwriteApConfigKeys, and passes to saveAPRequest; no shown code clears it, so keys from
     * an earlier save by the same instance remain in it.
     */
    private Map<String, String> out;
    /**
     * Passed unchanged to saveAPRequest in the legacy chain.
     */
    private int configPriority;
    private static final String TAG = APNotesEditFragment.class.getCanonicalName();
    private final Logger log = Logger.getLogger(APNotesEditFragment.class);
    /**
     * Checklist steps recorded so far, taken from checklistItems[1]; UpdateAPDetailCallBack uses
     * it as the prefix of the checklist value it sends.
     */
    private String checkListSteps;
    /**
     * Step this edit belongs to, taken from checklistItems[0]; it stays null when fewer than two
     * checklist items were given, and then UpdateAPDetailCallBack sends the AP's own provision
     * checklist instead.
     */
    private String checklistStepName;
    /**
     * Created in onActivityCreated only when an activity is attached; used after a successful
     * legacy save to record the checklist step.
     */
    private ChecklistDataSource checklistSource;
    /**
     * Set once the note text changes; renderActionBar reads it so the save controls stay visible
     * when the action bar is rebuilt after an edit.
     */
    private boolean saveButtonFlag = false;
    /**
     * saveLabel, divider and menuDivider come from the action bar's custom view and stay null
     * until renderActionBar runs, hence the null checks in the text watcher.
     */
    private LinearLayout saveLabel;
    private ImageView divider;
    private ImageView menuDivider;

    private ProgressBar progressBar;


    /**
     * No-argument constructor for the framework; it sets no fields, so apModel, handler and out
     * stay null on an instance built this way.
     */
    public APNotesEditFragment() {

    }

    /**
     * Builds the editor for one AP; item must not be null because its config status is read here.
     * checklistItems is used only when it has at least two entries: index 0 is the step name,
     * index 1 the steps recorded so far.
     */
    public APNotesEditFragment(APModel item, String[] checklistItems) {
        // Kept through a rotation, which would recreate it without the values given here.
        setRetainInstance(true);
        log.debug(TAG + ", contructor,Start");
        handler = LinemanApplication.getInstance().getNetworkHandler();
        this.apModel = item;
        out = new HashMap<String, String>();

        boolean fl = ((checklistItems != null) && (checklistItems.length >= 2));

        if (fl) {
            checklistStepName = checklistItems[0];
            checkListSteps = checklistItems[1];
        }

        // A null config status gives the default priority 2; any other status is mapped by
        // LinemanUtils.getConfigStatusPriority.
        if (apModel.getConfigStatus() != null) {
            configPriority = LinemanUtils.getConfigStatusPriority(apModel.getConfigStatus());
        } else {
            configPriority = 2;
        }
        log.debug(TAG + ",contructor,End");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log.debug(TAG + ",onActivityCreated,Start");
        super.onActivityCreated(savedInstanceState);

        // onCreateView also sets activity; the checklist source is built here, against the
        // attached activity.
        activity = getActivity();


        if (activity != null)
            checklistSource = new ChecklistDataSource(activity);
        log.debug(TAG + ",onActivityCreated,End");
    }

    @Override
    public void onResume() {
        log.debug(TAG + ", onResume,Start");
        super.onResume();
        // Casts to AppCompatActivity and shows its support action bar, which carries the save,
        // back and scan controls.
        if (activity != null)
            ((AppCompatActivity) activity).getSupportActionBar().show();
        // Records this screen as the current one, both in a static field of LinemanActivity and in
        // the application object.
        LinemanActivity.currentlyShownFragment = Constants.FRAGMENT_AP_NOTES_EDIT;
        LinemanApplication.getInstance().setCurrentFragment(this);

        log.debug(TAG + ", onResume,End");
    }

    /**
     * Does nothing but log; the note comes from the APModel passed to the constructor rather than
     * from a load.
     */
    @Override
    public void loadData() {
        log.debug(TAG + ",loadData,Start");
        log.debug(TAG + ",loadData,End");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug(TAG + ",onCreateView,Start");
        View view = inflater.inflate(R.layout.noteseditlayout, container, false);
        activity = getActivity();
        setHasOptionsMenu(true);
        apNoteView = (EditText) view.findViewById(R.id.notebox);
        progressBar = (ProgressBar) view.findViewById(R.id.apNoteProgress);
        // Fills the editor before the watcher below is attached, so the initial text does not
        // count as an edit.
        if (apModel != null && apModel.getDescription() != null)
            apNoteView.setText(apModel.getDescription());

        // Any change marks the note as edited and reveals the save label and both dividers once
        // renderActionBar has found them.
        apNoteView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveButtonFlag = true;
                if (saveLabel != null)
                    saveLabel.setVisibility(View.VISIBLE);

                if (menuDivider != null)
                    menuDivider.setVisibility(View.VISIBLE);

                if (divider != null)
                    divider.setVisibility(View.VISIBLE);
            }
        });
        // Reset on every view creation; the instance is retained, so a flag left from an earlier
        // view would otherwise carry over.
        saveButtonFlag = false;

        log.debug(TAG + ",onCreateView,End");

        return view;
    }

    /**
     * Handles the tick menu item with the same empty check and request chains as the save label in
     * onClick, except that line breaks in the note are kept on this path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.note_edit_tick:
                log.debug(TAG + ",onClick,saveLabel,Start");
                // The text is trimmed, so a note such as "  \n " becomes "" and only shows the
                // enter_valid_note toast; nothing is sent.
                String textError = LinemanUtils.isNull(apNoteView.getText().toString()).trim();
                if (textError.isEmpty() || textError.trim().isEmpty()) {
                    Resources res = getResources();
                    if (res != null)
                        LinemanUtils.showToast(res.getString(R.string.enter_valid_note), activity);
                } else {
                    // The editor stays disabled and the screen frozen until a callback of the
                    // chosen request chain releases them.
                    disablebuttons();
                    progressBar.setVisibility(View.VISIBLE);
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).freezeScreen();

                    // Legacy chain: fetch the AP config first, then ConfigAPRequestHandler sends
                    // the save. The other chain sends the note with the AP's provision checklist
                    // in an UpdateAPDetail task handled by UpdateAPDetailCallBack.
                    if (!LinemanApplication.SVG_v_30) {
                        handler.configurationAPRequest(apModel, new ConfigAPRequestHandler(textError));
                    } else {
                        handler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), textError, apModel, apModel.getProvisionChecklist(), new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }

                log.debug(TAG + ",onClick,saveLabel,End");
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returning true consumes the tick item; every other item goes to the superclass.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        log.debug(TAG + ",onCreateOptionsMenu,Start");
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added earlier, so only the custom action bar view from renderActionBar is
        // shown.
        menu.clear();

        renderActionBar();
    }

    /**
     * Save validates and sends the note, the title and back arrow both leave through
     * performCancelHandling, and the scan button asks before opening the scanner.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        log.debug(TAG + ",onClick,Start,Id=" + id);

        switch (id) {
            case R.id.saveLabel:
                log.debug(TAG + ",onClick,saveLabel,Start");
                String textError = LinemanUtils.isNull(apNoteView.getText().toString()).trim();
                if (textError.isEmpty() || textError.trim().isEmpty()) {
                    Resources res = getResources();
                    if (res != null)
                        LinemanUtils.showToast(
                                res.getString(R.string.enter_valid_note), activity);
                } else {

                    try {
                        // Flattens the note to one line before sending: "pole 4\nnorth side"
                        // becomes "pole 4 north side".
                        textError = textError.replaceAll("\n", " ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    disablebuttons();

                    progressBar.setVisibility(View.VISIBLE);

                    // Freezes only when the host is a LinemanActivity.
                    if (activity != null && ((activity instanceof LinemanActivity)))
                        ((LinemanActivity) activity).freezeScreen();

                    if (!LinemanApplication.SVG_v_30) {
                        handler.configurationAPRequest(apModel, new ConfigAPRequestHandler(textError));
                    } else {
                        // After Ap_Updation( Config -> Save), finally made calls to UpdateApDetail API with provision_checkList.
                        handler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), textError, apModel, apModel.getProvisionChecklist(), new UpdateAPDetailCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

                    }
                }

                log.debug(TAG + ",onClick,saveLabel,End");
                break;

            // Tapping the title acts like the back arrow: leave, asking first when the note was
            // changed.
            case R.id.prefLabel:
                log.debug(TAG + ",onClick,prefLabel,Start");
                performCancelHandling();

                log.debug(TAG + ",onClick,prefLabel,End");
                break;
            case R.id.back_button:
                log.debug(TAG + ",onClick,back_button,Start");
                performCancelHandling();
                log.debug(TAG + ",onClick,back_button,End");
                break;
            // Asks whether to scan an IMEI; Yes closes the dialog and starts the permission check
            // in startScanner, No only closes the dialog.
            case R.id.notes_setting:

                Resources res = getResources();
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(R.layout.swipe_dialogs);
                TextView dilog_title = (TextView) dialog
                        .findViewById(R.id.dilog_title);
                if (res != null) {
                    dilog_title.setText(res.getString(R.string.dialog_alert));
                }
                TextView msg = (TextView) dialog
                        .findViewById(R.id.dialog_message);
                msg.setText("Scan IMEI ?");

                Button cancel = (Button) dialog.findViewById(R.id.btn_one);
                cancel.setText(R.string.dialog_no);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                Button ok = (Button) dialog.findViewById(R.id.btn_two);
                ok.setVisibility(View.VISIBLE);
                ok.setText(R.string.dialog_yes);
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        startScanner();
                    }
                });

                dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                dialog.show();
                break;
        }
    }

    /**
     * Opens ScannerActivity only once MpermissionManager reports the camera permission granted; a
     * plain denial does nothing, and a denial with never-ask-again shows a snackbar instead.
     */
    void startScanner(){
        MpermissionManager.getInstance().checkPermission(getActivity(), new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.CAMERA}, new MpermissionManager.PermissionCallback() {
            @Override
            public void permissionDeniedWithNeverAskAgain() {
                MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");
            }

            @Override
            public void permissionAllowed() {
                Intent params = new Intent(APNotesEditFragment.this.getActivity(), ScannerActivity.class);
                // Extras read by ScannerActivity; request code 0 is what onActivityResult checks
                // to match the result to this launch.
                params.putExtra("SCAN_MODES", new int[]{39, 128});
                params.putExtra("AP_SEARCH_KEY", "toolbelt");
                params.putExtra("notes", true);
                APNotesEditFragment.this.startActivityForResult(params, 0);
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * Acts only on request code 0 with result code 0 and a non-null intent, and appends the
     * scanned value after a space: text "rack 3" and extra "12345" give "rack 3 12345". A bundle
     * with no "imei" entry appends the text "null", and the change fires the text watcher, marking
     * the note as edited.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0 && resultCode == 0 && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String imei = bundle.getString("imei");
                String apnote = apNoteView.getText().toString();
                apNoteView.setText(apnote+" "+imei);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Closes the drawer, then either leaves at once or asks to discard changes. The test is
     * containment, not equality: description "north pole mount" with text "north" counts as
     * unchanged, and so does an empty editor, since every string contains "". With no description,
     * leaving always asks.
     */
    private void performCancelHandling() {
        log.debug(TAG + ",performCancelHandling,Start");
        ((LinemanActivity) getActivity()).closeDrawer();
        Resources res = getResources();
        // ask before discarding, unless the text was not edited
        if (!(apModel != null && apModel.getDescription() != null && apNoteView != null && apNoteView.getText() != null && apModel.getDescription().contains(apNoteView.getText()))) {


            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(R.layout.swipe_dialogs);
            TextView dilog_title = (TextView) dialog
                    .findViewById(R.id.dilog_title);
            if (res != null) {
                dilog_title.setText(res.getString(R.string.dialog_alert));
            }
            TextView msg = (TextView) dialog
                    .findViewById(R.id.dialog_message);
            msg.setText(R.string.dialog_discard_changes);

            Button cancel = (Button) dialog.findViewById(R.id.btn_one);
            cancel.setText(R.string.dialog_no);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            Button ok = (Button) dialog.findViewById(R.id.btn_two);
            ok.setVisibility(View.VISIBLE);
            ok.setText(R.string.dialog_yes);
            // Yes closes the dialog and pops this screen; No only closes the dialog and keeps the
            // edits in place.
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    moveTofrgment();
                }
            });

            dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            dialog.show();
        } else {
            moveTofrgment();
        }

        log.debug(TAG + ",performCancelHandling,End");
    }

    /**
     * Returns to the previous screen by popping the fragment back stack; it does nothing when
     * detached, and any exception from the pop is printed and ignored.
     */
    private void moveTofrgment() {
        log.debug(TAG + ",moveTofrgment,Start");
        try {
            FragmentActivity activity = getActivity();
            if (activity != null && activity.getSupportFragmentManager() != null)
                activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.debug(TAG + ",moveTofrgment,End");
    }

    @Override
    public void onDestroyView() {
        log.debug(TAG + ",onDestroyView,Start");
        super.onDestroyView();
        // Hides the soft keyboard through the editor's window token as the view goes away.
        if (activity != null)
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            apNoteView.getWindowToken(), 0);
        log.debug(TAG + ",onDestroyView,End");

    }

    /**
     * enablebuttons and disablebuttons toggle only the note editor, so the text cannot change
     * while a save request is running.
     */
    private void enablebuttons() {
        log.debug(TAG + ",enablebuttons,Start");
        apNoteView.setEnabled(true);
        log.debug(TAG + ",enablebuttons,End");
    }

    private void disablebuttons() {
        log.debug(TAG + ",disablebuttons,Start");
        apNoteView.setEnabled(false);
        log.debug(TAG + ",disablebuttons,End");
    }

    /**
     * Callback for the saveAPRequest call started by ConfigAPRequestHandler and the last step of
     * the legacy chain: it re-enables the editor, reports the outcome, leaves the screen on
     * success and unfreezes the screen.
     */
    public class SaveAPRequestHandler implements NetworkHandlerCallback {

        @Override
        public void onSuccess(String response) {
            log.debug(TAG + ",SaveAPRequestHandler,onSuccess,Start");
            enablebuttons();

            progressBar.setVisibility(View.GONE);

            Resources res = getResources();
            try {
                JSONObject jresponse = new JSONObject(response);
                Log.i(TAG, jresponse.toString());
                // A "success" key that is present but null or false is checked for a session error
                // first; getBoolean also accepts the strings "true" and "false" and throws on
                // other values, which lands in the catch below.
                if (jresponse.has("success") && (jresponse.isNull("success") || !jresponse.getBoolean("success"))) {
                    String error = jresponse.isNull("noSession") ? null : jresponse.getString("noSession");
                    if (activity != null && error != null
                            && (error.equals("__no_session__"))) {
                        ((BaseActivity) activity).sessionTimeOut();
                        // The return still runs the finally block, so the screen is unfrozen after
                        // sessionTimeOut.
                        return;
                    }

                }
                // getString turns a boolean true into "true", which Boolean.valueOf accepts
                // without regard to case; a missing "success" key throws JSONException, which is
                // only logged.
                if (Boolean.valueOf(jresponse.getString("success"))) {
                    if (res != null)
                        LinemanUtils.showToast(res.getString(R.string.ap_details_updated), activity);
                    // Pops the screen, then records the checklist step against the AP's MAC
                    // address, but only when the AP has a description.
                    moveTofrgment();
                    if (apModel.getDescription() != null) {
                        checklistSource.insertOrUpdateChecklistRecord(apModel.getApMac(), checklistStepName);
                    }
                } else {
                    if (activity != null && res != null) {
                        LinemanUtils.showToast(res.getString(R.string.error_saving_ap_details), activity);
                    }
                }
            } catch (Exception e) {
                log.error(TAG
                        + ",SaveAPRequestHandler,onSuccess,Exception="
                        + e.getMessage());
                if (e.getMessage() != null)
                    Log.d(TAG, e.getMessage());
            } finally {
                // Runs on every exit of the try block, including parse errors and the
                // session-timeout return, and unfreezes when an activity is attached.
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).deFreezeScreen();
            }

            log.debug(TAG + ",SaveAPRequestHandler,onSuccess,Start");
        }

        /**
         * Parses a non-null error body to detect an expired session, whose shape depends on the
         * API mode: legacy sends noSession "__no_session__" with success not true, the other mode
         * sends errorType "No active session". A session error calls sessionTimeOut and returns;
         * any other body, including one that is not JSON, falls through to the generic handling
         * below.
         */
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {


            if (content != null) {
                try {
                    JSONObject jresponse = new JSONObject(content);
                    Activity activity = getActivity();
                    if (activity != null && (activity instanceof BaseActivity)) {

                        if (!LinemanApplication.SVG_v_30) {
                            String err = jresponse.isNull("noSession") ? null : jresponse.getString("noSession");
                            boolean success = jresponse.isNull("success") ? false : jresponse.getBoolean("success");
                            if (err != null && (err.equals("__no_session__") && !success)) {
                                ((BaseActivity) activity).sessionTimeOut();
                                return;
                            }
                        } else {
                            String err = jresponse.isNull("errorType") ? null : jresponse.getString("errorType");
                            if (err != null && (err.equals("No active session"))) {
                                ((BaseActivity) activity).sessionTimeOut();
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

            try {
                log.debug(TAG + ",SaveAPRequestHandler,onFailure,Start,statusCode=" + statusCode);
                // The editor and progress bar are touched only while the fragment is attached; the
                // toast text comes from getMessageForErrorCode, given the status code and
                // error_saving_ap_details.
                if (isAdded()) {
                    enablebuttons();
                    progressBar.setVisibility(View.GONE);
                    LinemanUtils.showToast(LinemanUtils
                            .getMessageForErrorCode(statusCode,
                                    R.string.error_saving_ap_details), activity);
                }
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).deFreezeScreen();
                log.debug(TAG + ",SaveAPRequestHandler,onFailure,End");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }


    /**
     * Callback for the UpdateAPDetail task started by a save in SVG_v_30 mode. When the note
     * update succeeds and the AP has a description, it sends a second UpdateAPDetail request with
     * that description and the checklist value, and that second request's callback leaves the
     * screen.
     */
    public class UpdateAPDetailCallBack implements PatchNetworkHandlerCallback {

        @Override
        public void onSuccess(HttpResponse response) {

            // Re-enables the editor as soon as the first request succeeds; the screen stays frozen
            // until the second request completes.
            enablebuttons();
            final Resources res = getResources();

            try {
                if (apModel.getDescription() != null) {
                    // Appends "<step>:YES," to the recorded steps, so steps "a:YES," and step "b"
                    // give "a:YES,b:YES,". Opened outside a checklist, the AP's own steps are sent
                    // unchanged. This second request sends apModel.getDescription(), not the
                    // entered text.
                    final String checklistValue = checklistStepName == null ? apModel.getProvisionChecklist() : checkListSteps + checklistStepName + ":" + "YES" + ",";
                    handler.new UpdateAPDetail(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), apModel.getZoneName(), apModel.getApGroupId(), apModel.getDescription(), apModel, checklistValue,
                            new PatchNetworkHandlerCallback() {
                                // Both outcomes of the second request are handled the same way:
                                // pop the screen, show ap_details_updated, hide the progress bar
                                // and unfreeze.
                                @Override
                                public void onSuccess(HttpResponse response) {
                                    moveTofrgment();
                                    if (res != null) {
                                        LinemanUtils.showToast(res.getString(R.string.ap_details_updated), activity);
                                    }

                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);
                                    if (activity != null && (activity instanceof BaseActivity)) {
                                        ((BaseActivity) activity).deFreezeScreen();
                                    }
                                }

                                @Override
                                public void onFailure(HttpResponse response) {
                                    moveTofrgment();
                                    if (res != null) {
                                        LinemanUtils.showToast(res.getString(R.string.ap_details_updated), activity);
                                    }

                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);

                                    if (activity != null && (activity instanceof BaseActivity)) {
                                        ((BaseActivity) activity).deFreezeScreen();
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            } catch (Exception e) {
                log.error(TAG
                        + ",SaveAPRequestHandler,onSuccess,Exception="
                        + e.getMessage());
                if (res != null)
                    LinemanUtils.showToast(res.getString(R.string.error_saving_ap_details), activity);
                if (e.getMessage() != null)
                    Log.d(TAG, e.getMessage());
                if (activity != null && (activity instanceof BaseActivity)) {
                    ((BaseActivity) activity).deFreezeScreen();
                }
            } finally {
                // Runs as soon as the second request has been queued, so the bar is hidden while
                // that request is still running; it also runs when the description is null and no
                // second request is sent.
                progressBar.setVisibility(View.GONE);
            }
        }


        /**
         * Failure of the first request: re-enables the editor if attached and unfreezes, then in
         * the finally block shows the message for the HTTP status and hides the bar.
         */
        @Override
        public void onFailure(HttpResponse response) {
            try {
                if(isAdded()){
                    enablebuttons();
                }

                if(getActivity() != null)
                    ((BaseActivity)getActivity()).deFreezeScreen();
                log.debug(TAG + ",SaveAPRequestHandler,onFailure,End");
            } catch(Exception e){
                Log.d(TAG, e.toString());
            } finally {
                // A null response skips the toast; otherwise the status code from the status line
                // selects the message, with error_saving_ap_details passed alongside.
                if (response != null)
                    LinemanUtils.showToast(LinemanUtils.getMessageForErrorCode(response.getStatusLine().getStatusCode(),R.string.error_saving_ap_details),activity);
                progressBar.setVisibility(View.GONE);
                if(getActivity() != null)
                    ((BaseActivity)getActivity()).deFreezeScreen();

            }
        }
    }


    /**
     * Callback for configurationAPRequest in legacy mode; it holds the note until the config reply
     * arrives, because the save request that carries the note is sent only after the config comes
     * back.
     */
    public class ConfigAPRequestHandler implements NetworkHandlerCallback {
        /**
         * Note as captured when the save started; on the save-label path its newlines are already
         * replaced by spaces.
         */
        private String notetext;

        public ConfigAPRequestHandler(String note) {
            notetext = note;
        }

        @Override
        public void onSuccess(String response) {
            // Hides the progress bar as soon as the config reply arrives, before a save request
            // may follow.
            progressBar.setVisibility(View.GONE);

            log.debug(TAG + ",ConfigAPRequestHandler,onSuccess,Start");
            try {
                JSONObject jresponse = new JSONObject(response);
                if (jresponse.has("success") && (jresponse.isNull("success") || !jresponse.getBoolean("success"))) {
                    String error = jresponse.isNull("noSession") ? null : jresponse.getString("noSession");
                    if (activity != null && error != null
                            && (error.equals("__no_session__"))) {
                        ((BaseActivity) activity).sessionTimeOut();
                        return;
                    }

                }
                // Copies only keys listed in data.overwriteApConfigKeys from data.config into out:
                // keys ["a","b"] with config {"a":"1"} add a=1, and the lookup of "b" throws and
                // is skipped.
                if (Boolean.valueOf(jresponse.getString("success"))) {
                    JSONObject jsonObjectData = jresponse.getJSONObject("data");
                    JSONArray overWriteArray = jsonObjectData.getJSONArray("overwriteApConfigKeys");
                    JSONObject configObject = jsonObjectData.getJSONObject("config");
                    for (int i = 0; i < overWriteArray.length(); i++) {
                        String key = overWriteArray.getString(i);
                        try {
                            String value = configObject.getString(key);
                            if (value != null)
                                out.put(key, value);
                        } catch (Exception e) {
                        }
                    }
                    // Sends notetext rather than the current editor text, with the AP's fields,
                    // configPriority and the copied values; SaveAPRequestHandler handles the
                    // result.
                    handler.saveAPRequest(apModel.getDeviceName(), apModel.getDeviceGps(), apModel.getModel(), notetext, apModel, configPriority, new SaveAPRequestHandler(), out, apModel.getZoneName());
                } else {
                    // A reply whose success is not true shows error_saving_ap_details and
                    // unfreezes the screen; no save request is sent.
                    if (activity != null) {
                        Resources res = activity.getResources();
                        if(res != null)
                            LinemanUtils.showToast(res.getString(R.string.error_saving_ap_details),activity);
                        ((BaseActivity) activity).deFreezeScreen();
                    }
                }
            } catch (Exception e) {
                log.error(TAG
                        + ",ConfigAPRequestHandler,onSuccess,Exception="
                        + e.getMessage());
                e.printStackTrace();
                if (activity != null) {
                    Resources res = activity.getResources();
                    if(res != null)
                        LinemanUtils.showToast(res.getString(R.string.error_saving_ap_details),activity);
                    ((BaseActivity) activity).deFreezeScreen();
                }
            }
            log.debug(TAG + ",ConfigAPRequestHandler,onSuccess,End");
        }

        /**
         * Uses the same session detection as SaveAPRequestHandler.onFailure; otherwise it hides
         * the progress bar, shows error_saving_ap_details and unfreezes the screen.
         */
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

            if(content != null) {
                try {
                    JSONObject jresponse = new JSONObject(content);
                    Activity activity = getActivity();
                    if(activity != null && (activity instanceof BaseActivity)) {

                        if(!LinemanApplication.SVG_v_30) {
                            String err = jresponse.isNull("noSession") ? null : jresponse.getString("noSession");
                            boolean success = jresponse.isNull("success") ? false : jresponse.getBoolean("success");
                            if(err != null && (err.equals("__no_session__") && !success)) {
                                ((BaseActivity)activity).sessionTimeOut();
                                return;
                            }
                        } else {
                            String err = jresponse.isNull("errorType") ? null : jresponse.getString("errorType");
                            if(err != null && (err.equals("No active session"))){
                                ((BaseActivity) activity).sessionTimeOut();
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

            try {
                log.debug(TAG
                        + ",ConfigAPRequestHandler,onFailure,Start,statusCode="
                        + statusCode);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (activity != null) {
                    Resources res = activity.getResources();
                    if(res != null)
                        LinemanUtils.showToast(res.getString(R.string.error_saving_ap_details),activity);
                    ((BaseActivity) activity).deFreezeScreen();
                }
                log.debug(TAG + ",ConfigAPRequestHandler,onFailure,End");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Makes notes_settings_action the action bar's only content, puts the device name in the title
     * label and wires title, back arrow, scan button and save label to onClick. It keeps the save
     * label and dividers in fields for the text watcher, and does nothing when no activity is
     * cached.
     */
    public void renderActionBar() {
        if (activity != null) {
            ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();
            actionbar.setCustomView(R.layout.notes_settings_action);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            if (apModel != null)
                ((TextView) actionbar.getCustomView().findViewById(R.id.prefLabel)).setText(apModel.getDeviceName());
            ((TextView) actionbar.getCustomView().findViewById(R.id.prefLabel)).setOnClickListener(APNotesEditFragment.this);
            final ImageView imageView = ((ImageView) actionbar.getCustomView().findViewById(R.id.back_button));
            imageView.setOnClickListener(APNotesEditFragment.this);
            ((Button) actionbar.getCustomView().findViewById(R.id.notes_setting)).setOnClickListener(APNotesEditFragment.this);
            final TextView prefLabel = ((TextView) actionbar.getCustomView().findViewById(R.id.prefLabel));
            prefLabel.setOnClickListener(APNotesEditFragment.this);
            menuDivider = ((ImageView) actionbar.getCustomView().findViewById(R.id.menu_divider));
            saveLabel = ((LinearLayout) actionbar.getCustomView().findViewById(R.id.saveLabel));
            divider = ((ImageView) actionbar.getCustomView().findViewById(R.id.divider));

            // Shows the save controls again when the note was edited before this rebuild;
            // otherwise they keep the visibility set in the layout.
            if (saveButtonFlag) {
                menuDivider.setVisibility(View.VISIBLE);
                saveLabel.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }

            saveLabel.setOnClickListener(APNotesEditFragment.this);

            final View parent = (View) imageView.getParent();
            parent.post(new Runnable() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                public void run() {
                    final Rect r = new Rect();
                    prefLabel.getHitRect(r);
                    // Widens prefLabel's tap area by 100 pixels on each side: hit rect
                    // (10,5,90,45) becomes (-90,-95,190,145), and taps in that area of the back
                    // arrow's parent go to prefLabel.
                    r.left -= 100;
                    r.right += 100;
                    r.top -= 100;
                    r.bottom += 100;
                    parent.setTouchDelegate(new TouchDelegate(r, prefLabel));
                }
            });


        }
    }

}
