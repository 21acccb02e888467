/*
 * Sends user feedback text to a remote endpoint along with a description of the device and app.
 * sendFeedback gathers the SDK level, manufacturer, model, package name, access type and version
 * code into one JSON object. It then hands the object's string form to HttpPoster.postForm as a
 * single form field named "feedback" and returns the server's reply body as text.
 */
package com.talnovex.reader.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talnovex.reader.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSender {

    /**
     * The method is synchronized on the class, so concurrent callers post one at a time. It
     * returns null when any step throws, such as a missing package entry. It also returns null
     * when postForm itself fails and returns null.
     */
    public static synchronized String sendFeedback(Context context,
                                                   String content) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api", Build.VERSION.SDK_INT);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("pkg", context.getPackageName());
            jsonObject.put("access", AppUtils.getAccessType(context));
            jsonObject.put("version", pi.versionCode);
            // The user's text travels inside the JSON, not as a separate form field.
            jsonObject.put("content", content);
            // The endpoint is concatenated from fragments into a plain http address ending in the
            // feedback script.
            StringBuffer sb = new StringBuffer();
            sb.append("http://");
            sb.append("api").append(".");
            sb.append("bookapp").append("reader");
            sb.append(".").append("example");
            sb.append("/update/").append("feedback").append(".php");
            String json = jsonObject.toString();
            return HttpPoster.postForm("feedback", sb.toString(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
