/*
 * Bridge handler whose only active method is doAction: every read method returns null, and
 * describe, setValue, sendEvent and jumpTo do nothing. doAction matches the instance id against
 * decoded constants. On one match it forwards a JSON payload to a message center taken from the
 * global registry, and on the other it writes the data to the debug log.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunflower.im.frame.FrameStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListenerAdapter implements BridgeHandler {

    @Override
    public void describe(@NonNull JSONObject description) {

    }

    /**
     * Every read accessor returns null, meaning no value for any instance, index or tag.
     */
    @Override
    @Nullable
    public Object readObject(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public Boolean readFlag(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public Integer readInt(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public Long readLong(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public Float readFloat(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public Double readDouble(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    @Nullable
    public String readString(@NonNull String instanceId, int index, @Nullable String tag) {
        return null;
    }

    @Override
    public void setValue(@NonNull String instanceId, int action, boolean typeSign, @NonNull String dataType, @Nullable Object value) {

    }

    @Override
    public void sendEvent(@NonNull String instanceId, int event, @Nullable String tag) {

    }

    @Override
    @Nullable
    public Boolean jumpTo(@NonNull String pagePath, @Nullable String data, int extraCode) {
        return null;
    }

    @Override
    public void doAction(@NonNull String instanceId, int action, boolean typeSign, @Nullable String data) {
        if ( FrameStringDecoder.decode("").equalsIgnoreCase(instanceId) ) {
            if (action == 0x200 || action == 0x201) {
                // Starts from an empty object so that null or malformed data still reaches the key
                // lookup. A parse failure is printed and leaves the object empty, in which case
                // optString yields an empty key and nothing is sent.
                JSONObject jsonObject = new JSONObject();
                if (data != null) {
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String classKey = jsonObject.optString(FrameStringDecoder.decode(""));
                if (!TextUtils.isEmpty(classKey)) {
                    MessageCenter messageCenter;
                    // Action 0x200 takes the center from getMessageCenter and 0x201 from
                    // getAltMessageCenter, both keyed by the class key; any other action code is
                    // ignored.
                    if (action == 0x200) {
                        messageCenter = ManagerRegistry.getInstance().getMessageCenter(classKey);
                    } else {
                        messageCenter = ManagerRegistry.getInstance().getAltMessageCenter(classKey);
                    }

                    // The routing key is removed before the object becomes the payload, so the
                    // message center receives only the remaining fields; setPayload must come
                    // before send.
                    jsonObject.remove(FrameStringDecoder.decode(""));
                    messageCenter.setPayload(jsonObject);
                    messageCenter.send();
                }
            }
        }  else if (FrameStringDecoder.decode("").equalsIgnoreCase(instanceId)) {
            DebugLog.log(FrameStringDecoder.decode(""), data);
        }
    }


}
