/*
 * Sends one blocking HttpURLConnection request to the configured backend URL joined with path,
 * writing any JSON body as UTF-8. Every exception is logged and turned into null, and the
 * connection is disconnected on every path.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.annotation.Nullable;

public class HttpUtils {
  private static final String TAG = HttpUtils.class.getSimpleName();

  // The body of a 2xx answer from the configured backend; else null.
  @Nullable
  public static String request(String method, String path, @Nullable String jsonBody) {
    HttpURLConnection connection = null;
    try {
      String backendUrl = AppConfigurationManager.getInstance().getCurrentConfiguration().getBackendUrl();
      // Trailing slashes are stripped first, so base "b/" and path "/rooms" join as "b/rooms".
      connection = (HttpURLConnection) new URL(backendUrl.replaceAll("/+$", "") + path).openConnection();
      connection.setRequestMethod(method);
      if (jsonBody != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream outputStream = connection.getOutputStream()) {
          outputStream.write(jsonBody.getBytes(StandardCharsets.UTF_8));
        }
      }
      // Integer division keeps 200–299: 204 gives 2 and passes, while 304 gives 3 and returns
      // null.
      if (connection.getResponseCode() / 100 != 2) {
        return null;
      }
      // The \A delimiter makes the whole stream one token; an empty body gives "".
      try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
        return scanner.hasNext() ? scanner.next() : "";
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
