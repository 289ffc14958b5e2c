/*
 * Shows one stored test result for editing. The id from the launching intent is looked up through
 * DBOperationAsyncTask, and when the first row arrives, setValues fills the screen, starts a
 * background read of the report file and schedules the image load. The loaded TestResult is kept
 * in the result field, and renaming, changing the picture, opening the map and deleting all act on
 * it. Leaving through the home button, the back key or the back-to-projects view runs
 * checkForTitleUpdate, which saves a non-blank name and reopens ProjectDetailActivity. A new
 * picture comes back through onActivityResult, which stores its path and reloads the image.
 */
package com.cydebex.speedflex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.FetchImageTask;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.async.SendMailClass;
import com.cydebex.speedflex.database.DBOperationAsyncTask;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Constants;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ProjectDetailEditActivity extends SuperActivity implements
        View.OnClickListener {

    private final Logger log = Logger.getLogger(ProjectDetailActivity.class);

    TestResultDataSource datasource;

    private EditText title;
    private ImageView testResultPic;
    private SendMailClass mSendmailTask;
    /**
     * Set when camera permission is granted; cameraPath is the full path the camera was asked to
     * write to, and onActivityResult reads it back for a camera request.
     */
    protected String fileName;
    protected String cameraPath;

    /**
     * Null until the first query returns a row; checkForTitleUpdate, onDeleteResult and
     * onActivityResult check for null before using it.
     */
    private TestResult result = null;
    /**
     * Shown when a delete is confirmed and dismissed by the delete listener once the database
     * replies.
     */
    private ProgressDialog mProgressDialog;


    /**
     * Id from the intent extra "id", or -1 when the extra is absent.
     */
    private int mResultID;

    private ActionBar actionBar;
    /**
     * Created with the activity, so the image-loader runnables posted to it run on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectdetail_edit);
        actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.ruckus_orange_color)));
        // Looks up the framework's action-bar title view by resource name; getIdentifier returns 0
        // when no such id exists, so the title is only recolored when the platform provides it.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");
        if (titleId > 0) {
            TextView titleTextView = (TextView) findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);

            }
        }

        ImageView icon = (ImageView) findViewById(android.R.id.home);
        icon.setPadding(15, 0, 0, 0);
        if (getIntent() == null) {
            finish();

        }
        mResultID = getIntent().getIntExtra("id", -1);

        // Any id of 0 or more triggers the load; the -1 default closes the screen instead.
        if (mResultID > -1) {
            datasource = TestResultDataSource
                    .getDataSource(getApplicationContext());
            getEntries(false, mResultID);
        } else {
            finish();
        }

        // Keeps the keyboard hidden on entry even though the screen holds an editable title field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * b selects the query: true sends query 1 with no id, false sends query 3 restricted to the
     * given id, which is the only form used here. An empty or null reply leaves the screen
     * unfilled; otherwise the first row becomes result, is marked checked and is shown.
     */
    private void getEntries(boolean b, int id) {
        DBOperationAsyncTask asyncTask = new DBOperationAsyncTask(
                getApplicationContext(), new DBListener() {

            @Override
            public void onReceive(ArrayList<TestResult> results) {

                if (results == null || results.size() == 0)
                    return;
                result = results.get(0);
                result.setChecked(true);
                setValues();


            }
        });
        QueryParam q = new QueryParam();
        if (b) {
            q.queryID = 1;
        } else {
            q.queryID = 3;
            q.columnId = id;
        }
        asyncTask.execute(q);
    }

    /**
     * Requires result to be set, since almost every line reads from it; it is only called from the
     * load listener after the empty check.
     */
    protected void setValues() {

        final TextView readings = (TextView) findViewById(R.id.testdetails);

        TextView srcText = (TextView) findViewById(R.id.src_txt);
        TextView dstText = (TextView) findViewById(R.id.dest_txt);
        TextView infoText = (TextView) findViewById(R.id.infotxt);
        TextView pckLossText = (TextView) findViewById(R.id.pckLoss);
        TextView protocolText = (TextView) findViewById(R.id.protocoltxt);
        TextView dateText = (TextView) findViewById(R.id.datetxt);
        TextView latText = (TextView) findViewById(R.id.lattxt);
        // Tapping the coordinates opens the map screen for this result.
        latText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startMapScreen();
            }
        });

        title = (EditText) findViewById(R.id.edittexttitle);
        // ORs the no-suggestions flag into the existing input type, so the other flags from the
        // layout are kept.
        title.setInputType(title.getInputType()
                | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        title.clearFocus();
        printResult();
        final String path = result.getFilepath();
        // With no report file path, the readings view keeps its layout text and no background read
        // starts.
        if (path != null) {
            Toast.makeText(ProjectDetailEditActivity.this,
                    "Loading Detailed Report...", Toast.LENGTH_LONG).show();
            // The file is read on a separate thread, one char at a time, and the text is handed to
            // the view through runOnUiThread because views may only be changed on the main thread.
            // Any exception, such as a missing file, ends the thread with no message, and the
            // readings stay as they were.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        File file = new File(path);
                        FileReader fileReader = new FileReader(file);
                        try {
                        final StringBuffer stringBuffer = new StringBuffer();
                        int keyContaint = 0;
                        while ((keyContaint = fileReader.read()) != -1) {
                            stringBuffer.append((char) keyContaint);
                        }
                        ProjectDetailEditActivity.this
                                .runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        readings.setText(stringBuffer.toString());
                                    }
                                });

                        } finally {
                        // Closes the reader whether the read finished or threw.
                        fileReader.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();

        }

        title.setText(result.getName());
        srcText.setText(result.getSrc_ip());
        dstText.setText(result.getDest_ip());
        actionBar.setTitle("Edit " + result.getName());
        // Units are appended straight after the value, so a reading of 12.5 shows as "12.5Mbps"
        // and a loss of 3 shows as "3%".
        infoText.setText(result.getReadingsSignalStrength() + "Mbps");
        pckLossText.setText(result.getSpeed_pktloss() + "%");
        protocolText.setText(result.getProtocol()
                .toUpperCase(Locale.getDefault()));

        String date = result.getDate();
        StringBuffer dateBuffer = new StringBuffer(date);

        // The second insert index counts the slash already added: "aabbcccc" becomes "aa/bbcccc"
        // and then "aa/bb/cccc". Dates shorter than four characters make the second insert throw.
        dateBuffer.insert(2, "/");
        dateBuffer.insert(5, "/");

        String time = result.getTime();
        StringBuffer timeBuffer = new StringBuffer(time);
        // Each replace swaps exactly one character, so the length is unchanged: "hh.mm.ss" becomes
        // "hh:mm:ss".
        timeBuffer.replace(2, 3, ":");
        timeBuffer.replace(5, 6, ":");

        dateText.setText(dateBuffer.toString() + ", " + timeBuffer.toString());

        // The coordinates are underlined through HTML so they read as a link, matching the click
        // listener above; &deg; adds the degree sign.
        latText.setText(Html.fromHtml("<u>" + result.getLatitude() + "&deg;"
                + ", " + result.getLongitude() + "&deg;" + "</u>"));

        testResultPic = (ImageView) findViewById(R.id.test_pic);
        testResultPic.setOnClickListener(this);
        // Only a non-empty image path starts a load, and the FetchImageTask is posted to run 50 ms
        // later on the handler.
        if (!result.getImagepath().equalsIgnoreCase("")) {

            final String imagepath = result.getImagepath();

            if (imagepath != null) {

                final FetchImageTask loader = new FetchImageTask(this,
                        testResultPic, imagepath);

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        loader.execute();
                    }
                }, 50L);

            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home saves a changed name before closing. A blank name only shows a toast, and the
        // screen still closes.
        if (item.getItemId() == android.R.id.home) {
            checkForTitleUpdate();
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_delete) {
            // false asks for this single result to be deleted, not the whole list.
            onDeleteResult(false,
                    getString(R.string.delete_title),
                    getString(R.string.delete_message));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Writes every field of result to the debug log; it needs result to be non-null.
     */
    private void printResult() {
        log.debug("Date" + result.getDate());
        log.debug("Destination IP : " + result.getDest_ip());
        log.debug("File Path : " + result.getFilepath());
        log.debug("Frequency : " + result.getFrequency());
        log.debug("Function : " + result.getFunction());
        log.debug("Latitude : " + result.getLatitude());
        log.debug("Link : " + result.getLink());
        log.debug("Longitude : " + result.getLongitude());
        log.debug("Name : " + result.getName());
        log.debug("Protocol : " + result.getProtocol());
        log.debug("Readings RSSI : " + result.getReadingsRSSI());
        log.debug("Readings Signal Strength : "
                + result.getReadingsSignalStrength());
        log.debug("SDK Speed : " + result.getSdkspeed());
        log.debug("Speed Pkt loss : " + result.getSpeed_pktloss());
        log.debug("Src ip : " + result.getSrc_ip());
        log.debug("Time : " + result.getTime());
        log.debug("ID : " + result.get_id());
    }

    /**
     * Yes saves the name and closes; No closes without saving.
     */
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                ProjectDetailEditActivity.this);

        alertDialog.setTitle(getString(R.string.save_data_title));
        alertDialog
                .setMessage(getString(R.string.save_data_message));

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkForTitleUpdate();
                        finish();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        alertDialog.show();
    }

    /**
     * The trim applies only to the blank check. The stored name keeps its spaces, so "  Lab 1 " is
     * saved as typed. A blank name shows a toast and nothing is saved. A non-blank name is saved,
     * and this screen is replaced by the detail screen.
     */
    private void checkForTitleUpdate() {

        if (title == null || result == null) {
            return;
        }
        if (title.getText().toString().trim().length() == 0) {
            Toast.makeText(ProjectDetailEditActivity.this,
                    "Please provide name!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(getApplicationContext(), "Data Saved...",
                    Toast.LENGTH_SHORT).show();
            updateTitle(result.get_id(), title.getText().toString());
            launchDetailActivity();

        }
    }

    /**
     * Sends query 5 with the id and the new name. The listener ignores the reply, so nothing here
     * reports a failed write.
     */
    private void updateTitle(int id, String title) {
        DBOperationAsyncTask asyncTask = new DBOperationAsyncTask(
                getApplicationContext(), new DBListener() {

            @Override
            public void onReceive(ArrayList<TestResult> results) {

            }
        });
        QueryParam q = new QueryParam();
        q.queryID = 5;
        q.columnId = id;
        q.title = title;
        asyncTask.execute(q);
    }

    /**
     * finish only marks this activity to close, so the start that follows still runs from it and
     * the detail screen replaces this one.
     */
    private void launchDetailActivity() {

        Intent projectDetailIntent = new Intent(getApplicationContext(),
                ProjectDetailActivity.class);
        projectDetailIntent.putExtra("id", result.get_id());

        finish();
        startActivity(projectDetailIntent);
    }

    /**
     * Opens the map for this result and leaves this screen on the back stack; it needs result to
     * be loaded.
     */
    public void startMapScreen() {
        Intent projectDetailIntent = new Intent(getApplicationContext(),
                SpeedFlexMapActivity.class);
        projectDetailIntent.putExtra("id", result.get_id());
        startActivity(projectDetailIntent);
    }

    @Override
    public void onClick(View v) {
        // This branch only saves, and a non-blank name also closes the screen through
        // launchDetailActivity. The back-to-projects branch always finishes, even if saving was
        // refused.
        if (v.getId() == R.id.to_testresults) {
            checkForTitleUpdate();

        } else if (v.getId() == R.id.backToProjects) {
            checkForTitleUpdate();
            finish();

        } else if (v.getId() == R.id.test_pic) {

            onAddPhotoClick(result);

        }
    }

    /**
     * Cancels a running mail task, if one exists, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mSendmailTask != null) {
            mSendmailTask.cancel(true);
            mSendmailTask.cancelTask();
        }
        super.onDestroy();
    }

    /**
     * Builds a multi-attachment HTML share intent with the URIs in the order filepath, uri,
     * filepath2, then lets the user pick the app.
     */
    private void sendMail(Uri uri, Uri filepath, Uri filepath2) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Contoso Test Report");
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        Html.fromHtml("\n\n-Powered by Contoso Networks"));
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        fileUris.add(filepath);
        fileUris.add(uri);
        fileUris.add(filepath2);

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                fileUris);

        startActivity(Intent.createChooser(sendIntent,
                "Send mail..."));
    }

    /**
     * Shows a two-row chooser. Position 0 starts the camera and any other row opens the gallery,
     * and each choice first dismisses the dialog.
     */
    public void onAddPhotoClick(TestResult testResult) {

        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.listviewdialog, null,
                false);

        ArrayList<String> arr = new ArrayList<String>();
        arr.add(getString(R.string.cameraText));
        arr.add(getString(R.string.galleryText));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.choose_photo_row, arr);
        final ListView listview = (ListView) dialogView
                .findViewById(R.id.listviewdialog);
        listview.setAdapter(adapter);

        dialog.setContentView(dialogView);
        dialog.setTitle("Select");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                dialog.dismiss();
                if (position == 0) {

                    // The camera path runs only when external storage is mounted; otherwise
                    // tapping the camera row does nothing.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // If permission is refused nothing happens, and if it is refused for good
                        // a snackbar explains that the camera permission is needed. Only
                        // permissionAllowed goes on to capture.
                        MpermissionManager.getInstance().checkPermission(ProjectDetailEditActivity.this, new MpermissionManager.PermissionType[]{MpermissionManager.PermissionType.CAMERA}, new MpermissionManager.PermissionCallback() {
                            @Override
                            public void permissionDenied() {

                            }

                            @Override
                            public void permissionDeniedWithNeverAskAgain() {
                                MpermissionManager.getInstance().showSnakBarPermissionAlert("Camera Permission needed !");
                            }

                            @Override
                            public void permissionAllowed() {

                                // The name comes from the current time in milliseconds, for
                                // example "1700000000000.jpg". mkdir creates only the last folder
                                // level, and the camera is told through EXTRA_OUTPUT to write the
                                // full image to that file.
                                fileName = String.valueOf(System
                                        .currentTimeMillis()) + ".jpg";
                                File folder = new File(Constants.DATA_DIR_PATH);
                                boolean folder_check = folder.exists();
                                if (!folder_check) {
                                    folder.mkdir();
                                }
                                File image = new File(folder, fileName);
                                Intent takePictureIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(image));
                                // Kept in a field because onActivityResult has to know where the
                                // camera wrote the image.
                                cameraPath = image.getAbsolutePath();

                                startActivityForResult(takePictureIntent, Constants.CAMERA_REQUEST_CODE);
                            }
                        })
                        ;

                    }
                } else {
                    // Opens the system picker for images in shared external storage; the chosen
                    // item's URI comes back in onActivityResult.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, Constants.GALLERY_REQUEST_CODE);
                }

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture leaves everything unchanged.
        if (resultCode == RESULT_OK) {

            String selectedImagePath = null;
            if (requestCode == Constants.GALLERY_REQUEST_CODE) {

                // If gallery photo selected
                if (data != null) {
                    // A gallery result gives a content URI, which getFilePath turns into a file
                    // path.
                    Uri selectedImage = data.getData();
                    selectedImagePath = getFilePath(selectedImage);
                }

            } else if (requestCode == Constants.CAMERA_REQUEST_CODE) {

                if (cameraPath != null) {
                    selectedImagePath = cameraPath;
                }
            }

            // Stops when no path was obtained or no result is loaded, so nothing is saved to the
            // database.
            if (selectedImagePath == null || result == null) {
                return;
            }
            String imagepath = selectedImagePath.toString();
            // Updates the in-memory result and the database before the image is redrawn from the
            // new path.
            result.setImagepath(imagepath);
            updateProfileImage(result.get_id(), imagepath);

            if (!result.getImagepath().equalsIgnoreCase("")) {

                final String imagepath1 = result.getImagepath();

                if (imagepath1 != null) {

                    final FetchImageTask loader = new FetchImageTask(this,
                            testResultPic, imagepath1);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            loader.execute();
                        }
                    }, 50L);

                }
            }
        }

    }

    /**
     * Sends query 6 with the id and the new image path; the reply is ignored.
     */
    private void updateProfileImage(int id, String path) {
        DBOperationAsyncTask asyncTask = new DBOperationAsyncTask(
                getApplicationContext(), new DBListener() {

            @Override
            public void onReceive(ArrayList<TestResult> results) {

            }
        });
        QueryParam q = new QueryParam();
        q.queryID = 6;
        q.columnId = id;
        q.imagePath = path;
        asyncTask.execute(q);
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the URI and returns the value
     * from the first row.
     */
    private String getFilePath(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);

        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        cursor.close();

        return path;
    }

    /**
     * The dialog cannot be cancelled by a back press or an outside tap, so the user must choose
     * Yes or No. Yes shows a progress dialog and starts the delete.
     */
    private void onDeleteResult(final boolean b, String title, String message) {
        if (result == null)
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mProgressDialog = ProgressDialog.show(
                                ProjectDetailEditActivity.this, "",
                                "Deleting records..");
                        deleteEntries(b, result);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * b true sends query 7 with no id, and false sends query 4 for this result's id. Whatever the
     * reply, the progress dialog is dismissed and the report list replaces this screen.
     */
    private void deleteEntries(boolean b, TestResult result) {
        DBOperationAsyncTask asyncTask = new DBOperationAsyncTask(
                getApplicationContext(), new DBListener() {

            @Override
            public void onReceive(ArrayList<TestResult> results) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                startReportActivity();
            }
        });
        QueryParam q = new QueryParam();
        if (b) {
            q.queryID = 7;
        } else {
            q.queryID = 4;
            q.columnId = result.get_id();
        }
        asyncTask.execute(q);

    }

    /**
     * Tries to save before the default back handling, so a non-blank name also opens the detail
     * screen as this one closes.
     */
    @Override
    public void onBackPressed() {
        checkForTitleUpdate();
        super.onBackPressed();
    }

    /**
     * finish is called first and the report list is then started, so this screen is not left on
     * the back stack.
     */
    private void startReportActivity() {
        Intent mhomeintent = new Intent(getApplicationContext(),
                ReportListActivity.class);
        finish();
        startActivity(mhomeintent);

    }


    /**
     * Forwards permission results to the manager so that the callback given to checkPermission is
     * called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MpermissionManager.getInstance().onRequestPermissionResultCallback(requestCode, permissions, grantResults);
    }
}
