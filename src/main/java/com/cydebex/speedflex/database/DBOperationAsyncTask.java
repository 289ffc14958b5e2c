/*
 * Runs one database operation per execution off the main thread, picked by the query ID in the
 * first QueryParam, through the shared TestResultDataSource, and passes the outcome to the
 * listener on the main thread. Reads (IDs 1 to 3) return a list. Updates and deletes (4 to 7)
 * return null, so the listener receives null for them.
 */
package com.cydebex.speedflex.database;

import android.content.Context;
import android.os.AsyncTask;

import com.cydebex.speedflex.async.DBListener;
import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

public class DBOperationAsyncTask extends AsyncTask<QueryParam, Void, ArrayList<TestResult>> {
    private Context mContext;
    private DBListener mListener;

    public DBOperationAsyncTask(Context context, DBListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected ArrayList<TestResult> doInBackground(QueryParam... params) {
        // Only the first parameter is read and any others are ignored. Executing with no
        // parameters throws ArrayIndexOutOfBoundsException.
        QueryParam queryParam = params[0];

        // An ID that matches no case falls through to the null return, the same as the update and
        // delete operations.
        switch (queryParam.queryID) {
            // get all entries
            case 1:
                return getEntries();

            // get recent entries
            case 2:
                return getRecentResult(queryParam.recentCount);

            // get single entry
            case 3:
                return getEntry(queryParam.columnId);

            // delete entry
            case 4:
                deleteEntry(queryParam.columnId);
                break;

            // delete all entries
            case 7:
                deleteAllEntries();
                break;

            // update title
            case 5:
                updateTitle(queryParam.columnId, queryParam.title);
                break;

            // update profile image path
            case 6:
                updateProfileImage(queryParam.columnId, queryParam.imagePath);
                break;

        }

        // The boolean results of the update and delete helpers are not passed on, so the listener
        // cannot tell success from failure.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<TestResult> result) {
        // With a null listener the task still runs its operation, but no one is told the result.
        if (mListener != null) {
            mListener.onReceive(result);
        }
    }


    private ArrayList<TestResult> getEntries() {
        return TestResultDataSource.getDataSource(mContext).getAllEntries();
    }

    private ArrayList<TestResult> getRecentResult(int count) {
        return TestResultDataSource.getDataSource(mContext).getRecentResult(count);
    }

    /**
     * Wraps the single row in a list to fit the task's result type. An unknown ID gives an empty
     * list rather than null, so the listener can tell a missing row from a write operation's null.
     */
    private ArrayList<TestResult> getEntry(int column_id) {
        TestResult result = TestResultDataSource.getDataSource(mContext).getEntry(column_id);
        ArrayList<TestResult> resList = new ArrayList<TestResult>();
        if (result != null)
            resList.add(result);
        return resList;
    }

    private boolean deleteEntry(int column_id) {
        return TestResultDataSource.getDataSource(mContext).deleteEntry(column_id);
    }

    public boolean updateTitle(int columnId, String title) {
        return TestResultDataSource.getDataSource(mContext).updateTitle(columnId, title);

    }

    public boolean updateProfileImage(int columnId, String imagePath) {
        return TestResultDataSource.getDataSource(mContext).updateProfileImage(columnId, imagePath);

    }

    /**
     * Like the other public helpers, this runs on whatever thread calls it directly rather than in
     * the background.
     */
    public boolean updateImageColourEntry(int columnId, String translucentColourValue) {
        return TestResultDataSource.getDataSource(mContext).updateImageColourEntry(columnId, translucentColourValue);
    }

    public boolean deleteAllEntries() {
        return TestResultDataSource.getDataSource(mContext).deleteAllEntries();
    }

}
