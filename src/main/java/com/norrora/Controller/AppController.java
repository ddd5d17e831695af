/*
 * Application subclass that sets up process-wide state at start-up and hands out one lazily
 * created Volley request queue. onCreate stores the instance for getInstance, fills two lookup
 * tables keyed by service code, overrides a font and starts a Firebase Remote Config fetch. Its
 * public static fields are single shared copies that other classes read and replace. Requests go
 * through addToRequestQueue, which tags each one so cancelPendingRequests can drop them by tag.
 */
package com.norrora.Controller;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrora.Models.CircleList;
import com.norrora.Models.Data;
import com.norrora.R;
import com.norrora.Services.ConnectivityReceiver;
import com.norrora.Utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {

    public static String signupURL="https://b2b-portal.example/api/AndroidServices_SignupB2B.aspx";
    public static String domainName="https://b2b-portal.example/api/AndroidServices.aspx?";
    public static String  DMR_Url="https://b2b-portal.example/api/DMR_AndroidServices.aspx?";
    public static String planURL="https://cyrusrecharge.in/API/CyrusPlanFatchAPI.aspx?";
    public static String  longcode="ER";
    public static String sendMsg="9000000000";
    public static String surchargeAmt ="0";
    public static ArrayList<String> circleList=new ArrayList<>();
    public static ArrayList<CircleList> circleListClass=new ArrayList<>();
    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Null until some caller assigns it. The beneficiary screen reads the remitter's mobile from
     * it and replaces it after each successful reply.
     */
    public static Data dataObj;    public static String msg;
    public static ArrayList<Data> dataList=new ArrayList<>();
    private RequestQueue mRequestQueue;

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    public static AppController mInstance;
    public static HashMap<String, String> serviceName = new HashMap<>();
    public static HashMap<String, Integer> serviceIcon = new HashMap<>();



    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

       /*
        1	MOBILE	PREPAID
        2	MOBILE	POSTPAID
        3	DATACARD
        4	DATACARD	POSTPAID
        5	DTH
        6	LANDLINE
        7	ELECTRICITY
        8	GAS
        9	INSURANCE
        10	MONEY TRANS*/

        serviceName.put("1", "Mobile\nPrepaid");
        serviceName.put("2", "Mobile\nPostpaid");
        serviceName.put("3", "Datacard");
        serviceName.put("4", "Datacard\nPostpaid");
        serviceName.put("5", "DTH");
        serviceName.put("6", "Landline");
        serviceName.put("7", "Electricity");
        serviceName.put("8", "Gas");
        serviceName.put("9", "Insurance");
        serviceName.put("10", "Money\nTransfer");

        // Uses the same string keys as serviceName, so one code looks up both its label and its
        // icon: "5" gives "DTH" and the dth icon. Labels containing \n show on two lines.
        serviceIcon.put("1",R.mipmap.prepaid);
        serviceIcon.put("2",R.mipmap.postpaid);
        serviceIcon.put("3",R.mipmap.data_card);
        serviceIcon.put("4",R.mipmap.data_card_postpaid);
        serviceIcon.put("5",R.mipmap.dth);
        serviceIcon.put("6",R.mipmap.landline);
        serviceIcon.put("7",R.mipmap.electricty);
        serviceIcon.put("8",R.mipmap.gas);
        serviceIcon.put("9",R.mipmap.insurance);
        serviceIcon.put("10",R.mipmap.money_trans);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fontawesome-webfont.ttf");


        // Defaults are registered before the fetch, so getString answers with them until fetched
        // values are activated.
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("force_update_required", false);
        remoteConfigDefaults.put("force_update_current_version", "1.0");
        remoteConfigDefaults.put("force_update_store_url",
                "https://play.google.com/store/apps/details?id=com.com.norrora");

        firebaseRemoteConfig.setDefaults(remoteConfigDefaults);
        firebaseRemoteConfig.fetch(60)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched. "+firebaseRemoteConfig.getString("force_update_current_version"));
                            // Fetched values take effect only after this call, and only when the
                            // fetch succeeded. A failure keeps the defaults or the values that
                            // were already active.
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });



    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Writes a static field of ConnectivityReceiver, so the most recent caller replaces any
     * earlier listener.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Created once, on first use, with the application context, so the queue is not tied to the
     * lifetime of any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, the same tag the one-argument overload uses, so
     * cancelPendingRequests(TAG) drops requests from both.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request has ever been queued, because the queue is only created on first
     * use.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
