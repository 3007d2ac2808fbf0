// Stand-in for the app's servers (not the app's code): one small HTTP server on the JDK's HttpServer,
// listening on the ports the app's URLs name. Each protocol the app speaks is an Api of its own; the
// first Api that recognises a request answers it, from state kept in memory.
package com.telvitra.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    /** One protocol of the app's servers. */
    public interface Api {
        /** The reply to the request, or null when the request is not this Api's. */
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public String method, host, path, rawQuery;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String key) {
            return params.get(key);
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String text) {
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 80 and 443 (TLS) for the URLs without a port, 8080 and 8082 for those naming one (shown or in the app's own tables). */
    public static final int[] PORTS = {80, 443, 8080, 8082};
    /** The loopback address the server listens on and every host name resolves to. */
    public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    private static StandInServer running;
    /** The accounts every protocol shares, seeded from seed.json. */
    public final Users users = new Users(Seed.section("users"));
    private final List<Api> apis = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM, on every port of PORTS. A server started by another class
     * loader (another Robolectric sandbox) is stopped first, so this one gets the ports.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running != null) {
            return running;
        }
        Object other = System.getProperties().get("standin.stop");
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        StandInServer s = new StandInServer();
        s.apis.add(new StaticFiles());
        s.apis.add(new OverlayApi());
        s.apis.add(new AvatarUploads());
        s.apis.add(new OldScreensApi());
        s.apis.add(new OldApi());
        s.apis.add(new BattleApi(s.users));
        s.apis.add(new MsgApi(s.api(BattleApi.class)));
        s.apis.add(new UpdateApi());
        s.apis.add(new GameApi());
        s.apis.add(new SocialEndpoints());
        s.apis.add(new MeEndpoints());
        s.apis.add(new NewApi());
        s.apis.add(new AccountEndpoints());
        for (int port : PORTS) {
            InetSocketAddress address = new InetSocketAddress(java.net.InetAddress.getByAddress(ipBytes()), port);
            HttpServer http;
            if (port == 443) {
                HttpsServer https = HttpsServer.create(address, 50);
                try {
                    https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
                } catch (Exception e) {
                    throw new IOException("TLS for the stand-in", e);
                }
                http = https;
            } else {
                http = HttpServer.create(address, 50);
            }
            http.createContext("/", s::serve);
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-" + port);
                t.setDaemon(true);
                return t;
            }));
            http.start();
            s.servers.add(http);
        }
        running = s;
        System.getProperties().put("standin.stop", (Runnable) s::stop);
        return s;
    }

    /** The running server (null before start()). */
    public static StandInServer current() {
        return running;
    }

    private synchronized void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        servers.clear();
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private static byte[] ipBytes() {
        String[] parts = IP.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }

    public <T extends Api> T api(Class<T> type) {
        for (Api a : apis) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.path = ex.getRequestURI().getPath();
        r.rawQuery = ex.getRequestURI().getRawQuery();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        r.body = ex.getRequestBody().readAllBytes();
        parseForm(r.rawQuery, r.params);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        Reply reply = null;
        try {
            for (Api a : apis) {
                if ((reply = a.handle(r)) != null) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // not form text (a JSON body sent as a form): left to the Api that reads the body
            }
        }
    }

    /** Runs the server alone until killed (README: "The stand-in server"). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + IP + " ports " + java.util.Arrays.toString(PORTS));
        Thread.currentThread().join();
    }
}
