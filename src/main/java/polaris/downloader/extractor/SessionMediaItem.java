package polaris.downloader.extractor;

import java.io.IOException;

import l.b0;

import org.json.JSONException;
import org.json.JSONObject;

import polaris.downloader.extract.model.Stream;

/**
 * A stream backed by a server session that has to be kept alive. The payload, session id and API
 * URL all come from the first session reply.
 */
public class SessionMediaItem extends Stream {
    private String label;
    private int refreshInterval = 0;
    private String sessionId = null;
    private JSONObject payload = null;
    private String apiUrl = null;

    public SessionMediaItem() {
    }

    /**
     * Needs setPayload, setApiUrl and setSessionId first. Returns true only after the reply's
     * "data" object has replaced the payload; on false the old payload is kept for the next
     * attempt.
     */
    public boolean sendUpdate() {
        try {
            l.w client = new l.w();
            l.u JSON = l.u.b("application/json");
            b0 body = b0.a(JSON, payload.toString());

            l.s.a ubuilder = l.s.d(apiUrl).h();
            ubuilder.a(sessionId);
            ubuilder.b("_format", "json");
            ubuilder.b("_method", "PUT");
            l.z.a builder = new l.z.a();
            builder.a(ubuilder.a());
            builder.a("POST", body);
            l.c0 resp = client.a(builder.a()).execute();
            if (resp.o() && resp.i() != null) {
                JSONObject jsonObject = new JSONObject(resp.i().l());
                payload = jsonObject.getJSONObject("data");
                return true;
            }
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

    /**
     * Stays 0 until setRefreshInterval is called.
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }
}
