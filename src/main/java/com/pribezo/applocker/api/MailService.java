package com.pribezo.applocker.api;

import d.b.e;
import d.b.o;

public interface MailService {

  @e
  @o(a = "send_mail.php")
  d.b_2<ServerResponse> sendRecoveryMail(@d.b.c_2(a = "email") final String user_email);
}
