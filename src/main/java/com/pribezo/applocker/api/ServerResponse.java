/*
 * Gson fills this object from the status and code fields of the JSON reply; ForgotPassword treats
 * status 1 as success and saves code as the expected reset code.
 */
package com.pribezo.applocker.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerResponse implements Serializable {

  @SerializedName("status")
  int status;
  @SerializedName("code")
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
