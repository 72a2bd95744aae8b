/*
 * Stand-in for the two servers that the app calls and that can't be had here: the geolocation
 * service (GET http://ip-api.com/json/) and the payment mailer (POST
 * https://mailer.example/beautiful-girls-wallpaper-hd/mailers/new-payment.php). The geolocation
 * answer is the row of addresses.tsv (beside this file) for the caller's address, or status "fail"
 * with a message where no row matches; each mail is appended to the mailbox as its form fields, one
 * "name=value" line each, and a blank line. It listens on port 80 and, with the key that the build
 * makes in target/mailer.p12, on 443; the JVM's hosts file (hosts, beside this file) points both
 * names at 127.0.0.1. The tests start it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GeolocationMailer {
  public static Path addresses = Paths.get("stubs/geolocation-mailer/addresses.tsv");
  public static final Path mailbox = Paths.get("target/mailbox");
  private static boolean started;

  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
    http.createContext("/json/", GeolocationMailer::geolocation);
    http.start();

    char[] password = "stand-in".toCharArray();
    KeyStore key = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("target/mailer.p12")) {
      key.load(in, password);
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(key, password);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keys.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(tls));
    https.createContext("/beautiful-girls-wallpaper-hd/mailers/new-payment.php", GeolocationMailer::mail);
    https.start();
    started = true;
  }

  private static void geolocation(HttpExchange exchange) throws IOException {
    String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
    String json = "{\"status\":\"fail\",\"message\":\"no geolocation for this address\",\"query\":\"" + caller + "\"}";
    List<String> rows = Files.readAllLines(addresses);
    String[] names = rows.get(0).split("\t");
    for (String row : rows.subList(1, rows.size())) {
      String[] values = row.split("\t");
      if (values[0].equals(caller)) {
        StringBuilder answer = new StringBuilder("{\"status\":\"success\"");
        for (int i = 0; i < names.length; i++) {
          boolean number = names[i].equals("lat") || names[i].equals("lon");
          answer.append(",\"").append(names[i]).append("\":")
              .append(number ? values[i] : "\"" + values[i] + "\"");
        }
        json = answer.append('}').toString();
      }
    }
    reply(exchange, "application/json", json);
  }

  private static void mail(HttpExchange exchange) throws IOException {
    StringBuilder mail = new StringBuilder();
    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String field : form.split("&")) {
      mail.append(URLDecoder.decode(field, StandardCharsets.UTF_8)).append('\n');
    }
    synchronized (GeolocationMailer.class) {
      Files.writeString(mailbox, mail.append('\n'), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    reply(exchange, "text/plain", "Mail sent");
  }

  private static void reply(HttpExchange exchange, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
