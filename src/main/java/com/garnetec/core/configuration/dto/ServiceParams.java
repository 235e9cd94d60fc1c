package com.garnetec.core.configuration.dto;

import com.google.gson.JsonElement;

/**
 * One "servicesParams" entry of the configuration: a service name and its JSON params.
 */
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
