package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

/**
 * Calls the backend named by the configuration's backendUrl.
 */
public class HttpUtils {
  private static final String TAG = HttpUtils.class.getSimpleName();

  /**
   * Returns the response body of a 2xx answer; any other answer or a failure gives null.
   */
  @Nullable
  public static String request(String method, String path, @Nullable String jsonBody) {
    HttpURLConnection connection = null;
    try {
      String backendUrl = AppConfigurationManager.getInstance().getCurrentConfiguration().getBackendUrl();
      connection = (HttpURLConnection) new URL(backendUrl.replaceAll("/+$", "") + path).openConnection();
      connection.setRequestMethod(method);
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(10000);
      if (jsonBody != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream outputStream = connection.getOutputStream()) {
          outputStream.write(jsonBody.getBytes(StandardCharsets.UTF_8));
        }
      }
      if (connection.getResponseCode() / 100 != 2) {
        return null;
      }
      try (InputStream inputStream = connection.getInputStream()) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = inputStream.read(buffer)) > 0; ) {
          result.write(buffer, 0, read);
        }
        return result.toString("UTF-8");
      }
    } catch (Exception ex) {
      GarnetecLogger.logError(TAG, ex);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
