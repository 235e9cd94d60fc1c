package com.garnetec.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetec.core.MainActivity;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.stubs.AndroidKeyStoreStub;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsAndExternalAppsTest {
  private final CryptoUtils cryptoUtils = CryptoUtils.getInstance();

  @Before
  public void setUp() {
    AndroidKeyStoreStub.install();
    Robolectric.buildActivity(MainActivity.class).create();
  }

  @Test
  public void pinRoundTrip() throws Exception {
    String encrypted = cryptoUtils.encrypt(cryptoUtils.initCipher(Cipher.ENCRYPT_MODE), "1234");
    assertNotEquals("1234", encrypted);
    assertNotNull(AuthenticationManager.getInstance().getPinKeyIV());
    assertEquals("1234", cryptoUtils.decrypt(cryptoUtils.initCipher(Cipher.DECRYPT_MODE), encrypted));
  }

  @Test
  public void rsaKeyRoundTripAndClearing() throws Exception {
    cryptoUtils.saveRsaKey("rsa-key");
    assertNotEquals("rsa-key", AppConfigurationManager.getInstance().getSavedRSAKey());
    assertEquals("rsa-key", cryptoUtils.getRsaKey());
    CryptoUtils.clearSavedRSAKeystoreValues();
    assertNull(cryptoUtils.getRsaKey());
    assertNull(AuthenticationManager.getInstance().getRsaIV());
  }

  @Test
  public void externalAppsFollowTheLoadedConfiguration() {
    ExternalAppsManager manager = ExternalAppsManager.getInstance();
    manager.updateService();
    assertTrue(manager.isAllowExternalApps());
    assertEquals("http://localhost:18089/forms/index.html?formId=", manager.getFormsClientUrl());
    AppConfigurationManager.getInstance().setCurrentConfiguration(new Gson().fromJson("{servicesParams:[{name:externalApps,"
        + "params:{isAllowExternalApps:false,formResponsesForMentorUrl:'http://localhost/r/'}}]}", AppConfiguration.class));
    manager.updateService();
    assertFalse(manager.isAllowExternalApps());
    assertEquals("http://localhost/r/", manager.getFormResponsesForMentorUrl());
    assertEquals("http://localhost:18089/forms/index.html?formId=", manager.getFormsClientUrl());
    // Without the entry the flag is back to its built-in value.
    AppConfigurationManager.getInstance().getCurrentConfiguration().getServicesParams().clear();
    manager.updateService();
    assertTrue(manager.isAllowExternalApps());
  }
}
