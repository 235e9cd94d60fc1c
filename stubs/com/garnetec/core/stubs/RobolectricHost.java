package com.garnetec.core.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Robolectric is the Android host here: this runs its main looper, as a device would, while the
 * app's background threads and timers work.
 */
public class RobolectricHost {
  public static String sampleData() throws IOException {
    return new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8);
  }

  public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
    long deadline = System.currentTimeMillis() + timeoutMillis;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > deadline) {
        return false;
      }
      Thread.sleep(20);
    }
  }
}
