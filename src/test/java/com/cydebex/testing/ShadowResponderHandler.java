package com.cydebex.testing;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4 posts a response to the main looper through a Handler that holds the app's response handler only
 * weakly, so a garbage collection before the looper runs drops the callback. Under a test the main looper runs only
 * between the test's steps, which leaves that gap wide open; this shadow keeps the response handler reachable from
 * its Handler, and so from every message still queued for it.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
    @RealObject
    private Handler realHandler;
    private AsyncHttpResponseHandler responder;

    @Implementation
    protected void __constructor__(AsyncHttpResponseHandler responder) {
        this.responder = responder;
        Shadow.invokeConstructor(realHandler.getClass(), realHandler,
                ClassParameter.from(AsyncHttpResponseHandler.class, responder));
    }
}
