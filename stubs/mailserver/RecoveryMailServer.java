// Local replacement, for tests and runs, of the recovery mail server that SplashActivity posts to
// (email_to, recovery_key as a form). It writes the mail it would send (to, subject and a body with
// the recovery key) into a file in the outbox folder and answers "success_taaka" as the app
// expects. It listens on the loopback address only; point the app at it with the system property
// recovery.mail.url (see getUrl()).
//   java -cp <classes> mailserver.RecoveryMailServer [port] [outboxDir]
// or from a test: RecoveryMailServer server = RecoveryMailServer.start(0, dir); ... server.stop();
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecoveryMailServer {

    public static final String PATH = "/Taaka/Email/sent_new.php";

    private final HttpServer server;
    private final File outboxDir;
    private final AtomicInteger mailCount = new AtomicInteger();

    private RecoveryMailServer(HttpServer server, File outboxDir) {
        this.server = server;
        this.outboxDir = outboxDir;
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static RecoveryMailServer start(int port, File outboxDir) throws IOException {
        if (!outboxDir.isDirectory() && !outboxDir.mkdirs()) {
            throw new IOException("Unable to create " + outboxDir);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final RecoveryMailServer mailServer = new RecoveryMailServer(httpServer, outboxDir);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mailServer.handle(exchange);
            }
        });
        httpServer.start();
        return mailServer;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as the system property recovery.mail.url. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "failed: POST only";
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String to = form.get("email_to");
            String key = form.get("recovery_key");
            if (to == null || to.isEmpty() || key == null || key.isEmpty()) {
                status = 400;
                answer = "failed: email_to and recovery_key are needed";
            } else {
                writeMail(to, key);
                status = 200;
                answer = "success_taaka";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void writeMail(String to, String key) throws IOException {
        String mail = "To: " + to + "\n"
                + "Subject: Password recovery key\n"
                + "\n"
                + "Your recovery key is " + key + ".\n"
                + "Enter it in place of your password to set a new password.\n";
        String name = "mail-" + System.currentTimeMillis() + "-" + mailCount.incrementAndGet() + ".txt";
        Files.write(new File(outboxDir, name).toPath(), mail.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File outbox = new File(args.length > 1 ? args[1] : "outbox");
        RecoveryMailServer server = start(port, outbox);
        System.out.println("Recovery mail server on " + server.getUrl() + ", outbox " + outbox.getAbsolutePath());
        System.out.println("Start the app with -Drecovery.mail.url=" + server.getUrl());
    }
}
