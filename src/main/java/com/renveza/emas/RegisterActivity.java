/*
 * Reuses the reset screen's fields, buttons, countdown handler and session store, and swaps only
 * the two requests. The code button sends the phone number to register_sms. Submit sends phone,
 * code and password to register. Each request runs in a RegisterTask: it shows the loading dialog,
 * posts in the background, shows the server's code and message on failure, and on success either
 * starts the countdown or saves the user data and closes the screen.
 */
package com.renveza.emas;

import app.common.http.params.CacheUtils;

import android.os.AsyncTask;
import android.widget.Toast;

import app.core.util.AppUtils;
import app.core.util.HttpClient;

import id.pohon.oiuruf.emas.tp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Registration: the reset screen with register_sms and register as its requests. */
public class RegisterActivity extends FindpwdActivity {

	@Override
	protected void requestCode() {
		new RegisterTask("register_sms").execute();
	}

	@Override
	protected void submit() {
		new RegisterTask("register").execute();
	}

	/**
	 * The task is an inner class, so it reads the activity's input fields and handler directly.
	 * Its action string also becomes the last path segment of the request URL.
	 */
	private class RegisterTask extends AsyncTask<Void, Void, Void> {

		private final String action;
		RegisterTask(String action) {
			this.action = action;
		}

		@Override
		public void onPreExecute() {
			// Runs on the main thread before doInBackground. onPostExecute hides the dialog on
			// every return path, including the early ones.
			AppUtils.showLoading(RegisterActivity.this);
		}

		@Override
		public Void doInBackground(Void[] params) {
			// When offline, the toast is posted and the task returns without any request. The
			// dialog still closes in onPostExecute.
			if (!AppUtils.isNetworkAvailable(RegisterActivity.this)) {
				AppUtils.showToast(RegisterActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
				return null;
			}
			Map<String, Object> postDataParams = new HashMap<String, Object>();
			// Prefixing "" turns the field's text into a String, so an empty field is sent as an
			// empty value.
			postDataParams.put("mobile", "" + phoneInput.getText());
			if (action.equals("register")) {
				postDataParams.put("code", "" + codeInput.getText());
				postDataParams.put("password", "" + pwdInput.getText());
			}
			// HttpClient returns an empty string on any failure, and new JSONObject rejects it.
			// Network errors therefore end in the catch below and show text_net_error.
			String jsonData = HttpClient.post("https://api.service.example/id/app/" + action,
					CacheUtils.buildPostBody(postDataParams));
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				// optInt gives 0 when code is missing, which takes the success branch. On failure
				// the code and message are run together: code 2 with "wrong code" shows "2wrong
				// code".
				int resultCode = jsonObject.optInt("code");
				if (resultCode != 0) {
					AppUtils.showMessage(RegisterActivity.this, "" + resultCode + jsonObject.optString("msg"), Toast.LENGTH_SHORT);
					return null;
				}
				AppUtils.trackEvent(action);
				if (action.equals("register_sms")) {
					// sendEmptyMessage can be called from this background thread because the
					// handler runs on the main looper and counts down from the activity's
					// countdown field.
					countdownHandler.sendEmptyMessage(0);
				} else {
					// optString gives the data object as JSON text, which UserSession stores as it
					// is.
					sessionStore.saveUserData(jsonObject.optString("data"));
					AppUtils.showToast(RegisterActivity.this, R.string.text_success, Toast.LENGTH_SHORT);
					finish();
				}
			} catch (JSONException e) {
				AppUtils.showToast(RegisterActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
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
