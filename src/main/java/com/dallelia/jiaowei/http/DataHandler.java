/*
 * Base for a request whose JSON reply is unwrapped and delivered to a listener on the main thread.
 * start hands the handler to the shared Processor, and a subclass calls startNetwork to attach the
 * inner observer and queue the HttpAction. The observer reads the reply's code and calls
 * onNetReceiveOk or onNetReceiveError, which subclasses may override; both end in sendResult,
 * which posts OK or ERROR with a payload to a main-looper Handler.
 */
package com.dallelia.jiaowei.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataHandler implements Runnable {

    public final static int OK = 0;
    public final static int ERROR = 1;
    private static final String TAG = "DataHandler";

    private DataUIHandler dataUIHandler = new DataUIHandler();
    private DataHttpObserver dataHttpObserver = new DataHttpObserver();

    /**
     * 启动DataHandler
     */
    public final void start() {
        Processor.getInstance().put(this);
    }

    /**
     * 启动网络
     * 
     * @param httpAction
     */
    protected final void startNetwork(HttpAction httpAction) {
        httpAction.setHttpObserver(dataHttpObserver);
        HttpManager.getInstance().add(httpAction);
    }

    protected void onNetReceiveOk(String receiveString) {
        try {
            sendResult(OK, receiveString);
        } catch (Exception e) {
            // If forwarding throws, ERROR is sent with the ERROR constant (1) as its payload.
            sendResult(ERROR, ERROR);
            e.printStackTrace();
        }
    }

    protected void onNetReceiveError(int errorCode) {
        sendResult(ERROR, errorCode);
    }

    /**
     * 转发结果,
     * 
     * @param resultCode
     * @param object
     */
    protected void sendResult(int resultCode, Object object) {
        Message msg = new Message();
        msg.what = resultCode;
        msg.obj = object;

        dataUIHandler.sendMessage(msg);
    }

    private class DataHttpObserver implements HttpObserver {

        @Override
        public void httpResultOK(HttpAction httpAction) {
            byte[] data = httpAction.getReceiveBody();
            String resultString = new String(data);
            Log.e(TAG, resultString);
            // Stays 0 when the body is not JSON or has no integer code, so those failures are
            // reported as error 0.
            int resultCode = 0;
            try {
                final JSONObject jsonObject = new JSONObject(resultString);
                resultCode = jsonObject.getInt("code");
                Log.e("", "resultCode" + resultCode);
                // Code 1 is success: an object under data is passed as its JSON text, any other
                // data value as its string form (e.g. "data":"abc" gives "abc"), else a datas
                // array as its JSON text, else null.
                if (resultCode == 1) {
                    if (jsonObject.has("data")) {
                        try {
                            JSONObject j = jsonObject.getJSONObject("data");
                            onNetReceiveOk(j.toString());
                        }
                        catch (Exception e) {
                            onNetReceiveOk(jsonObject.get("data").toString());
                        }
                    }
                    else if (jsonObject.has("datas")) {
                        JSONArray data1 = jsonObject.getJSONArray("datas");
                        onNetReceiveOk(data1.toString());
                    }
                    else {
                        onNetReceiveOk(null);
                    }

                }
                else if (resultCode == 2) {
                    onNetReceiveError(2);
                }
                else {
                    onNetReceiveError(0);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                onNetReceiveError(resultCode);
            }

        }

        @Override
        public void httpResultError(HttpAction httpAction) {
            int errorcode = httpAction.getErrorCode();
            onNetReceiveError(errorcode);
        }
    }

    private OnDataRetrieveListener onDataRetrieveListener;

    /**
     * 获取监听器
     * 
     * @return
     */
    public OnDataRetrieveListener getOnDataRetrieveListener() {
        return onDataRetrieveListener;
    }

    /**
     * 注册监听器
     * 
     * @param onDataRetrieveListener
     */
    public void setOnDataRetrieveListener(OnDataRetrieveListener onDataRetrieveListener) {
        // A null listener is ignored, so this setter cannot clear one already set.
        if (onDataRetrieveListener != null) {
            this.onDataRetrieveListener = onDataRetrieveListener;
        }
    }

    private class DataUIHandler extends Handler {

        private DataUIHandler() {
            // Bound to the main looper, so the listener runs on the main thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (onDataRetrieveListener != null) {
                onDataRetrieveListener.onDataRetrieve(DataHandler.this, msg.what, msg.obj);
            }
        }
    }

    @Override
    public void run() {

    }
}
