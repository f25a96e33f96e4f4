/*
 * Runs one server request off the UI thread and hands the JSON reply to a DoneTaskListener. The
 * caller builds it from an Activity or Fragment that implements the listener, calls setParam to
 * choose the base URL, endpoint and payload, then executes it. doInBackground builds the URL and
 * picks an HttpConnect call by base URL, and onPostExecute tags the reply with the endpoint name
 * before calling the listener. With no connection it returns a FAIL_NETWORK reply and shows a
 * toast, throttled through the shared Const.preTime.
 */
package com.cydetra.globalfriend_new.lib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cydetra.globalfriend_new.util.ConnectInternet;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.HttpConnect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolAsyncTask extends AsyncTask<String, Void, JSONObject> {

    private Context context;
    private String param = null;
    private String protocolType = null;
    private String serverUrl = Const.SERVER_URL_HTTP;
    private DoneTaskListener doneTaskListener;

    /**
     * If the context does not implement DoneTaskListener, the failed cast is caught and
     * doneTaskListener stays null.
     */
    public ProtocolAsyncTask(Context context) {
        this.context = context;
        try {
            this.doneTaskListener = (DoneTaskListener) context;
        } catch (Exception e) {
        }

    }

    public ProtocolAsyncTask(Fragment fragment) {
        this.context = fragment.getActivity();
        try {
            this.doneTaskListener = (DoneTaskListener) fragment;
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... arg) {
        JSONObject responseData = httpRequestSender();
        return responseData;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                // Stamps the endpoint name into every reply, so one listener serving several
                // requests can branch on protocolType. A _MY name comes back as given, not as the
                // page that was requested.
                result.put(Const.PROTOCOL_TYPE, protocolType);
                // getString throws JSONException when RESULT is absent, and the catch then skips
                // the listener call for that reply.
                if (result.getString(Const.ENCRYPTION_JSON_RESULT).equals("SUCCESS")) {
                }

                doneTaskListener.onTaskComplete(result);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Must run before execute, because httpRequestSender reads protocolType without a null check.
     * The payload is URL-encoded as UTF-8 here, so callers pass it raw.
     */
    public void setParam(String protocolType, String serverUrl, String param) {
        this.serverUrl = serverUrl;
        this.protocolType = protocolType;

        try {
            this.param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: Server로 통신 요청을 보내고 응답을 전달받는 메서드
     *
     * @return JSONObject
     */
    private JSONObject httpRequestSender() {
        JSONObject temp;

        // Example: protocolType DEF_00051_MY with base SERVER_URL_HTTP requests the base plus
        // DEF_00051.jsp.
        String url = this.serverUrl + this.protocolType;
        if (this.protocolType.equals(Const.PROTOCOL_051_MY)) {
            url = this.serverUrl + Const.PROTOCOL_051;
        } else if (this.protocolType.equals(Const.PROTOCOL_00054_MY)) {
            url = this.serverUrl + Const.PROTOCOL_00054;
        } else if (this.protocolType.equals(Const.PROTOCOL_TRANSLATE_DETECT_CD_MY)) {
            url = this.serverUrl + Const.PROTOCOL_TRANSLATE_DETECT_CD;
        }

        if (ConnectInternet.isConnect(this.context)) {
            if (this.serverUrl.equals(Const.SERVER_URL_HTTPS)) {
                temp = HttpConnect.getHttpsResult(url);
            } else if (this.serverUrl.equals(Const.SERVER_URL_HTTP_GFS)) {
                // This branch uses the raw protocolType, not url, so the _MY mapping above does
                // not apply to the GFS base.
                temp = HttpConnect.getHttpResult_GET(this.serverUrl + this.protocolType + "?PARAM=" + this.param);
            } else {
                temp = HttpConnect.getHttpResult(url, this.param);
            }

            // A null result from HttpConnect falls through to the same FAIL_NETWORK reply as being
            // offline.
            if (temp != null) {
                return temp;
            }
        } else {
            // doInBackground runs off the UI thread, so the toast is posted through runOnUiThread.
            // The cast requires the context to be an Activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ProtocolAsyncTask.this.context != null) {
                        ((Activity) ProtocolAsyncTask.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnectConfirmPopup();
                            }
                        });
                    }
                }
            }).start();
        }
        temp = getFailJson();
        return temp;
    }

    /**
     * Uses FAIL_NETWORK rather than Const's FAIL value, so listeners can tell a connection failure
     * from a server-reported failure.
     */
    private JSONObject getFailJson() {
        JSONObject temp = new JSONObject();
        try {
            temp.put(Const.PROTOCOL_TYPE, this.protocolType);
            temp.put(Const.ENCRYPTION_JSON_RESULT, "FAIL_NETWORK");
            temp.put("DESCRIPTION", Const.NETWORK_ERROR);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return temp;
    }

    private void showConnectConfirmPopup(){
        if(!Const.strDataFailNetwork.equals("")) {
            // Throttles on the shared Const.preTime. A toast at 0 ms blocks another until 2000 ms
            // have passed, and only a toast that is actually shown moves the mark.
            if(System.currentTimeMillis() - Const.preTime >= 2000) {
                Toast.makeText(context, Const.strDataFailNetwork, Toast.LENGTH_SHORT).show();
                Const.preTime = System.currentTimeMillis();
            }
        }
    }
}
