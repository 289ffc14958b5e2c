/*
 * Callbacks for a test's exit, an error code, and its final throughput values.
 */
package com.cydebex.speedflex;

public interface MeterCallBack {

    public void onZAPExit();

    public void onErrorOccur(int errorCode);

    public void onReceiveThroughput(double[] finalResult);


}
