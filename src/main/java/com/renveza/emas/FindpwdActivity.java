/*
 * Resets an account password over HTTP in two steps: the code button posts the phone number to ask
 * for an SMS code, and the submit button, after local length checks, posts the phone, code and new
 * password. onClick validates the fields and hands off to requestCode or submit, and each of those
 * starts a fresh AsyncTask. Each task shows a loading view, posts from a background thread, parses
 * the JSON reply and hides the loading view in onPostExecute. On a successful reset the reply's
 * data is stored through the shared UserSession and the screen closes.
 */
package com.renveza.emas;

import app.common.http.params.CacheUtils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.util.AppUtils;
import app.core.util.CountdownHandler;
import app.core.util.HttpClient;
import app.core.util.UserSession;

import id.pohon.oiuruf.emas.tp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindpwdActivity extends Activity implements OnClickListener {

	public LinearLayout backButton;
	public TextView submitButton, codeButton;
	
	public EditText phoneInput, codeInput, pwdInput;
	public ImageView pwdToggleIcon;
	
	/**
	 * Singleton session store fetched in onCreate; the reset task writes the reply's data field
	 * into it.
	 */
	public UserSession sessionStore;
	
	/**
	 * Starts at 60 and is public, so code outside this class can read or change it; nothing in
	 * this class reads it.
	 */
	public int countdown = 60;
	/**
	 * Built with this activity; the SMS task sends it message 0 after the server accepts the code
	 * request.
	 */
	public Handler countdownHandler = new CountdownHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		// Asks for dark status-bar icons, for use over a light status-bar background.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		sessionStore = UserSession.getInstance(this);
		
		TextView appNameText = findViewById(R.id.appname_text);
		appNameText.setText(AppUtils.getAppName(this));
		
		backButton = findViewById(R.id.details_back);
		backButton.setOnClickListener(this);
		
		submitButton = findViewById(R.id.register_submit_btn);
		submitButton.setOnClickListener(this);

		codeButton = findViewById(R.id.get_code_btn);
		codeButton.setOnClickListener(this);
		
		pwdToggleIcon = findViewById(R.id.register_pwd_icon);
		pwdToggleIcon.setOnClickListener(this);
		
		phoneInput = findViewById(R.id.register_phone);
		codeInput = findViewById(R.id.register_code);
		pwdInput = findViewById(R.id.register_pwd);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			AppUtils.handleTouchOutside(ev, getCurrentFocus(), this);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.details_back:
				finish();
				break;
			case R.id.get_code_btn:
				// Only checks that the phone field is non-empty; the 6 to 19 character range is
				// enforced only on submit, so "123" can request a code but cannot submit.
				if (TextUtils.isEmpty(phoneInput.getText())) {
					AppUtils.showToast(this, R.string.text_need_phone, Toast.LENGTH_SHORT);
					return;
				}
				requestCode();
				break;
			case R.id.register_pwd_icon:
				// Switches the password field between its two input types and swaps the eye icon
				if (pwdInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
					pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					pwdToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible));
				} else {
					pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible1));
				}
				// Puts the cursor after the last character once the input type has changed.
				pwdInput.setSelection(pwdInput.getText().length());
				break;
			case R.id.register_submit_btn:
				
				// Concatenating with "" turns the Editable into a String.
				String phoneStr = phoneInput.getText() + "";
				String pwdStr = pwdInput.getText() + "";
				
				// Accepts 6 to 19 characters: a 5-character number like 12345 is rejected, 123456
				// passes, and 20 characters fail again.
				if (phoneStr == null || phoneStr.length() <= 5 || phoneStr.length() >= 20) {
					AppUtils.showToast(this, R.string.text_need_phone, Toast.LENGTH_SHORT);
					return;
				}
				// The code is only checked for being non-empty; its format is left to the server.
				if (TextUtils.isEmpty(codeInput.getText())) {
					AppUtils.showToast(this, R.string.text_need_code, Toast.LENGTH_SHORT);
					return;
				}
				// The password must be 6 to 16 characters long; 17 characters fail.
				if (pwdStr == null || pwdStr.length() <= 5 || pwdStr.length() >= 17) {
					AppUtils.showToast(this, R.string.text_need_pwd, Toast.LENGTH_SHORT);
					return;
				}
				
				submit();
				
				break;
		}
	}
	
	
	/** Runs after the field checks; RegisterActivity sends its own requests here. */
	protected void requestCode() {
		// A new task object is needed each time, since an AsyncTask instance can be executed only
		// once; each tap starts another request.
		new SendSmsCodeTask().execute();
	}

	protected void submit() {
		new ResetPasswordTask().execute();
	}

	private class SendSmsCodeTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute()
		{
			// Runs on the UI thread before the background work begins.
			AppUtils.showLoading(FindpwdActivity.this);
		}

		@Override
		public Void doInBackground(Void[] params) {
			// On no network it returns early; onPostExecute still runs and hides the loading view.
			if (!AppUtils.isNetworkAvailable(FindpwdActivity.this)) {
				AppUtils.showToast(FindpwdActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
				return null;
			}

			Map<String, Object> postDataParams = new HashMap<String, Object>();
			// The phone field is read here, at send time, from the background thread.
			postDataParams.put("mobile", "" + phoneInput.getText());

			String jsonData = HttpClient.post("https://api.service.example/id/app/forgotpwd_sms", CacheUtils.buildPostBody(postDataParams));
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				// optInt gives 0 when "code" is missing or not a number, so such a reply is
				// handled like success.
				int resultCode = jsonObject.optInt("code");
				String msg = jsonObject.optString("msg");
				if (resultCode == 0) {
					Log.i("ForgotPwd", "doInBackground: " + resultCode + jsonData);
					AppUtils.trackEvent("PohonEmasforgotpwd_sms");
					// Message 0 goes to the handler only after a success code; failures leave it
					// untouched.
					countdownHandler.sendEmptyMessage(0);
				} else {
					// Shows the code and message run together, e.g. code 1001 with msg "x" shows
					// "1001x".
					AppUtils.showMessage(FindpwdActivity.this, resultCode + msg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON gets the same toast as a missing network.
				AppUtils.showToast(FindpwdActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, on every path including the early
			// return.
			AppUtils.hideLoading();
		}
		
	}
	
	
	private class ResetPasswordTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute()
		{
			AppUtils.showLoading(FindpwdActivity.this);
		}
		
		@Override
		public Void doInBackground(Void[] params) {
			if (!AppUtils.isNetworkAvailable(FindpwdActivity.this)) {
				AppUtils.showToast(FindpwdActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
				return null;
			}

			Map<String, Object> postDataParams = new HashMap<String, Object>();
			postDataParams.put("mobile", "" + phoneInput.getText());
			// All three fields are read from the views at send time, so they hold whatever the
			// views contain when the background work runs.
			postDataParams.put("code", "" + codeInput.getText());
			postDataParams.put("password", "" + pwdInput.getText());

			// Uses a different endpoint from the SMS request but the same body-building helper.
			String jsonData = HttpClient.post("https://api.service.example/id/app/forgotpwd", CacheUtils.buildPostBody(postDataParams));
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				int resultCode = jsonObject.optInt("code");
				String msg = jsonObject.optString("msg");
				if (resultCode == 0) {
					AppUtils.trackEvent("PohonEmas_findpwd");
					Log.i("ForgotPwd", "doInBackground: " + resultCode);

					// Stores the reply's "data" value as a string; optString yields an empty
					// string when it is absent.
					sessionStore.saveUserData(jsonObject.optString("data"));
					AppUtils.showToast(FindpwdActivity.this, R.string.text_success, Toast.LENGTH_SHORT);
					// Closes the screen only on success; on failure the fields stay filled for
					// another try.
					finish();
				} else {
					AppUtils.showMessage(FindpwdActivity.this, "" + resultCode + msg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				// Unlike the SMS task, a parse failure here shows nothing to the user; only the
				// stack trace is printed.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppUtils.hideLoading();
		}
		
	}
	
}
