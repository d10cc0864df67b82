// Stand-in for the app's web service (its server cannot be had): answers "UserAdd", the device
// registration RegisterDeviceManager posts, on 127.0.0.1. The answer is worked out from the request:
// success when the device's details are there, else a failure naming the first missing one.
// Start it with a port as its argument, or in-process with start(0), port() and stop().
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WebServiceServer {

    /** Keys that must be there with a value (the device's details). */
    private static final String[] REQUIRED = {"stDeviceModel", "stAndroidOS", "stUserTimezone", "dtDeviceDateTime", "stAppVersion"};
    /** Keys that must be there but may be empty: a device without an account, and the IMEI the app never sends. */
    private static final String[] PRESENT = {"stEmailId", "stIMEI"};

    private final HttpServer moServer;

    private WebServiceServer(HttpServer server) {
        moServer = server;
    }

    /** Listens on 127.0.0.1 at port (0 picks a free one) and answers until stop(). */
    public static WebServiceServer start(int port) throws IOException {
        HttpServer loServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        loServer.createContext("/", WebServiceServer::handle);
        loServer.start();
        return new WebServiceServer(loServer);
    }

    public int port() {
        return moServer.getAddress().getPort();
    }

    public void stop() {
        moServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebServiceServer loServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("WebService stand-in on http://127.0.0.1:" + loServer.port() + "/ (UserAdd)");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // The method name is the last part of the path (base URL + "UserAdd").
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/UserAdd")) {
                answer(exchange, 404, "{\"flgIsSuccess\":false,\"stMessage\":\"Unknown method\"}");
                return;
            }
            JsonObject loRequest;
            try (InputStream loIn = exchange.getRequestBody()) {
                loRequest = JsonParser.parseString(new String(loIn.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                answer(exchange, 400, "{\"flgIsSuccess\":false,\"stMessage\":\"Request is not a JSON object\"}");
                return;
            }
            String lsMissing = firstMissing(loRequest);
            JsonObject loAnswer = new JsonObject();
            loAnswer.addProperty("flgIsSuccess", lsMissing == null);
            loAnswer.addProperty("stMessage", lsMissing == null ? "User added" : "Missing " + lsMissing);
            answer(exchange, 200, loAnswer.toString());
        } finally {
            exchange.close();
        }
    }

    private static String firstMissing(JsonObject request) {
        for (String lsKey : REQUIRED) {
            if (!request.has(lsKey) || request.get(lsKey).isJsonNull() || request.get(lsKey).getAsString().isEmpty()) {
                return lsKey;
            }
        }
        for (String lsKey : PRESENT) {
            if (!request.has(lsKey)) {
                return lsKey;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] laBody = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, laBody.length);
        try (OutputStream loOut = exchange.getResponseBody()) {
            loOut.write(laBody);
        }
    }
}
