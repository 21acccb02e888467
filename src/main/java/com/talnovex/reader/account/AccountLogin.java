/*
 * Performs a blocking sign-in request and copies the reply into a LoginResult that the caller
 * owns.
 */
package com.talnovex.reader.account;

import android.content.Context;

import com.talnovex.reader.model.LoginResult;
import com.talnovex.reader.net.HttpPoster;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogin {

    /**
     * Sends the user name and password digest to the sign-in server and fills result from its
     * reply. False when no usable reply came.
     */
    public static synchronized boolean login(Context context, String user,
                                             String password, LoginResult result) {
        // Because the method is static and synchronized, only one login runs at a time; the
        // credentials travel as one JSON text through HttpPoster.postForm.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            StringBuffer sb = new StringBuffer();
            sb.append("http://");
            sb.append("api").append(".");
            sb.append("bookapp").append("reader");
            sb.append(".").append("example");
            sb.append("/account/").append("login").append(".php");
            String reply = HttpPoster.postForm("login", sb.toString(),
                    jsonObject.toString());
            // A null reply means no response, and result is left untouched.
            if (reply == null) {
                return false;
            }
            JSONObject json = new JSONObject(reply);
            // getInt and getString throw JSONException when a key is missing, so the method
            // returns false even though some fields of result may already be set.
            result.status = json.getInt("status");
            // Status 1 fills the profile fields; any other status reads only the message, and
            // optString does not throw when it is absent.
            if (result.status == 1) {
                result.uid = json.getInt("uid");
                result.nickname = json.getString("nickname");
                result.description = json.getString("description");
                result.level = json.getInt("level");
                result.avatar = json.getString("avatar");
            } else {
                result.message = json.optString("message");
            }
            // True means a reply was parsed, not that sign-in succeeded; result.status tells
            // which.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
