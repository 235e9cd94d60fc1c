/*
 * A named service entry whose params stay raw JSON and are handed out re-serialised as a string.
 */
package com.garnetec.core.configuration.dto;

import com.google.gson.JsonElement;

public class ServiceParams {
  private String name;
  private JsonElement params;

  public String getName() {
    return name;
  }

  public String getParamsString() {
    return params == null ? null : params.toString();
  }
}
