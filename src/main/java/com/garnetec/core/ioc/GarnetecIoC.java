/*
 * A static registry from type to instance: register replaces any earlier entry for the type, and
 * resolve returns null for a type never registered.
 */
package com.garnetec.core.ioc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GarnetecIoC {
  private static final Map<Class<?>, Object> registrations = new ConcurrentHashMap<>();

  public static <T> void register(Class<T> type, T implementation) {
    registrations.put(type, implementation);
  }

  public static <T> T resolve(Class<T> type) {
    return type.cast(registrations.get(type));
  }
}
