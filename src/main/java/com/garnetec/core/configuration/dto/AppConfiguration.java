/*
 * Configuration shape that Gson fills from the bundled JSON: the backend address, the default chat
 * room and per-service parameter blocks.
 */
package com.garnetec.core.configuration.dto;

import java.util.List;

public class AppConfiguration {
  private String backendUrl;
  private String chatRoomId;
  private List<ServiceParams> servicesParams;

  public String getBackendUrl() {
    return backendUrl;
  }

  public String getChatRoomId() {
    return chatRoomId;
  }

  public List<ServiceParams> getServicesParams() {
    return servicesParams;
  }
}
