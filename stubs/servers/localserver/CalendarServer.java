// Stand-in for Google's Calendar API server (https://www.googleapis.com/calendar/v3/), which cannot
// be reached from here. It answers the one request the app sends, the events list of the "primary"
// calendar (GET {root}calendar/v3/calendars/primary/events), from an events file in the API's own
// JSON shape: {"timeZone": "...", "items": [{"summary", "description", "colorId",
// "start": {"dateTime" | "date"}, "end": {...}}, ...]}. The file is read on every request, so it may
// be edited while the server runs. It applies timeMin (events ending after it), orderBy=startTime
// (allowed only with singleEvents=true, as the API asks), maxResults and pageToken. The file holds
// single events only (no recurrence rules to expand). A request needs a Bearer token, but any token
// is accepted. All-day dates and times without an offset are read in the file's timeZone (UTC if
// none). Listens on 127.0.0.1 only.
//
// Start: CalendarServer <events file> [port]; the app reaches it with
// -Dsolrorix.calendar.url=http://127.0.0.1:<port>/
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarServer {

    private static final String PATH = "/calendar/v3/calendars/";

    private final HttpServer moServer;
    private final File moEventsFile;

    private CalendarServer(File eventsFile, int port) throws IOException {
        moEventsFile = eventsFile;
        moServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        moServer.createContext(PATH, this::handle);
        moServer.start();
    }

    /**
     * Port 0 takes a free port; getPort tells which.
     */
    public static CalendarServer start(File eventsFile, int port) throws IOException {
        return new CalendarServer(eventsFile, port);
    }

    public int getPort() {
        return moServer.getAddress().getPort();
    }

    /**
     * The value for the app's solrorix.calendar.url setting.
     */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        moServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: CalendarServer <events.json> [port]");
            System.exit(2);
        }
        CalendarServer loServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Calendar API stand-in serving " + args[0] + "; start the app with -Dsolrorix.calendar.url=" + loServer.getRootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String lsCalendar = exchange.getRequestURI().getPath().substring(PATH.length());
            if (!"GET".equals(exchange.getRequestMethod()) || !"primary/events".equals(lsCalendar)) {
                sendError(exchange, 404, "Not Found");
                return;
            }
            String lsAuth = exchange.getRequestHeaders().getFirst("Authorization");
            if (lsAuth == null || !lsAuth.startsWith("Bearer ") || lsAuth.length() == "Bearer ".length()) {
                sendError(exchange, 401, "Request is missing required authentication credential.");
                return;
            }
            Map<String, String> loQuery = parseQuery(exchange.getRequestURI().getRawQuery());
            String lsOrderBy = loQuery.get("orderBy");
            if (lsOrderBy != null && !("startTime".equals(lsOrderBy) && "true".equals(loQuery.get("singleEvents")))) {
                sendError(exchange, 400, "The requested ordering is not available for the particular query.");
                return;
            }
            int liMax = loQuery.containsKey("maxResults") ? Integer.parseInt(loQuery.get("maxResults")) : 250;
            int liFrom = loQuery.containsKey("pageToken") ? Integer.parseInt(loQuery.get("pageToken")) : 0;
            Instant loTimeMin = loQuery.containsKey("timeMin") ? OffsetDateTime.parse(loQuery.get("timeMin")).toInstant() : null;
            if (liMax < 1 || liFrom < 0) {
                sendError(exchange, 400, "Invalid value");
                return;
            }

            JsonObject loFile;
            try (Reader loReader = Files.newBufferedReader(moEventsFile.toPath(), StandardCharsets.UTF_8)) {
                loFile = JsonParser.parseReader(loReader).getAsJsonObject();
            }
            ZoneId loZone = ZoneId.of(loFile.has("timeZone") ? loFile.get("timeZone").getAsString() : "UTC");
            List<JsonObject> loItems = new ArrayList<>();
            if (loFile.has("items")) {
                for (JsonElement loItem : loFile.getAsJsonArray("items")) {
                    // timeMin is the lower bound (exclusive) of an event's end.
                    if (loTimeMin == null || instant(loItem.getAsJsonObject().getAsJsonObject("end"), loZone).isAfter(loTimeMin)) {
                        loItems.add(loItem.getAsJsonObject());
                    }
                }
            }
            if (lsOrderBy != null) {
                loItems.sort(Comparator.comparing(loItem -> instant(loItem.getAsJsonObject("start"), loZone)));
            }

            JsonObject loAnswer = new JsonObject();
            loAnswer.addProperty("kind", "calendar#events");
            loAnswer.addProperty("summary", "primary");
            loAnswer.addProperty("timeZone", loZone.getId());
            JsonArray loPage = new JsonArray();
            for (int liIndex = liFrom; liIndex < loItems.size() && liIndex < liFrom + liMax; liIndex++) {
                loPage.add(loItems.get(liIndex));
            }
            loAnswer.add("items", loPage);
            if (liFrom + liMax < loItems.size()) {
                loAnswer.addProperty("nextPageToken", String.valueOf(liFrom + liMax));
            }
            send(exchange, 200, loAnswer);
        } catch (NumberFormatException | DateTimeParseException e) {
            sendError(exchange, 400, "Invalid value: " + e.getMessage());
        } catch (RuntimeException | IOException e) {
            sendError(exchange, 500, "Events file " + moEventsFile + ": " + e);
        }
    }

    /**
     * The instant of a start or end: its dateTime, or the start of its all-day date in the
     * calendar's zone.
     */
    private static Instant instant(JsonObject time, ZoneId zone) {
        if (time.has("date")) {
            return LocalDate.parse(time.get("date").getAsString()).atStartOfDay(zone).toInstant();
        }
        String lsDateTime = time.get("dateTime").getAsString();
        try {
            return OffsetDateTime.parse(lsDateTime).toInstant();
        } catch (DateTimeParseException e) {
            // Without an offset the time is read in the event's own timeZone, else the calendar's.
            ZoneId loZone = time.has("timeZone") ? ZoneId.of(time.get("timeZone").getAsString()) : zone;
            return LocalDateTime.parse(lsDateTime).atZone(loZone).toInstant();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> loQuery = new HashMap<>();
        if (rawQuery != null) {
            for (String lsPair : rawQuery.split("&")) {
                int liEquals = lsPair.indexOf('=');
                if (liEquals > 0) {
                    loQuery.put(URLDecoder.decode(lsPair.substring(0, liEquals), StandardCharsets.UTF_8),
                            URLDecoder.decode(lsPair.substring(liEquals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return loQuery;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject loError = new JsonObject();
        loError.addProperty("code", code);
        loError.addProperty("message", message);
        JsonObject loAnswer = new JsonObject();
        loAnswer.add("error", loError);
        send(exchange, code, loAnswer);
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] laBody = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, laBody.length);
        try (OutputStream loOut = exchange.getResponseBody()) {
            loOut.write(laBody);
        }
    }
}
