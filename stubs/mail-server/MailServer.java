/*
 * Stand-in for the mail server behind send_mail.php, which can't be had here. POST .../send_mail.php
 * with the form field "email" gets a new random reset code, "sent" by printing the mail with the
 * device details from the query, and the answer {"status":1,"code":"<code>"}; a blank email gets
 * {"status":0,"code":""}. Start it with: java stubs/mail-server/MailServer.java 8080
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class MailServer {

  static Map<String, String> parse(String form) {
    Map<String, String> values = new HashMap<>();
    for (String pair : form == null ? new String[0] : form.split("&")) {
      String[] keyValue = pair.split("=", 2);
      values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
          keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
    }
    return values;
  }

  public static void main(String[] args) throws Exception {
    SecureRandom random = new SecureRandom();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/send_mail.php")) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String email = parse(form).getOrDefault("email", "").trim();
      String answer = "{\"status\":0,\"code\":\"\"}";
      if (!email.isEmpty()) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.out.println("To: " + email + "\nSubject: AppLocker reset code\n\nYour reset code is " + code
            + "\nDevice: " + parse(exchange.getRequestURI().getRawQuery()) + "\n");
        answer = "{\"status\":1,\"code\":\"" + code + "\"}";
      }
      byte[] body = answer.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.out.println("Mail server stand-in listening on http://127.0.0.1:" + args[0] + "/");
  }
}
