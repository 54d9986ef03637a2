/*
 * Shows the home screen, a vertical RecyclerView of HomeList entries loaded from the server.
 * onCreate starts the background service, sets up Fresco, fires LoadHomeListTask and binds a
 * HomeListAdapter to the still-empty homeList. The task posts a fixed start and limit, and
 * applyHomeListJson parses the reply with Gson and swaps in a new list. onPostExecute then hands
 * that list to the adapter and refreshes it.
 */
package com.renveza.emas;

import app.common.http.params.CacheUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import app.core.util.AppUtils;
import app.core.util.HttpClient;
import app.core.util.HomeListAdapter;
import app.core.util.UserCenterClickListener;
import app.core.util.UserSession;

import id.pohon.oiuruf.emas.tp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {


    public static final String TAG = "MainActivity";
    public RecyclerView recyclerView;
    public LinearLayout userCenterLayout;

    public HomeListAdapter adapter;
    /**
     * Starts empty and is replaced, not filled in place, when a reply with code 0 arrives.
     */
    public ArrayList<HomeList> homeList = new ArrayList<>();

    /**
     * Gson target for the list reply; only the "code" and "data" fields are read.
     */
    public class HomeListResponse {
        public int code;
        public ArrayList<HomeList> data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, AppService.class));
        // Initializes Fresco before the list adapter is created and binds any rows.
        Fresco.initialize(this, null, null);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        userCenterLayout = findViewById(R.id.user_center);

        UserSession.getInstance(this);
        // The task starts before the adapter exists, but onPostExecute is posted to the main
        // thread and cannot run until onCreate returns, by which time the adapter is set.
        new LoadHomeListTask().execute();
        startService(new Intent(this, AppService.class));
        AppUtils.trackEvent("PohonEmas_homeview");
        recyclerView = findViewById(R.id.home_recycler_view);
        // The adapter gets the initial empty list; later lists reach it only through
        // onPostExecute.
        adapter = new HomeListAdapter(this, homeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        userCenterLayout.setOnClickListener(new UserCenterClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    private class LoadHomeListTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute()
        {
            AppUtils.showLoading(MainActivity.this);
        }

        @Override
        public Void doInBackground(Void[] params) {

            if (!AppUtils.isNetworkAvailable(MainActivity.this)) {
                AppUtils.showToast(MainActivity.this, R.string.text_net_error, Toast.LENGTH_SHORT);
                return null;
            }

            Map<String, Object> postDataParams = new HashMap<>();
            // The request always carries start 0 and limit 20; this class sends no other values.
            postDataParams.put("start", 0);
            postDataParams.put("limit", 20);
            String postPara = CacheUtils.buildPostBody(postDataParams);
            String jsonData = HttpClient.post("https://api.service.example/id/app/plist", postPara);

            // Logs the request body and the raw reply together.
            Log.i(TAG, "doInBackground: " + postPara + jsonData);

            // An empty or null reply shows "net timeout" and leaves homeList as it was.
            if (TextUtils.isEmpty(jsonData)) {
                AppUtils.showMessage(MainActivity.this, "net timeout", Toast.LENGTH_SHORT);
            } else {
                // Runs on the background thread, so homeList is assigned here and read later in
                // onPostExecute.
                applyHomeListJson(jsonData);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppUtils.hideLoading();
            // applyHomeListJson replaces the list object rather than changing it, so the adapter
            // must get the new reference before it is notified.
            adapter.homeList = homeList;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Parses the whole reply with Gson. Code 0 replaces homeList with the data array, and any
     * other code shows just the number, e.g. "3". Any exception, such as one from malformed JSON,
     * is printed and leaves homeList unchanged.
     */
    public final void applyHomeListJson(String jsonData) {
        try {
            HomeListResponse response = new Gson().fromJson(jsonData, HomeListResponse.class);
            if (response.code == 0) {
                homeList = response.data;
            } else {
                AppUtils.showMessage(this, "" + response.code, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
