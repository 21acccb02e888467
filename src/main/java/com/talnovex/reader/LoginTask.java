/*
 * Authenticates in the background through AccountLogin and applies the outcome on the UI thread. A
 * failed call shows a tip. Status 1 saves the profile and credentials to the activity's
 * preferences and finishes with RESULT_OK. Any other status shows the returned message.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talnovex.reader.account.AccountLogin;
import com.talnovex.reader.model.LoginResult;

class LoginTask extends AsyncTask {
    final LoginActivity activity;
    private final String username;
    private final String token;

    LoginTask(LoginActivity activity, String user, String pass) {
        this.activity = activity;
        this.username = user;
        this.token = pass;
    }

    @Override
    protected void onPreExecute() {
        activity.statusText.setText(activity.getString(R.string.login_authing));
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((LoginResult) result);
    }

    protected LoginResult login(String... params) {
        LoginResult result = new LoginResult();
        // AccountLogin fills result; a false return discards it and yields null, which
        // onLoginResult treats as failure.
        if (!AccountLogin.login(activity, params[0], params[1], result)) {
            return null;
        }
        return result;
    }

    protected void onLoginResult(LoginResult result) {
        if (result == null) {
            Toast.makeText(activity, activity.getString(R.string.beta_tips), Toast.LENGTH_LONG).show();
        } else if (result.status == 1) {
            activity.prefsEditor.putInt("uid", result.uid);
            activity.prefsEditor.putString("nickname", result.nickname);
            // The saved user and token come from the constructor, not from the execute parameters
            // used to log in, so callers must pass the same pair to both.
            activity.prefsEditor.putString("user", this.username);
            activity.prefsEditor.putString("token", this.token);
            activity.prefsEditor.putString("description", result.description);
            activity.prefsEditor.putInt("level", result.level);
            activity.prefsEditor.putString("avatar", result.avatar);
            // commit writes synchronously, so the values are stored before the activity finishes.
            activity.prefsEditor.commit();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.statusText.setText(result.message);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return login((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
