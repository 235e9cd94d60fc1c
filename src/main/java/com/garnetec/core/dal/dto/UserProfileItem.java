/*
 * The signed-in user's profile as the backend returns it; the groups list drives access checks and
 * may be null.
 */
package com.garnetec.core.dal.dto;

import java.util.List;

public class UserProfileItem {
  private String id;
  private String name;
  private String phone;
  private String email;
  private List<String> groups;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getEmail() {
    return email;
  }

  public List<String> getGroups() {
    return groups;
  }
}
