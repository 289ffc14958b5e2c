/*
 * generateKey has to have created the key before anything else here works, since every encrypt and
 * decrypt looks the key up again by its alias. storePasswordKeystore writes one UTF-8 record: the
 * IV and the ciphertext, each Base64-encoded without wraps and joined by a colon. It then records
 * the file's absolute path, and getCredentialsFromKeystore starts from that stored path and
 * reverses the steps. Failures are logged at debug level and swallowed, and a failed read returns
 * null.
 */
package com.cydebex.lineman.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

/**
 * Keeps the login password for the fingerprint login: encrypted with an AES key that lives in
 * the Android keystore, in a private file whose path is kept in LinemanSharedPreference.
 */
public class CredentialStorage {

	private static final String KEYSTORE = "AndroidKeyStore";
	private static final String KEY_NAME = "lineman_fingerprint_key";
	/**
	 * Must match the block mode and padding the key is authorised for at generation, or the
	 * keystore refuses init.
	 */
	private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
			+ KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
	private static final String FILE_NAME = "credentials.enc";

	private static CredentialStorage sInstance;
	private final Logger log = Logger.getLogger(CredentialStorage.class);

	private CredentialStorage() {
	}

	public static synchronized CredentialStorage getInstance() {
		if (sInstance == null) {
			sInstance = new CredentialStorage();
		}
		return sInstance;
	}

	/** Creates the key once; later calls keep the existing one. */
	public void generateKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
		// The Android keystore has to be loaded, with no parameter, before it can be queried.
		keyStore.load(null);
		if (keyStore.containsAlias(KEY_NAME)) {
			return;
		}
		KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
		// Randomized encryption stays on by default, so the keystore picks the IV itself on
		// encrypt; that is why the IV is read back and stored with the ciphertext.
		keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
				.build());
		keyGenerator.generateKey();
	}

	/**
	 * Initialises the given cipher (a new one when null) with the stored key. False when the key is
	 * missing or was invalidated, e.g. by a change of the enrolled fingerprints.
	 */
	public boolean cipherInit(Cipher cipher) {
		try {
			// When the argument is null, the new cipher is dropped after init, so the call only
			// tests whether the key is usable.
			Cipher target = cipher != null ? cipher : Cipher.getInstance(TRANSFORMATION);
			// getKey gives null for a missing alias, and init then throws, which lands in the
			// second catch.
			target.init(Cipher.ENCRYPT_MODE, getKey());
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			log.debug("Key invalidated: " + e);
			return false;
		} catch (Exception e) {
			log.debug("Cipher init failed: " + e);
			return false;
		}
	}

	public void storePasswordKeystore(String password, Context context) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			// Base64 output never contains a colon, so the read's split yields exactly the IV and
			// the ciphertext.
			String record = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(encrypted, Base64.NO_WRAP);
			File file = new File(context.getFilesDir(), FILE_NAME);
			// Replaces any earlier record rather than appending to it.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(record.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			// Reached only after a full write, so a failed store leaves the previous path in
			// place.
			LinemanSharedPreference.getInstance().setEncryptFilePath(file.getAbsolutePath());
		} catch (Exception e) {
			log.debug("Unable to store the password: " + e);
		}
	}

	/** The stored password, or null when none is stored or it can't be decrypted. */
	public String getCredentialsFromKeystore() {
		String path = LinemanSharedPreference.getInstance().getEncryptFilePath();
		if (path == null || path.isEmpty()) {
			return null;
		}
		try {
			// A record without a colon leaves parts with one entry, and parts[1] then throws into
			// the catch.
			String[] parts = new String(readFile(new File(path)), StandardCharsets.UTF_8).split(":");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(),
					new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
			return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.debug("Unable to read the password: " + e);
			return null;
		}
	}

	private SecretKey getKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
		keyStore.load(null);
		return (SecretKey) keyStore.getKey(KEY_NAME, null);
	}

	private static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				// A file that ends early leaves the rest of the buffer as zeros.
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} finally {
			in.close();
		}
	}
}
