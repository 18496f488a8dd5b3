/*
 * Stand-in for the CRLMOD data service, which cannot be reached here: a small
 * HTTP server on 127.0.0.1:8092 that answers CSIP requests for operations,
 * crops and residues by id or by name from a local data file.
 */
package crlmod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DataService {

    public static final int PORT = 8092;

    public static void main(String[] args) throws IOException, JSONException {
        start(args.length > 0 ? args[0] : "stubs/crlmod-data.json");
        System.out.println("CRLMOD data service stand-in listening on 127.0.0.1:" + PORT);
    }

    /**
     * Starts the server on the loopback address with the records of the
     * given data file.
     */
    public static HttpServer start(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(FileUtils.readFileToString(new File(dataFile), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        for (String kind : new String[]{"operation", "crop", "residue"}) {
            String list = kind + "s";
            JSONArray records = data.getJSONArray(list);
            server.createContext("/csip-crlmod/d/" + kind + "/2.0", exchange -> answer(exchange, list, records));
        }
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String list, JSONArray records) throws IOException {
        String request = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
        byte[] body;
        try {
            body = respond(request, list, records).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException ex) {
            throw new IOException(ex);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The CSIP answer to a request: the selected records, or status Failed
     * with an error when the request cannot be read.
     */
    private static JSONObject respond(String request, String list, JSONArray records) throws JSONException {
        JSONObject meta = new JSONObject();
        JSONObject response = new JSONObject().put("metainfo", meta);
        try {
            JSONObject value = new JSONObject().put(list, select(records, new JSONObject(request).getJSONArray("parameter")));
            response.put("result", new JSONArray().put(new JSONObject().put("name", list).put("value", value)));
            meta.put("status", "Finished");
        } catch (JSONException ex) {
            meta.put("status", "Failed");
            meta.put("error", ex.getMessage());
        }
        return response;
    }

    /**
     * The records whose id (or name) is among the asked values, with their
     * native files only when native_formats is TRUE.
     */
    private static JSONArray select(JSONArray records, JSONArray parameters) throws JSONException {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject param = parameters.getJSONObject(i);
            params.put(param.getString("name"), param.get("value"));
        }
        String key = params.containsKey("id") ? "id" : "name";
        if (!params.containsKey(key) || !(params.get(key) instanceof JSONArray)) {
            throw new JSONException("request has no list of ids or names");
        }
        JSONArray asked = (JSONArray) params.get(key);
        Set<String> wanted = new HashSet<>();
        for (int i = 0; i < asked.length(); i++) {
            wanted.add(asked.getString(i));
        }
        boolean withFiles = "TRUE".equals(params.get("native_formats"));

        JSONArray found = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (wanted.contains(record.getString(key))) {
                found.put(withFiles ? record : new JSONObject().put("id", record.getString("id")).put("name", record.getString("name")));
            }
        }
        return found;
    }
}
