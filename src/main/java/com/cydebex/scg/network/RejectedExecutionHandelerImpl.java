/*
 * Rejection policy for a ThreadPoolExecutor that drops a rejected task instead of throwing, so the
 * submitting call returns normally.
 */
package com.cydebex.scg.network;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class RejectedExecutionHandelerImpl implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        executor.remove(r);
    }
}
