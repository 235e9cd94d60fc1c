/*
 * Uses the Android Keystore to build ciphers for the PIN or fingerprint secret and to keep a
 * stored RSA key string encrypted at rest. Keys are created lazily under fixed aliases and an
 * existing alias is reused. On API 23 and up AES/CBC keys are used, and each encrypt cipher saves
 * its IV as Base64 through the authentication manager, where the matching decrypt reads it back.
 * Encryption must therefore happen before decryption. Below API 23 an RSA key pair protects the
 * PIN and the RSA key is stored as given. The clear methods delete the aliases and null the saved
 * IVs and values.
 */
package com.garnetec.core.utilities;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

public class CryptoUtils {
  private static final String TAG = CryptoUtils.class.getSimpleName();
  private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
  private static final String ANDROID_KEYSTORE_SYMMETRIC_ALIAS = "SymmetricPinKey";
  private static final String ANDROID_KEYSTORE_SYMMETRIC_RCA_ALIAS = "SymmetricRcaKey";
  private static final String ANDROID_KEYSTORE_ASYMMETRIC_ALIAS = "AsymmetricPinKey";
  private static final int RSA_KEY_SIZE = 2048;
  private static final int RSA_KEYSTORE_KEY_SIZE = 2048;
  /**
   * Lazily created singleton; getInstance has no synchronization.
   */
  private static CryptoUtils instance = null;

  public static CryptoUtils getInstance() {
    if (instance == null) {
      instance = new CryptoUtils();
    }
    return instance;
  }

