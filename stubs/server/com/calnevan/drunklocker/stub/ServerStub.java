/*
 * Stand-in for the app's server, used here because the real one can't be had. It serves the five
 * endpoints the app calls (see network/ApiCallRetrofit) on 127.0.0.1; questions come from
 * stubs/server/questions.json, and the "SMS" with an unlock code is a logged line kept in a list.
 */
package com.calnevan.drunklocker.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStub {

    private static final Path QUESTIONS = Paths.get("stubs", "server", "questions.json");

    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> sms = new ArrayList<>();
    private final List<String> incidents = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject questions;
    private HttpServer server;

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port). */
    public static ServerStub start(int port) throws IOException {
        ServerStub stub = new ServerStub();
        try (Reader reader = Files.newBufferedReader(QUESTIONS, StandardCharsets.UTF_8)) {
            stub.questions = JsonParser.parseReader(reader).getAsJsonObject();
        }
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.serve(exchange);
            }
        });
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The friend stored for a device (keys: deviceid, name, friend_name, phonenumber), or null. */
    public synchronized Map<String, String> friendOf(String deviceId) {
        return friends.get(deviceId);
    }

    /** Every "SMS" sent so far; each line ends with the 4-digit code. */
    public synchronized List<String> sentMessages() {
        return new ArrayList<>(sms);
    }

    public synchronized List<String> incidents() {
        return new ArrayList<>(incidents);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = readForm(exchange.getRequestBody());
            answer = answer(endpoint, form);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String endpoint, Map<String, String> form) {
        String deviceId = form.get("deviceid");
        switch (endpoint) {
            case "language_question_details.php": {
                JsonElement data = questions.get(String.valueOf(form.get("lang_id")));
                if (data == null || !data.isJsonObject()) {
                    return status(0, "No questions for language " + form.get("lang_id"));
                }
                JsonObject result = data.getAsJsonObject().deepCopy();
                result.addProperty("status", 1);
                result.addProperty("msg", "");
                return result;
            }
            case "add_trustedfriend.php": {
                Map<String, String> friend = new HashMap<>();
                for (String key : new String[]{"deviceid", "name", "friend_name", "phonenumber"}) {
                    if (isEmpty(form.get(key))) {
                        return status(0, "Missing field: " + key);
                    }
                    friend.put(key, form.get(key));
                }
                friends.put(deviceId, Collections.unmodifiableMap(friend));
                return status(1, "Trusted friend saved");
            }
            case "generate_passcode.php": {
                Map<String, String> friend = isEmpty(deviceId) ? null : friends.get(deviceId);
                if (friend == null) {
                    return status(0, "No trusted friend on file for this device");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(deviceId, code);
                String message = "SMS to " + friend.get("phonenumber") + ": Hi " + friend.get("friend_name") + ", "
                        + friend.get("name") + " asks you for the unlock code " + code;
                System.out.println(message);
                sms.add(message);
                return status(1, "Code sent to " + friend.get("friend_name"));
            }
            case "verify_passcode.php": {
                String code = isEmpty(deviceId) ? null : codes.get(deviceId);
                if (code == null || !code.equals(form.get("passcode"))) {
                    return status(0, "Wrong code");
                }
                codes.remove(deviceId);
                return status(1, "Code accepted");
            }
            case "add_incidentnew.php": {
                String incident = form.get("incident");
                if (incident == null || incident.trim().isEmpty()) {
                    return status(0, "Incident is empty");
                }
                incidents.add(incident);
                return status(1, "Incident saved");
            }
            default:
                return null;
        }
    }

    private static JsonObject status(int status, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        return json;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        ServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server stand-in at " + stub.url());
    }
}
