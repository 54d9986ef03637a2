/*
 * Logs a user in with a phone number and password, and links to the register and password-reset
 * screens. onClick routes each button: two of them navigate using one shared Intent, the eye icon
 * toggles password visibility, and submit runs length checks before starting LoginTask. The task
 * posts both fields from a background thread, stores the reply's data in UserSession on success,
 * and then closes the screen.
 */
package com.renveza.emas;

import app.common.http.params.CacheUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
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
import app.core.util.HttpClient;
import app.core.util.UserSession;

import id.pohon.oiuruf.emas.tp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

	public LinearLayout backButton;
	public TextView toRegisterButton, forgotPwdButton, submitButton;
	public EditText phoneInput, pwdInput;
    public ImageView pwdToggleIcon;
	
	public UserSession sessionStore;

	/**
	 * One Intent is reused for both navigation targets; each branch calls setClass first, so it
	 * always points at the screen being started.
	 */
	public Intent intent = new Intent();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		// Shared singleton session; LoginTask writes the login reply into it.
		sessionStore = UserSession.getInstance(this);

		TextView appNameText = findViewById(R.id.appname_text);
		appNameText.setText(AppUtils.getAppName(this));
		
		backButton = findViewById(R.id.details_back);
		backButton.setOnClickListener(this);

		toRegisterButton = findViewById(R.id.to_register_btn);
		toRegisterButton.setOnClickListener(this);
		phoneInput = findViewById(R.id.login_phone);
		pwdInput = findViewById(R.id.login_pwd);

		forgotPwdButton = findViewById(R.id.login_forgot_pwd);
		forgotPwdButton.setOnClickListener(this);
		
		submitButton = findViewById(R.id.login_submit_btn);
		submitButton.setOnClickListener(this);
		
		pwdToggleIcon = findViewById(R.id.login_pwd_icon);
		pwdToggleIcon.setOnClickListener(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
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
			case R.id.to_register_btn:
				// finish() does not stop this method, so the register screen still starts; this
				// screen leaves the back stack, so pressing back from register does not return
				// here.
				finish();
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.login_forgot_pwd:
				// Here the login screen stays open, so pressing back from the reset screen returns
				// to login.
				intent.setClass(this, FindpwdActivity.class);
				startActivity(intent);
				break;
			case R.id.login_pwd_icon:
				// Switches the password field between its two input types and swaps the eye icon
				if (pwdInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
					pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					pwdToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible));
				} else {
					pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_visible1));
				}
				pwdInput.setSelection(pwdInput.getText().length());
				break;
			case R.id.login_submit_btn:
				String phoneStr = phoneInput.getText() + "";
				String pwdStr = pwdInput.getText() + "";
				// The phone number must be 6 to 19 characters: "12345" fails and "123456" passes.
				if (phoneStr == null || phoneStr.length() <= 5 || phoneStr.length() >= 20) {
					AppUtils.showToast(this, R.string.text_need_phone, Toast.LENGTH_SHORT);
					return;
				}
				// The password must be 6 to 16 characters; a 17-character one is rejected.
				if (pwdStr == null || pwdStr.length() <= 5 || pwdStr.length() >= 17) {
					AppUtils.showToast(this, R.string.text_need_pwd, Toast.LENGTH_SHORT);
					return;
				}

				// A fresh task is needed for each tap, since an AsyncTask instance runs only once.
				new LoginTask().execute();
				break;
		}
	}
	
	
	private class LoginTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() 
		{
			AppUtils.showLoading(LoginActivity.this);
		}

		@Override
		public Void doInBackground(Void[] params) {
			// The early return on no network still reaches onPostExecute, which hides the loading
			// view.
			if (!AppUtils.isNetworkAvailable(LoginActivity.this)) {
				AppUtils.showToast(LoginActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
				return null;
			}

			Map<String, Object> postDataParams = new HashMap<String, Object>();
			// Both fields are read from the views on the background thread at send time.
			postDataParams.put("mobile", "" + phoneInput.getText());
			postDataParams.put("password", "" + pwdInput.getText());

			String jsonData = HttpClient.post("https://api.service.example/id/app/login", CacheUtils.buildPostBody(postDataParams));
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				// A reply without a numeric "code" gives 0 from optInt and follows the success
				// branch.
				int resultCode = jsonObject.optInt("code");
				String msg = jsonObject.optString("msg");
				if (resultCode == 0) {
					AppUtils.trackEvent("PohonEmas_login");
					Log.i("Login", "doInBackground: " + resultCode);
					
					// Saves the "data" value as a string, or an empty string if the reply lacks
					// it.
					sessionStore.saveUserData(jsonObject.optString("data"));
					AppUtils.showToast(LoginActivity.this, R.string.text_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					// Code and message are joined without a separator, e.g. 2 and "wrong" show as
					// "2wrong".
					AppUtils.showMessage(LoginActivity.this, "" + resultCode + msg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				// A malformed reply is only printed; the user sees no message and the screen stays
				// open.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every path through doInBackground.
			AppUtils.hideLoading();
		}

	}
	
}