  /**
   * Creates a 2048-bit RSA pair with a self-signed certificate only when the alias is absent,
   * using the current activity from the IoC container as the context.
   */
  private void generateAsymmetricKey() throws Exception {
    KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
    keyStore.load(null);
    if (!keyStore.containsAlias(ANDROID_KEYSTORE_ASYMMETRIC_ALIAS)) {
      ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
      Calendar startCal = Calendar.getInstance();
      Calendar endCal = Calendar.getInstance();
      // The certificate is valid for one year from the moment the pair is generated.
      endCal.add(Calendar.YEAR, 1);
      KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(applicationLifecycleManager.getActivity())
          .setAlias(ANDROID_KEYSTORE_ASYMMETRIC_ALIAS)
          .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
          .setSerialNumber(BigInteger.ONE)
          .setStartDate(startCal.getTime())
          .setEndDate(endCal.getTime())
          .setKeySize(RSA_KEYSTORE_KEY_SIZE).build();

      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEYSTORE);
      kpg.initialize(spec);
      kpg.generateKeyPair();
    }
  }

  @TargetApi(23)
  private void generateSymmetricKey() throws Exception {
    generateSymmetricKey(ANDROID_KEYSTORE_SYMMETRIC_ALIAS, true);
  }

  @TargetApi(23)
  private void generateSymmetricKey(String keyAlias, boolean authenticationRequired) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
    keyStore.load(null);
    if (!keyStore.containsAlias(keyAlias)) {
      KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);

      keyGenerator.init(
          new KeyGenParameterSpec.Builder(keyAlias,
              KeyProperties.PURPOSE_ENCRYPT |
                  KeyProperties.PURPOSE_DECRYPT)
              .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
              .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
              .setUserAuthenticationRequired(authenticationRequired)
              .build());

      keyGenerator.generateKey();
    }

  }

  /**
   * Clears the PIN, then the fingerprint keys and IV, then the RSA key material.
   */
  public static void clearStoredValues() {
    clearSavedPinValues();
    clearFingerprintKeystoreValues();
    clearSavedRSAKeystoreValues();
  }

  public static void clearSavedPinValues() {
    AuthenticationManager.getInstance().setPinCode(null);
  }

  /**
   * A keystore failure is only logged, so the saved IV and stored RSA key are nulled either way.
   */
  public static void clearSavedRSAKeystoreValues() {
    try {
      KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
      keyStore.load(null);
      keyStore.deleteEntry(ANDROID_KEYSTORE_SYMMETRIC_RCA_ALIAS);
    } catch (Exception e) {
      GarnetecLogger.logError(TAG, e);
    }
    AuthenticationManager.getInstance().setRsaIV(null);
    AppConfigurationManager.getInstance().setSavedRSAKey(null);
  }

  /**
   * Deletes both PIN aliases, symmetric and asymmetric, then nulls the PIN IV and fingerprint code
   * even if the keystore step failed.
   */
  public static void clearFingerprintKeystoreValues() {
    try {
      KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
      keyStore.load(null);
      keyStore.deleteEntry(ANDROID_KEYSTORE_SYMMETRIC_ALIAS);
      keyStore.deleteEntry(ANDROID_KEYSTORE_ASYMMETRIC_ALIAS);
    } catch (Exception e) {
      GarnetecLogger.logError(TAG, e);
    }
    AuthenticationManager.getInstance().setPinKeyIV(null);
    AuthenticationManager.getInstance().setFingerprintCode(null);
  }

  /**
   * The plaintext is turned into bytes with the platform default charset, and NO_WRAP gives Base64
   * without line breaks; decrypt must use the same charset and flag.
   */
  public String encrypt(Cipher cipher, String textToEncrypt) throws Exception {
    byte[] encrypted = cipher.doFinal(
        textToEncrypt.getBytes(Charset.defaultCharset())
    );
    return Base64.encodeToString(encrypted, Base64.NO_WRAP);
  }

  public String decrypt(Cipher cipher, String textToDecrypt) throws Exception {
    byte[] data = Base64.decode(textToDecrypt, Base64.NO_WRAP);
    byte[] decryptedBytes = cipher.doFinal(data);
    return new String(decryptedBytes, Charset.defaultCharset());
  }

  public Cipher initCipher(int cryptoType) throws Exception {
    // Keystore-backed AES keys need API 23; older devices fall back to an RSA key pair
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      generateSymmetricKey();
      return initSymmetricCipher(cryptoType);
    } else {
      generateAsymmetricKey();
      return initAsymmetricCipher(cryptoType);
    }
  }

  /**
   * The public key from the certificate encrypts and the private key decrypts; any mode other than
   * ENCRYPT_MODE is treated as decrypt.
   */
  private Cipher initAsymmetricCipher(int cryptoType) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
    keyStore.load(null);

    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore
        .getEntry(ANDROID_KEYSTORE_ASYMMETRIC_ALIAS, null);

    Certificate certificate = privateKeyEntry.getCertificate();
    RSAPublicKey publicKey = (RSAPublicKey) certificate.getPublicKey();
    PrivateKey privateKey = privateKeyEntry.getPrivateKey();
    if (privateKey == null || publicKey == null) {
      generateAsymmetricKey();
    }

    // With PKCS1 padding and a 2048-bit key, one doFinal holds at most 256 - 11 = 245 bytes of
    // plaintext.
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    if (cryptoType == Cipher.ENCRYPT_MODE) {
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    } else {
      cipher.init(Cipher.DECRYPT_MODE, privateKey);
    }
    return cipher;
  }

  /**
   * Each encrypt-mode call overwrites the saved PIN IV, so a decrypt cipher always uses the IV
   * from the most recent encryption.
   */
  private Cipher initSymmetricCipher(int cryptoType) throws Exception {
    if (cryptoType == Cipher.ENCRYPT_MODE) {
      Cipher cipherForEncrypt = initSymmetricCipher(cryptoType, ANDROID_KEYSTORE_SYMMETRIC_ALIAS, null);
      AuthenticationManager.getInstance().setPinKeyIV(Base64.encodeToString(cipherForEncrypt.getIV(), Base64.NO_WRAP));
      return cipherForEncrypt;
    } else {
      byte[] iv = Base64.decode(AuthenticationManager.getInstance().getPinKeyIV(), Base64.NO_WRAP);
      IvParameterSpec ivParams = new IvParameterSpec(iv);
      return initSymmetricCipher(cryptoType, ANDROID_KEYSTORE_SYMMETRIC_ALIAS, ivParams);
    }
  }

  /**
   * ivParams is used only for decryption; encrypt mode ignores it.
   */
  private Cipher initSymmetricCipher(int cryptoType, String alias, IvParameterSpec ivParams) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
    keyStore.load(null);
    SecretKey key = (SecretKey)
        keyStore.getKey(alias, null);

    Cipher cipher = Cipher.getInstance(
        KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/"
            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    if (cryptoType == Cipher.ENCRYPT_MODE) {
      // No IV is given here, so the cipher supplies its own and callers read it back with getIV.
      cipher.init(Cipher.ENCRYPT_MODE, key);
    } else {
      cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
    }
    return cipher;
  }

  /**
   * On API 23+ the key is encrypted with an AES key that needs no user authentication, then the IV
   * and ciphertext are saved; below that the plain value is stored. A failure is only logged.
   */
  public void saveRsaKey(String rsaKey) {
    String resultKey = null;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        generateSymmetricKey(ANDROID_KEYSTORE_SYMMETRIC_RCA_ALIAS, false);
        Cipher cipherEnc = initSymmetricCipher(Cipher.ENCRYPT_MODE, ANDROID_KEYSTORE_SYMMETRIC_RCA_ALIAS, null);
        resultKey = encrypt(cipherEnc, rsaKey);
        AuthenticationManager.getInstance().setRsaIV(Base64.encodeToString(cipherEnc.getIV(), Base64.NO_WRAP));
        AppConfigurationManager.getInstance().setSavedRSAKey(resultKey);
      } else {
        AppConfigurationManager.getInstance().setSavedRSAKey(rsaKey);
      }
    } catch (Exception e) {
      GarnetecLogger.logError(TAG, e);
    }
  }

  /**
   * Mirrors saveRsaKey: on API 23+ the stored Base64 ciphertext is decrypted with the saved RSA
   * IV. Any exception, such as a missing IV or alias, makes the result null.
   */
  public String getRsaKey() {
    String rsaKey = null;
    try {
      rsaKey = AppConfigurationManager.getInstance().getSavedRSAKey();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        byte[] iv = Base64.decode(AuthenticationManager.getInstance().getRsaIV(), Base64.NO_WRAP);
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        Cipher cipherDec = initSymmetricCipher(Cipher.DECRYPT_MODE, ANDROID_KEYSTORE_SYMMETRIC_RCA_ALIAS, ivParams);
        rsaKey = decrypt(cipherDec, rsaKey);
      }
    } catch (Exception e) {
      GarnetecLogger.logError(TAG, e);
      rsaKey = null;
    }
    return rsaKey;
  }
}
