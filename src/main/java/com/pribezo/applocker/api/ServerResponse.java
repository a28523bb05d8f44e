package com.pribezo.applocker.api;

import java.io.Serializable;

public class ServerResponse implements Serializable {

  @com.google.gson.annotations.SerializedName("status")
  int status;
  @com.google.gson.annotations.SerializedName("code")
  String code;

  public int getStatus() {
    return status;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "ServerResponse{" +
        "status=" + status +
        ", code='" + code + '\'' +
        '}';
  }
}
