package com.cydebex.speedflex.async;

import com.cydebex.speedflex.helpers.TestResult;

import java.util.ArrayList;

/**
 * DB Listener post result of result set.
 *
 */
public interface DBListener {
    /**
     * Receives the list of test results that the listener should plot.
     */
    public void onReceive(ArrayList<TestResult> resultSetToPlot);

}
