/*
 * Checks the request layer on its own. It uses a request builder aimed at the test server's
 * writeLog command, whose content lands in server.logs, a throwaway local HTTP server for headers,
 * and JsonConvert for number fields. Each test goes through one path, ApiRequest, JsonRequest with
 * HttpTask, or JsonConvert, and reads back what the other side received.
 */
package com.pridemex.indo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.api.ApiRequest;
import com.library.api.HttpTask;
import com.library.api.JsonRequest;
import com.library.api.JsonResponseListener;
import com.library.api.RequestParams;
import com.library.utl.JsonConvert;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import launcher.Phone;

/** The request library that every job's call to the server goes through. */
public class ApiRequestTest extends AppTestCase {

    /**
     * Target for JsonConvert; the field names match the JSON keys in the last test.
     */
    public static class Rate {
        public double rate;
        public float share;
    }

    private ApiRequest writeLog(String content) {
        RequestParams params = new RequestParams();
        params.put("cmd", "writeLog");
        params.put("params", "content");
        params.put("content", content);
        return new ApiRequest(params, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
            }
        }) {
            // An empty onError, so failures reach no callback.
            @Override
            public void onError(VolleyError error) {
            }
        };
    }

    @Test
    public void aGetRequestSendsItsValuesUrlEncoded() {
        // Sent raw, the space, '+' and '&' would come back as a space, a space and a split value,
        // so the exact string arriving proves the encoding.
        ApiRequest request = writeLog("Galaxy S+ & co");
        request.setMethod(Request.Method.GET);
        request.send(null);
        Phone.settle();

        assertEquals("Galaxy S+ & co", server.logs.get(0));
    }

    @Test
    public void aRequestWithNoCallbackFailsQuietlyWhenTheServerIsDownOrThePhoneOffline() {
        // No asserts: the test passes if neither the refused connection nor the missing network
        // throws.
        server.stop();
        writeLog("down").send(null);
        Phone.settle();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        writeLog("offline").send(null);
    }

    @Test
    public void credentialsGoInOneBasicHeaderInBothModes() throws Exception {
        JsonRequest request = new JsonRequest(Request.Method.POST, new RequestParams("http://localhost/api"), null, null);
        request.setCredentials("user", "secret");
        // "user:secret" in Base64 after "Basic ", built by JsonRequest without any network.
        assertEquals("Basic dXNlcjpzZWNyZXQ=", request.getHeaders().get("Authorization"));

        // Bound to loopback on port 0, so the system picks a free port, which is read back for the
        // URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // Echoes the Authorization header it got, or "null" when it is absent, so
            // sendRequest's reply is the header HttpTask sent.
            byte[] reply = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        HttpTask task = new HttpTask(null, null);
        task.setCredentials("user", "secret");
        String sent = task.sendRequest("http://localhost:" + echo.getAddress().getPort() + "/api", "a=1");
        echo.stop(0);
        assertEquals("Basic dXNlcjpzZWNyZXQ=", sent);
    }

    @Test
    public void primitiveDoubleAndFloatFieldsAreRead() throws Exception {
        Rate rate = JsonConvert.DeserializeObject(Rate.class, new JSONObject("{\"rate\":1.5,\"share\":0.25}"));

        // A delta of 0 works because 1.5 and 0.25 are exact in binary floating point.
        assertEquals(1.5, rate.rate, 0);
        assertEquals(0.25f, rate.share, 0);
    }
}
