/*
 * Holds the external-apps settings: whether external apps are allowed, plus two form URLs that
 * start with built-in defaults. updateService overrides them from the JSON params of the service
 * named "externalApps" in the current app configuration. The constructor calls it, so the first
 * getInstance reads the configuration, and callers can call it again after the configuration
 * changes.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class ExternalAppsManager {
  private static final String JSON_SERVICE_KEY = "externalApps";
  private static final String JSON_ALLOW_EXTERNAL_APPS_KEY = "isAllowExternalApps";
  private static final String JSON_FORMS_CLIENT_URL_KEY = "formsClientUrl";
  private static final String JSON_FORMS_RESPONSES_FOR_MENTOR_URL_KEY = "formResponsesForMentorUrl";

  public static final String TAG = ExternalAppsManager.class.getSimpleName();
  /**
   * Lazily created singleton; getInstance has no synchronization.
   */
  private static ExternalAppsManager instance = null;
  private boolean allowExternalApps = true;
  private String formsClientUrl = "https://static.vendor.example/forms/index.html?formId=";
  private String formResponsesForMentorUrl = "https://static.vendor.example/onboarding/task-response/";

  public static ExternalAppsManager getInstance() {
    if (instance == null) {
      instance = new ExternalAppsManager();
    }
    return instance;
  }

  private ExternalAppsManager() {
    updateService();
  }

  public void updateService() {
    // Only the allow flag is reset before re-reading; the two URLs keep whatever the last read set
    // when a key is now absent.
    setAllowExternalApps(true);
    AppConfiguration appConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
    if (appConfiguration != null && appConfiguration.getServicesParams() != null) {
      // IterableUtils.find returns the first params entry whose name matches, or null when none
      // does.
      ServiceParams externalAppsServiceParams =
          IterableUtils.find(
              appConfiguration.getServicesParams(),
              new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                  return object.getName().equals(JSON_SERVICE_KEY);
                }
              }
          );
      // A null or empty params string leaves the defaults in place.
      if (externalAppsServiceParams != null && externalAppsServiceParams.getParamsString() != null && !externalAppsServiceParams.getParamsString().isEmpty()) {
        try {
          JsonParser parser = new JsonParser();
          JsonObject serializedObject = parser.parse(externalAppsServiceParams.getParamsString()).getAsJsonObject();
          // Keys are applied one at a time in this order, so a parse failure on a later key keeps
          // the earlier ones. Example: {"isAllowExternalApps":false} sets the flag to false and
          // leaves both URLs as they were.
          if (serializedObject.has(JSON_ALLOW_EXTERNAL_APPS_KEY)) {
            setAllowExternalApps(serializedObject.get(JSON_ALLOW_EXTERNAL_APPS_KEY).getAsBoolean());
          }
          if (serializedObject.has(JSON_FORMS_CLIENT_URL_KEY)) {
            setFormsClientUrl(serializedObject.get(JSON_FORMS_CLIENT_URL_KEY).getAsString());
          }
          if (serializedObject.has(JSON_FORMS_RESPONSES_FOR_MENTOR_URL_KEY)) {
            setFormResponsesForMentorUrl(serializedObject.get(JSON_FORMS_RESPONSES_FOR_MENTOR_URL_KEY).getAsString());
          }

        } catch (Exception ex) {
          GarnetecLogger.logError(TAG, ex);
        }
      }
    }

  }

  private void setAllowExternalApps(boolean allowExternalApps) {
    this.allowExternalApps = allowExternalApps;
  }

  public boolean isAllowExternalApps() {
    return allowExternalApps;
  }

  public String getFormsClientUrl() {
    return formsClientUrl;
  }

  private void setFormsClientUrl(String formsClientUrl) {
    this.formsClientUrl = formsClientUrl;
  }

  public String getFormResponsesForMentorUrl() {
    return formResponsesForMentorUrl;
  }

  private void setFormResponsesForMentorUrl(String formResponsesForMentorUrl) {
    this.formResponsesForMentorUrl = formResponsesForMentorUrl;
  }
}
