/*
 * Declares one form-encoded POST that asks the server to mail a recovery code to the given
 * address.
 */
package com.pribezo.applocker.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MailService {

  @FormUrlEncoded
  @POST("send_mail.php")
  Call<ServerResponse> sendRecoveryMail(@Field("email") final String user_email);
}
