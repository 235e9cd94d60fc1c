/*
 * Runs tasks on one cached thread pool shared through a lazily created singleton. Each task is
 * wrapped so that an Exception it throws is logged under the simple class name of the owner, or of
 * this manager for the one-argument form. The Future from submit is dropped, so without the
 * wrapper that exception would go unseen.
 */
package com.garnetec.core.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorManager {
  private static final String TAG = ThreadExecutorManager.class.getSimpleName();
  private static ThreadExecutorManager instance = null;
  private final ExecutorService executorService = Executors.newCachedThreadPool();

  public static synchronized ThreadExecutorManager getInstance() {
    if (instance == null) {
      instance = new ThreadExecutorManager();
    }
    return instance;
  }

  public void submitBackgroundThread(Runnable runnable) {
    submitBackgroundThread(this, runnable);
  }

  public void submitBackgroundThread(final Object owner, final Runnable runnable) {
    executorService.submit(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } catch (Exception ex) {
          GarnetecLogger.logError(owner.getClass().getSimpleName(), ex);
        }
      }
    });
  }
}
