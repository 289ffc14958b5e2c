/*
 * startListening begins one authentication and passes this object as the manager's callback. The
 * overrides below then update the icon and message view, send a match to onAuthenticated and send
 * an error to onError. stopListening cancels the pending authentication and marks that cancel as
 * its own, so the error the manager reports for it is neither shown nor forwarded. The icon and
 * message view can be swapped through the setters, and a null one is simply skipped.
 */
package com.cydebex.lineman.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.cydebex.lineman.R;

/**
 * Listens for a fingerprint through FingerprintManagerCompat while the login's fingerprint dialog
 * is open, shows the outcome in the dialog's icon and message, and reports a match or an error.
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

	public interface Callback {
		void onAuthenticated();

		void onError();
	}

	private final FingerprintManagerCompat mFingerprintManager;
	private ImageView mIcon;
	private TextView mErrorTextView;
	private final Callback mCallback;
	private CancellationSignal mCancellationSignal;
	/**
	 * Reset by each start and set only by stopListening.
	 */
	private boolean mSelfCancelled;

	public FingerprintUiHelper(Context context, FingerprintManagerCompat fingerprintManager, ImageView icon,
			TextView errorTextView, Callback callback) {
		mFingerprintManager = fingerprintManager;
		mIcon = icon;
		mErrorTextView = errorTextView;
		mCallback = callback;
	}

	public void setIcon(ImageView icon) {
		mIcon = icon;
	}

	public void setErrorTextView(TextView errorTextView) {
		mErrorTextView = errorTextView;
	}

	public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
		// Without a sensor or an enrolled finger nothing starts, so no callback will ever arrive.
		if (!mFingerprintManager.isHardwareDetected() || !mFingerprintManager.hasEnrolledFingerprints()) {
			return;
		}
		mCancellationSignal = new CancellationSignal();
		mSelfCancelled = false;
		mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, this, null);
		if (mIcon != null) {
			mIcon.setImageResource(R.drawable.finger_print_icon);
		}
	}

	public void stopListening() {
		if (mCancellationSignal != null) {
			mSelfCancelled = true;
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
		// A match ends the authentication, so the signal is dropped and a later stopListening does
		// nothing.
		mCancellationSignal = null;
		if (mIcon != null) {
			mIcon.setImageResource(R.drawable.tick);
		}
		showMessage("Fingerprint recognized", Color.GRAY);
		mCallback.onAuthenticated();
	}

	@Override
	public void onAuthenticationFailed() {
		// A non-matching finger does not end the authentication, so the user can simply try again.
		showMessage("Fingerprint not recognized. Try again", Color.RED);
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		showMessage(helpString, Color.RED);
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		if (!mSelfCancelled) {
			showMessage(errString, Color.RED);
			mCallback.onError();
		}
	}

	private void showMessage(CharSequence message, int color) {
		if (mErrorTextView != null) {
			mErrorTextView.setText(message);
			mErrorTextView.setTextColor(color);
		}
	}
}
