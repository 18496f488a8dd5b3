/*
 * Stand-in for the CSIP client library's csip.Client, which no registry
 * serves: posts a CSIP request as JSON over HTTP and returns the JSON answer.
 */
package csip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Client {

    public JSONObject doPOST(String url, JSONObject request) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }
}
