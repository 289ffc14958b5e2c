/*
 * Runs fingerprint login on a simulated device. Setup sets LinemanApplication.SVG_v_30 and
 * installs DeviceKeyStore as the JCA provider named AndroidKeyStore. It makes Robolectric report
 * fingerprint hardware, the permission, a secure keyguard, one enrolled finger and Wi-Fi, then
 * starts the controller stub. One test accepts the offer shown after a password login, checks the
 * password is not kept in plain text, and logs in again by a matched scan. The other test checks
 * that on a Samsung manufacturer a failed scan keeps the scanner open and sends nothing. Teardown
 * removes the provider and empties its static key map, and logins counts session POSTs in the
 * stub's log.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydebex.lineman.utils.LinemanSharedPreference;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** Fingerprint login offered after a login, stored by CredentialStorage, then used. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private ControllerStub stub;

    @Before
    public void deviceWithFingerprint() throws Exception {
        LinemanApplication.SVG_v_30 = true;
        // addProvider appends at the lowest priority, so only lookups that name the
        // AndroidKeyStore provider explicitly reach this one.
        Security.addProvider(new DeviceKeyStore());
        Application app = RuntimeEnvironment.getApplication();
        // The feature flag, permission, secure keyguard, detected hardware and one enrolled finger
        // are all set.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        Sessions.onWifi();
        stub = ControllerStub.start();
    }

    @After
    public void stop() {
        stub.stop();
        // The provider registration and KEYS are static and JVM-wide. Both are reset so the next
        // test starts with no provider and no keys from this one.
        Security.removeProvider(DeviceKeyStore.NAME);
        DeviceKeyStore.KEYS.clear();
    }

    @Test
    public void enableAfterLoginThenLogInByFingerprint() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Sessions.typeAndLogin(first, stub.host(), ControllerStub.USER, ControllerStub.PASSWORD);
        // The enable offer follows a login that completes off the main thread, so the test waits
        // up to 20 seconds for an AlertDialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.do_you_want_enable), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer lets the login carry on to DomainActivity.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DomainActivity.class.getName(), Sessions.nextStarted(first, 20000).getComponent().getClassName());

        // The encrypted credential file must not contain the password text, and the preference
        // password must be empty, so the password is held only in encrypted form.
        String stored = new String(Files.readAllBytes(Paths.get(LinemanSharedPreference.getInstance().getEncryptFilePath())),
                StandardCharsets.UTF_8);
        assertFalse(stored.contains(ControllerStub.PASSWORD));
        assertEquals("", LinemanSharedPreference.getInstance().getPassword());

        // Back on the login screen the fingerprint dialog opens by itself; a match logs in with the stored password.
        int logins = logins();
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Simply building the screen shows the fingerprint dialog; nothing is clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fingerprints().authenticationSucceeds();
        assertEquals(DomainActivity.class.getName(), Sessions.nextStarted(later, 20000).getComponent().getClassName());
        assertEquals(logins + 1, logins());
    }

    @Test
    public void onASamsungWithoutPassTheSensorButtonUsesTheStandardApiAndAnUnknownFingerStays() {
        // On this manufacturer the scanner is driven here only through Robolectric's standard
        // FingerprintManager shadow. So the dialog reacting to its failure shows that the standard
        // API is in use.
        ShadowBuild.setManufacturer("samsung");
        // No login has run in this test, so the preferences singleton is set up directly before
        // the sensor-button option is enabled.
        LinemanSharedPreference.initializeInstance(RuntimeEnvironment.getApplication().getSharedPreferences("linemanpref", 0));
        LinemanSharedPreference.getInstance().setFingerTouchScannerOptionEnable(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Intents started while the screen was created are dropped, so the later null check sees
        // only what the failed scan starts.
        shadowOf(login).clearNextStartedActivities();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerScanBtn).getVisibility());
        login.findViewById(R.id.fingerScanBtn).performClick();
        Dialog scanner = ShadowDialog.getLatestDialog();
        assertTrue(scanner.isShowing());

        // The failure callback is posted to the main looper, which is drained before the message
        // text is read.
        fingerprints().authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fingerprint not recognized. Try again",
                ((TextView) scanner.findViewById(R.id.message_text_view)).getText().toString());
        assertTrue(scanner.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Zero session POSTs means a failed match made no login attempt.
        assertEquals(0, logins());
    }

    /**
     * Robolectric's shadow of the app's FingerprintManager, used to set the hardware state and to
     * report matches or failures.
     */
    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * Counts log entries that start with "POST " and end with "/session". It iterates while
     * holding the list's own lock, so entries appended concurrently cannot break the loop.
     */
    private int logins() {
        int n = 0;
        synchronized (stub.state().requests) {
            for (String request : stub.state().requests) {
                if (request.startsWith("POST ") && request.endsWith("/session")) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Test-only stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: AES keys
     * made through KeyGenParameterSpec are kept in this process under their alias, as the device keeps them in
     * its key store; the app's cipher then runs on the JVM's own AES.
     */
    public static final class DeviceKeyStore extends Provider {
        /**
         * Must equal the provider name the app asks for, so that KeyStore and KeyGenerator lookups
         * naming it resolve to these classes.
         */
        static final String NAME = "AndroidKeyStore";
        /**
         * JCA makes a new SPI object for each getInstance call, so the alias-to-key map is static
         * to be shared by every Generator and Store.
         */
        static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

        public DeviceKeyStore() {
            super(NAME, "1.0", "device key store emulation for tests");
            // The KeyStore type and the AES generator are registered by class name and created
            // reflectively by JCA. Both nested classes are therefore public with no-argument
            // constructors.
            put("KeyStore." + NAME, Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * Accepts only a KeyGenParameterSpec and records its alias. Generating a key then stores
         * it under that alias, replacing any earlier key with the same alias.
         */
        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(SecureRandom random) {
                // Without a spec there is no alias to file the key under, so the size-only forms
                // of init throw.
                throw new IllegalStateException("a KeyGenParameterSpec is needed");
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Any other spec type fails here with a ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
                throw new IllegalStateException("a KeyGenParameterSpec is needed");
            }

            @Override
            protected SecretKey engineGenerateKey() {
                try {
                    // Naming SunJCE keeps this lookup from resolving back to this provider's own
                    // AES generator. The key uses that provider's default size.
                    SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                    KEYS.put(alias, key);
                    return key;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Read-and-delete view over KEYS. The password is ignored, an unknown alias gives null,
         * and keys cannot be set directly. No certificate is ever held.
         */
        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            /**
             * The keys already live in KEYS, so loading reads nothing and only readies the store
             * for use.
             */
            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Keys enter only through Generator, so direct entry is refused.
                throw new UnsupportedOperationException("keys are made by the key generator");
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException("keys are made by the key generator");
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException("no certificates");
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
                throw new UnsupportedOperationException("the device key store is not exported");
            }
        }
    }
}
