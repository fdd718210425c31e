/*
 * Base for managers that each talk to one server action. It owns an AmazonConnection built from
 * that action and forwards reads, writes and cancellation to it along with the caller's listener.
 * Results come back through OnDataListener as response text, a failure message or a cancel
 * message.
 */
package com.minovex.http.manager;

import com.minovex.http.connection.AmazonConnection;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsDataManager {

    /**
     * Shared by every request of a manager; entries put by a subclass persist between calls unless
     * overwritten.
     */
    protected HashMap<String, String> mParams = new HashMap<>();

    protected AmazonConnection mConnection;

    public AbsDataManager(String action) {
        if(mConnection == null){
            mConnection = new AmazonConnection(action);
        }
    }


    /**
     * Delegates to the connection's inherited cancel, letting a subclass drop a pending call
     * before starting another.
     */
    public void cancelHttpCall(){
        if(mConnection != null){
            mConnection.cancelHttpCall();
        }
    }

    /**
     * get方式读取数据
     */
    public void readData(Map<String, String> httpParam, OnDataListener listener){
        if(mConnection != null){
            mConnection.readData(httpParam,  listener);
        }
    }

    /**
     * post方式提交数据
     */
    public void writeData(Map<String, String> httpParam, OnDataListener listener){
        if(mConnection != null){
            mConnection.writeData(httpParam,  listener);
        }
    }

    /**
     * post方式提交json数据
     */
    public void writeData(String jsonParam, OnDataListener listener){
        if(mConnection != null){
            mConnection.writeData(jsonParam,  listener);
        }
    }

    /**
     * Each request reports through exactly one of these callbacks, carrying either the response
     * body or a message.
     */
    public interface OnDataListener{
        void onDataSuccess(String resultString);
        void onDataFailed(String errorMsg);
        void onDataCancel(String errorMsg);
    }
}
