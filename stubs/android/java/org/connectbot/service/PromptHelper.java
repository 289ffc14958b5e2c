// Stand-in for ConnectBot's org.connectbot.service.PromptHelper (not served): a question from the
// connection thread (e.g. an unknown host key) is posted to the UI handler and the thread waits
// until setResponse answers it.
package org.connectbot.service;

import android.os.Handler;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class PromptHelper {

	public String promptHint;
	private Handler handler;
	private final SynchronousQueue<Boolean> response = new SynchronousQueue<Boolean>();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setResponse(boolean value) {
		response.offer(value);
	}

	/** Asks the UI through the handler; false when nobody listens or nobody answers in 90 s. */
	boolean requestBooleanPrompt(String hint) {
		Handler target = handler;
		if (target == null) {
			return false;
		}
		promptHint = hint;
		target.sendEmptyMessage(0);
		try {
			Boolean answer = response.poll(90, TimeUnit.SECONDS);
			return answer != null && answer;
		} catch (InterruptedException e) {
			return false;
		} finally {
			promptHint = null;
		}
	}
}
