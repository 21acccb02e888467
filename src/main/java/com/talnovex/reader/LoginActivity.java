/*
 * Checks the login form and starts a background LoginTask with the user name and a derived form of
 * the password. attemptLogin stops early when a login is already running, when AppUtils reports
 * network type 0, or when either trimmed field is empty. For an empty field it focuses and marks
 * that field and puts a message in statusText. onPause cancels a login that is still running, so
 * leaving the screen abandons the attempt.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.util.AppUtils;

public class LoginActivity extends Activity implements View.OnClickListener{
    /**
     * The last login started; attemptLogin reads its status so that a second login cannot start
     * while this one runs.
     */
    private AsyncTask loginTask;

    TextView statusText;

    SharedPreferences.Editor prefsEditor;

    private EditText userInput;
    private EditText passwordInput;
    /**
     * The checks run in this order: running task, network, user name, password. For example, a
     * user name of "   " trims to "" and produces login_invalid_user, and the password is never
     * read.
     */
    private void attemptLogin(){
    	 if (loginTask != null) {
             if (loginTask.getStatus() == AsyncTask.Status.RUNNING) {
                 return;
             }
         }

         // 未联网，不进行操作
         if (AppUtils.getNetworkType(this) == 0) {
             return;
         }

         // 验证用户名/用户密码
         String userName = userInput.getText().toString();
         userName = userName.trim();
         if (userName.length() < 1) {
             userInput.requestFocus();
             AppUtils.markInvalidInput(this, userInput);

             statusText.setText(getString(R.string.login_invalid_user));

             return;
         }

         String userPassword = passwordInput.getText().toString();
         userPassword = userPassword.trim();
         if (userPassword.length() < 1) {
             passwordInput.requestFocus();
             AppUtils.markInvalidInput(this, passwordInput);

             statusText.setText(getString(R.string.login_invalid_passwords));

             return;
         }

         // 启动登陆线程
         startLogin(userName, AppUtils.toDigest(
                 String.valueOf(AppUtils.toHash(userPassword))));
    }
    
    private synchronized void startLogin(String userName, String userPassword) {
        loginTask = new LoginTask(this, userName, userPassword);
        // The name and digest are given twice, once to the constructor and once as execute
        // parameters.
        loginTask.execute(new String[] { userName, userPassword });
    }
    
    @Override
    public void onClick(View v) {
    	 switch (v.getId()) {
         case R.id.rlLogin:
             attemptLogin();
             break;
         case R.id.rlCancel:
             setResult(RESULT_CANCELED);
             finish();
             break;
     }
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_login);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.feedback);

        prefsEditor = getSharedPreferences("config", MODE_PRIVATE).edit();
        
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlCancel);
        rl.setOnClickListener(this);

        rl = (RelativeLayout)findViewById(R.id.rlLogin);
        rl.setOnClickListener(this);

        userInput = (EditText)findViewById(R.id.etUser);
        userInput.requestFocus();
        passwordInput = (EditText)findViewById(R.id.etPasswords);
        passwordInput.requestFocus();
        
        statusText = (TextView)findViewById(R.id.tvStatus);
        statusText.requestFocus();
	}
    @Override
	protected void onPause() {
		super.onPause();
		// The cancel runs after super.onPause; a task that is not RUNNING is left alone.
		if (loginTask != null) {
            if (loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            	loginTask.cancel(true);
            }
        }
	}
}
