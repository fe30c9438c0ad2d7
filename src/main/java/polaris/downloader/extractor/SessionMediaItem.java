/*
 * A stream backed by a server-side session. It keeps the session payload, API URL, session id and
 * refresh interval, and sendUpdate posts the payload back to renew the session. payload, apiUrl
 * and sessionId must all be set before sendUpdate is called, since the request is built from them.
 * refreshInterval tells the caller how often to renew.
 */
package polaris.downloader.extractor;

import java.io.IOException;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.Stream;

public class SessionMediaItem extends Stream {
    private String label;
    /**
     * Stays 0 until set; NicovideoExtractor sets it to a third of the heartbeat lifetime.
     */
    private int refreshInterval = 0;
    private String sessionId = null;
    private JSONObject payload = null;
    private String apiUrl = null;

    public SessionMediaItem() {
    }

    /**
     * POSTs the payload to apiUrl/sessionId with _method=PUT and _format=json, blocking until the
     * response arrives. On success the response's data object replaces the payload, so the next
     * update sends the latest state. It returns false on a non-success status, a network error or
     * bad JSON, and then keeps the old payload.
     */
    public boolean sendUpdate() {
        try {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json");
            // A null payload makes toString throw NullPointerException, which neither handler
            // catches.
            RequestBody body = RequestBody.create(JSON, payload.toString());

            okhttp3.HttpUrl.Builder ubuilder = okhttp3.HttpUrl.get(apiUrl).newBuilder();
            ubuilder.addPathSegment(sessionId);
            ubuilder.addQueryParameter("_format", "json");
            ubuilder.addQueryParameter("_method", "PUT");
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(ubuilder.build());
            builder.method("POST", body);
            okhttp3.Response resp = client.newCall(builder.build()).execute();
            if (resp.isSuccessful() && resp.body() != null) {
                JSONObject jsonObject = new JSONObject(resp.body().string());
                payload = jsonObject.getJSONObject("data");
                return true;
            }
            resp.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setRefreshInterval(int interval) {
        refreshInterval = interval;
    }

    public void setPayload(JSONObject newPayload) {
        payload = newPayload;
    }

    public void setApiUrl(String url) {
        apiUrl = url;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public void setLabel(String value) {
        label = value;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }
}
