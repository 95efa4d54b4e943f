// Stand-in for the Branch deep-link attribution SDK (not served here): no network; initSession hands the listener the link the activity was opened with as "$deeplink_path".
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static synchronized Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    /**
     * Calls the listener at once with the session's parameters and no error. When the activity was
     * opened with a link (data), "$deeplink_path" is that whole link as opened, e.g.
     * "sdsmobile://api?key=K&databaseId=D"; without a link the parameters are empty.
     */
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null) {
            try {
                params.put("$deeplink_path", data.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) {
            callback.onInitFinished(params, null);
        }
        return true;
    }
}
