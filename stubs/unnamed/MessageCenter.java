package unnamed;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics sender of one class of messages: it keeps the payload it is given and,
 * with no server to send to, logs it under "MessageCenter" on send.
 */
public class MessageCenter {
    private final String classKey;
    private JSONObject payload = new JSONObject();

    public MessageCenter(String classKey) {
        this.classKey = classKey;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void send() {
        Log.i("MessageCenter", classKey + " " + payload);
    }
}
