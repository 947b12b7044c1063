/*
 * Holds the test Parse server settings, which can be overridden by system properties or
 * environment variables. It also points the SDK at the server and edits the server's data directly
 * over REST with the master key. Every seeding helper goes through request, which throws on any
 * HTTP status of 400 or above, so a failed seed stops the test at once. awaitMain is the tests'
 * way of waiting for asynchronous Parse callbacks: it repeatedly runs the Robolectric main looper
 * and checks a condition.
 */
package com.alveno.map.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alveno.map.XJMapSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The local Parse server of the tests (started by server/with-server.sh): its settings, Parse
 * initialisation, and seeding with the master key over REST. Use inside Robolectric tests only.
 */
public final class ParseTestServer {

    /** The classes that reset() empties. */
    public static final String[] CLASSES = {"POI", "POIGenre", "MappingProject", "Synonym",
            "NavigationPhoto", "AndroidLSR", "LocationShare", "Background"};

    private ParseTestServer() {
    }

    /** System property, else environment variable, else the default. */
    private static String setting(String property, String env, String def) {
        String value = System.getProperty(property);
        // An empty property counts as unset, so an empty -D value does not hide the environment
        // variable.
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? def : value;
    }

    public static String serverUrl() {
        return setting("parse.serverUrl", "PARSE_SERVER_URL", "http://127.0.0.1:1337/parse");
    }

    public static String appId() {
        return setting("parse.appId", "PARSE_APP_ID", "xunjimap");
    }

    public static String masterKey() {
        return setting("parse.masterKey", "PARSE_MASTER_KEY", "xunjimap-master");
    }

    /** Points the SDK (and so Parse) at the test server. */
    public static void initParse(Context context) {
        XJMapSDK.init(context, new XJMapSDK.Config(serverUrl(), appId(), "xjmap"));
    }

    /** Deletes every object of the classes in {@link #CLASSES}. */
    public static void reset() throws Exception {
        for (String className : CLASSES) {
            // Only objectIds are fetched, and at most 10000 per class. Each one is then deleted
            // separately.
            JSONObject answer = request("GET", "/classes/" + className + "?keys=objectId&limit=10000", null);
            JSONArray results = answer.optJSONArray("results");
            // A missing results array is treated as an empty class.
            for (int i = 0; results != null && i < results.length(); i++) {
                // request throws on an error status, so reset stops at the first delete that
                // fails.
                request("DELETE", "/classes/" + className + "/" + results.getJSONObject(i).getString("objectId"), null);
            }
        }
    }

    /** Creates one object and returns its objectId. */
    public static String create(String className, JSONObject fields) throws Exception {
        return request("POST", "/classes/" + className, fields).getString("objectId");
    }

    /** Adds the target objects to a relation field of an object. */
    public static void addRelation(String className, String objectId, String field,
                                   String targetClass, String... targetIds) throws Exception {
        JSONArray objects = new JSONArray();
        for (String id : targetIds) {
            objects.put(pointer(targetClass, id));
        }
        JSONObject op = new JSONObject().put("__op", "AddRelation").put("objects", objects);
        // The relation change is sent as an AddRelation operation inside a PUT on the owning
        // object, so existing members stay in the relation.
        request("PUT", "/classes/" + className + "/" + objectId, new JSONObject().put(field, op));
    }

    /** A pointer value for a field. */
    public static JSONObject pointer(String className, String objectId) throws Exception {
        // Parse's pointer form: a typed reference to another object by class and objectId.
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    /** Idles the main looper until the condition holds; false on timeout. */
    public static boolean awaitMain(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs everything posted to the main looper, including callbacks that background
            // threads posted, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is read at least once even with a zero timeout, and it is read again
            // after the deadline, so a condition met on the last pass still returns true.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives network threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reporting false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** One REST call with the master key; returns the JSON answer, throws on an HTTP error. */
    public static JSONObject request(String method, String path, JSONObject body) throws IOException, org.json.JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", appId());
        c.setRequestProperty("X-Parse-Master-Key", masterKey());
        // Only calls with a body send JSON, so GET and DELETE go out without a Content-Type.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // Status codes of 400 and above put the server's reply on the error stream, and it is read
        // there so the thrown message can include it.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // The error stream can be null when the server sent no body.
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(text);
            }
        }
        String answer = text.toString(StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new IOException(method + " " + path + ": HTTP " + code + " " + answer);
        }
        c.disconnect();
        // An empty reply is read as an empty object, so callers always get JSON back.
        return new JSONObject(answer.isEmpty() ? "{}" : answer);
    }
}
