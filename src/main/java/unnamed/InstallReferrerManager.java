/*
 * A singleton that connects to the Play Install Referrer service once initialize supplies a
 * context. It reads the referrer string and, when one of two marker keys and a non-empty source
 * are present, forwards campaign, source, ad group and creative to track. Each setup result closes
 * the connection. Unavailable, disconnected or developer-error results, and service disconnects,
 * schedule a fresh connect five seconds later on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.sunflower.im.channel.ChannelStrings;

import java.util.LinkedHashMap;

public final class InstallReferrerManager extends BaseInitializer {

    private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();

    private InstallReferrerClient referrerClient;
    /**
     * This counter is never reset. It is incremented before the limit check, so counts 1 to 4 post
     * a retry and 5 onward return: at most four retries per process.
     */
    private short retryCount = 0;

    private InstallReferrerManager() {

    }

    private void scheduleRetry() {
        retryCount++;
        if (retryCount >= 5) {
            return;
        }
        DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode(""));
        MainThreadPoster.postDelayed(this::reconnect, 5000L);
    }

    static InstallReferrerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds an ordered key/value map. Both the pair separator and the key/value separator are
     * picked by which candidate the whole referrer contains. A key without a separator maps to "".
     * A repeated key overwrites its value but keeps its first position. Empty or null input gives
     * an empty map.
     */
    static LinkedHashMap<String, String> parseReferrer(String referrer) {
        LinkedHashMap<String, String> referrerMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(referrer)) {
            String pairSeparator = ChannelStrings.decode("");
            if (referrer.contains(ChannelStrings.decode(""))) {
                pairSeparator = ChannelStrings.decode("");
            } else if (referrer.contains(ChannelStrings.decode(""))) {
                pairSeparator = ChannelStrings.decode("");
            }
            // split treats the separator as a regular expression and drops trailing empty pieces.
            String[] keyValues = referrer.split(pairSeparator);
            for (String keyValue : keyValues) {
                String keyValueSeparator = ChannelStrings.decode("");
                // The separator is chosen from the whole referrer, not this pair, so every pair
                // uses the same one.
                if (referrer.contains(ChannelStrings.decode(""))) {
                    keyValueSeparator = ChannelStrings.decode("");
                } else if (referrer.contains(ChannelStrings.decode(""))) {
                    keyValueSeparator = ChannelStrings.decode("");
                }
                String[] arr = keyValue.split(keyValueSeparator);
                if (arr.length == 1) {
                    referrerMap.put(arr[0], "");
                } else if (arr.length == 2) {
                    referrerMap.put(arr[0], arr[1]);
                } else if (arr.length > 2) {
                    // Pieces after the key are rejoined, so only the first separator splits key
                    // from value. A separator is added only once the value is non-empty, so empty
                    // leading pieces collapse: pieces k, "", x give value "x".
                    StringBuilder value = new StringBuilder();
                    for (int i = 0; i < arr.length; i++) {
                        if (i > 0) {
                            if (value.length() > 0) {
                                value.append(keyValueSeparator);
                            }
                            value.append(arr[i]);
                        }
                    }
                    referrerMap.put(arr[0], value.toString());
                }
            }
        }
        return referrerMap;
    }

    private void reconnect() {
        connect();
    }

    private void connect() {
        DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode(""));
        // Each call builds a new client and replaces the old one. It uses the context field, so
        // initialize must have run first.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String message = "";
                boolean reconnect = false;
                // Any code other than these five leaves the message empty and schedules no retry.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        message = ChannelStrings.decode("");
                        // Reading happens here, while the client is still connected, before
                        // endConnection at the end of this callback.
                        readInstallReferrer();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        message = ChannelStrings.decode("");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        message = ChannelStrings.decode("");
                        reconnect = true;
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                        // Connection disconnected
                        message = ChannelStrings.decode("");
                        reconnect = true;
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        message = ChannelStrings.decode("");
                        reconnect = true;
                        break;
                }
                DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode("") + message);
                referrerClient.endConnection();
                if (reconnect) {
                    scheduleRetry();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode(""));
                scheduleRetry();
            }
        });
    }

    private void readInstallReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrer = response.getInstallReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode("") + referrer);
            }
            long clickTimeStamps = response.getReferrerClickTimestampSeconds();
            long installTimeStamps = response.getInstallBeginTimestampSeconds();
            boolean instantLaunch = response.getGooglePlayInstantParam();
            LinkedHashMap<String, String> referrerMap = parseReferrer(referrer);
            // Tracking needs either marker key and a non-empty source.
            if (referrerMap.containsKey(ChannelStrings.decode("")) || referrerMap.containsKey(ChannelStrings.decode(""))) {
                DebugLog.log(ChannelStrings.decode(""), ChannelStrings.decode(""));
                String source = referrerMap.get(ChannelStrings.decode(""));
                String campaign = referrerMap.get(ChannelStrings.decode(""));
                String adGroup = referrerMap.get(ChannelStrings.decode(""));
                String adCreative = referrerMap.get(ChannelStrings.decode(""));

                // A missing group or creative becomes "", but campaign may still reach track as
                // null.
                if (TextUtils.isEmpty(adGroup))
                    adGroup = "";

                if (TextUtils.isEmpty(adCreative))
                    adCreative = "";

                if (!TextUtils.isEmpty(source)) {
                    track(false, false, false, false, false, false, true, false, campaign, source, "", "", adCreative, "", adGroup, "", "", "");
                }
            }
        } catch (RemoteException e) {
            // A failed read is only printed; no retry follows.
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context) {
        // Base initialization runs first, then connect builds the client from the inherited
        // context.
        super.initialize(context);
        connect();
    }
}
