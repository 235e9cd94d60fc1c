/*
 * Its start test loads the sample data into the backend, registers the keystore provider and saves
 * the sample's unsent messages before the activity starts. It then waits up to 10 s for a toolbar
 * subtitle and more than one row, prints the rows from last child to first, and writes
 * target/screenshot.png.
 */
package com.garnetec.core.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// The start under Robolectric on the sample data; prints the screen and saves a screenshot.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    BackendStub.start(sampleData());
    AndroidKeyStoreStub.install();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    for (MessageItem unsent : new Gson().fromJson(sampleData(), Sample.class).unsent) {
      DataBaseManager.getInstance().save(unsent);
    }
    MainActivity activity = controller.start().resume().visible().get();
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    RecyclerView recycler = activity.findViewById(R.id.messenger_recycler);
    runUntil(() -> toolbar.getSubtitle() != null && recycler.getChildCount() > 1, 10000);

    System.out.println("Toolbar: " + toolbar.getTitle() + " | " + toolbar.getSubtitle());
    for (int i = recycler.getChildCount() - 1; i >= 0; i--) {
      View row = recycler.getChildAt(i);
      System.out.println("  " + (row instanceof TextView ? ((TextView) row).getText() : "[loading]"));
    }
    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/screenshot.png");
  }

  public static String sampleData() throws IOException {
    return new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8);
  }

  // Runs Robolectric's main looper, as a device would, while the app's threads and timers work.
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

  private static class Sample {
    MessageItem[] unsent;
  }
}
