/*
 * Small working replacement of the app's backend server, run on this machine (a JDK HttpServer on
 * 127.0.0.1) by the tests and the start example. It answers the news list from a data file,
 * serves the news images, and takes the prayer intention form and the push registration, each
 * checked against the access token; it keeps what it took so that a run can show it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    public static final String NOTICIAS = "/api/noticias";
    public static final String INTENCIONES = "/api/intenciones";
    public static final String USUARIOS_GCM = "/api/usuarios-gcm";
    public static final String IMAGENES = "/imagenes/";

    public final List<Map<String, String>> intenciones = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> registros = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final AtomicInteger noticiasPedidas = new AtomicInteger();

    /** How long each news answer takes, as over a slow network. */
    public volatile long pausaMs;

    private final File noticias;
    private final String token;
    private final AtomicInteger fallosPendientes = new AtomicInteger();
    private HttpServer http;

    /** @param noticias a JSON array of news; an imagenUrl that starts with / is served here. */
    public BackendServer(File noticias, String token) {
        this.noticias = noticias;
        this.token = token;
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** The next count news requests are answered with a server error. */
    public void failNext(int count) {
        fallosPendientes.set(count);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (path.equals(NOTICIAS)) {
            noticiasPedidas.incrementAndGet();
            try {
                Thread.sleep(pausaMs);
            } catch (InterruptedException ignored) {
            }
            if (fallosPendientes.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
                answer(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, "application/json", noticias().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith(IMAGENES)) {
            File image = new File(noticias.getParentFile(), path.substring(1));
            if (image.isFile()) answer(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            else answer(exchange, 404, "text/plain", new byte[0]);
        } else if (path.equals(INTENCIONES)) {
            take(exchange, urlEncodedForm(body), intenciones, "nombres", "pedido", "email");
        } else if (path.equals(USUARIOS_GCM)) {
            take(exchange, multipartForm(body, contentType), registros, "regId");
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String noticias() throws IOException {
        JsonArray items = JsonParser.parseString(Files.readString(noticias.toPath())).getAsJsonArray();
        for (JsonElement item : items) {
            JsonObject noticia = item.getAsJsonObject();
            if (noticia.has("imagenUrl") && noticia.get("imagenUrl").getAsString().startsWith("/")) {
                noticia.addProperty("imagenUrl", url(noticia.get("imagenUrl").getAsString()));
            }
        }
        return items.toString();
    }

    /** Keeps a form whose token is right and whose required fields are all there. */
    private void take(HttpExchange exchange, Map<String, String> form, List<Map<String, String>> into,
                      String... required) throws IOException {
        int status = token.equals(form.get("token")) ? 201 : 401;
        for (String field : required) {
            String value = form.get(field);
            if (status == 201 && (value == null || value.isEmpty())) status = 400;
        }
        if (status == 201) {
            into.add(form);
            System.out.println("backend: took " + exchange.getRequestURI().getPath() + " " + form);
        }
        answer(exchange, status, "text/plain", new byte[0]);
    }

    private static Map<String, String> urlEncodedForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, String> multipartForm(String body, String contentType) {
        Map<String, String> form = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return form;
        for (String part : body.split("--" + contentType.substring(at + "boundary=".length()))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) continue;
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headersEnd + 4);
            form.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
