package com.renveza.emas;

import app.common.http.params.CacheUtils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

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
	public void onClick(View p1) {
		switch (p1.getId()) {
			case R.id.get_code_btn:
				if (TextUtils.isEmpty(phoneInput.getText())) {
					AppUtils.showToast(this, R.string.text_need_phone, 0);
					return;
				}
				new RegisterTask("register_sms").execute();
				break;
			case R.id.register_submit_btn:
				String phoneStr = phoneInput.getText() + "";
				String pwdStr = pwdInput.getText() + "";
				if (phoneStr.length() <= 5 || phoneStr.length() >= 20) {
					AppUtils.showToast(this, R.string.text_need_phone, 0);
					return;
				}
				if (TextUtils.isEmpty(codeInput.getText())) {
					AppUtils.showToast(this, R.string.text_need_code, 0);
					return;
				}
				if (pwdStr.length() <= 5 || pwdStr.length() >= 17) {
					AppUtils.showToast(this, R.string.text_need_pwd, 0);
					return;
				}
				new RegisterTask("register").execute();
				break;
			default:
				super.onClick(p1);
		}
	}


	private class RegisterTask extends AsyncTask<Void, Void, Void> {

		private final String action;
		RegisterTask(String action) {
			this.action = action;
		}

		@Override
		public void onPreExecute() {
			AppUtils.showLoading(RegisterActivity.this);
		}

		@Override
		public Void doInBackground(Void[] p1) {
			if (!AppUtils.isNetworkAvailable(RegisterActivity.this)) {
				AppUtils.showToast(RegisterActivity.this, R.string.text_net_error, 0);
				return null;
			}
			Map<String, Object> postDataParams = new HashMap<String, Object>();
			postDataParams.put("mobile", "" + phoneInput.getText());
			if (action.equals("register")) {
				postDataParams.put("code", "" + codeInput.getText());
				postDataParams.put("password", "" + pwdInput.getText());
			}
			String jsonData = HttpClient.post("https://api.service.example/id/app/" + action,
					CacheUtils.buildPostBody(postDataParams));
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				int resultCode = jsonObject.optInt("code");
				if (resultCode != 0) {
					AppUtils.showMessage(RegisterActivity.this, "" + resultCode + jsonObject.optString("msg"), 0);
					return null;
				}
				AppUtils.trackEvent(action);
				if (action.equals("register_sms")) {
					countdownHandler.sendEmptyMessage(0);
				} else {
					sessionStore.saveUserData(jsonObject.optString("data"));
					AppUtils.showToast(RegisterActivity.this, R.string.text_success, 0);
					finish();
				}
			} catch (JSONException e) {
				AppUtils.showToast(RegisterActivity.this, R.string.text_net_error, 0);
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
