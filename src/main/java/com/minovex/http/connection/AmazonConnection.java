/*
 * Sends requests to one server endpoint whose URL is fixed at construction: either an absolute URL
 * given directly, or a relative action appended to BuildConfig.SERVER_HOST. Reads send a GET with
 * the map as query parameters through the inherited readInfo. Writes post either a UTF-8 JSON body
 * or form-encoded pairs through the inherited writeAction. Every entry point first reports a
 * failure to the listener when the URL is empty, while a null map or JSON string sends nothing and
 * calls no listener.
 */
package com.minovex.http.connection;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.minovex.ads.BuildConfig;
import com.minovex.http.HttpHelper;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.util.TextUtil;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 连接中央服务
 */

public class AmazonConnection extends AbsConnection {

    /**
     * Resolved once in the constructor; every read and write of this instance goes to this URL.
     */
    protected String mConnectionUrl;

    public AmazonConnection(String action){
        mConnectionUrl = getAmazonUrl(action);
    }
    /**
     * get方式读取数据
     */
    public void readData(Map<String, String> httpParam, AbsDataManager.OnDataListener listener) {
        // Guards against an unusable URL before any builder is created, so the listener learns of
        // the problem instead of waiting for a request.
        if(TextUtil.isTextEmpty(mConnectionUrl)){
            if(listener != null){
                listener.onDataFailed("It is invalid connection url to server!");
            }
            return;
        }
        if(httpParam != null){
            try {
                final HttpUrl.Builder hb = getBaseHttpUrlBuilder(mConnectionUrl);

                final Set<Map.Entry<String, String>> entrySet = httpParam.entrySet();
                // Each map entry becomes one query parameter; a Map cannot hold duplicate keys, so
                // no parameter repeats.
                for(final Map.Entry<String, String> entry : entrySet){
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    hb.addQueryParameter(key, value);
                }

                readInfo(hb.build(), listener);
            }catch(Exception ignored){ }
        }
    }

    /**
     * post方式发送json数据到服务器
     */
    public void writeData(String jsonStr, AbsDataManager.OnDataListener listener) {
        if(TextUtil.isTextEmpty(mConnectionUrl)){
            if(listener != null){
                listener.onDataFailed("It is invalid connection url to server!");
            }
            return;
        }
        if(jsonStr != null){
            // The string is sent as-is with a JSON media type; it is not checked to be valid JSON
            // here.
            final RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
            writeAction(mConnectionUrl, jsonBody, listener);
        }
    }

    /**
     * post方式发送键值对数据到服务器
     */
    public void writeData(Map<String, String> httpParam, AbsDataManager.OnDataListener listener) {
        if(TextUtil.isTextEmpty(mConnectionUrl)){
            if(listener != null){
                listener.onDataFailed("It is invalid connection url to server!");
            }
            return;
        }
        if(httpParam != null){

            final FormBody.Builder fb = getBaseFormEncodingBuilder();

            final Set<Map.Entry<String, String>> entrySet = httpParam.entrySet();
            // Pairs are form-url-encoded by FormBody, added on top of whatever the base builder
            // from HttpHelper starts with.
            for(final Map.Entry<String, String> entry : entrySet){
                final String key = entry.getKey();
                final String  value = entry.getValue();
                fb.add(key, value);
            }

            writeAction(mConnectionUrl, fb.build(), listener);
        }
    }

    @NonNull
    public static String getAmazonUrl(@Nullable String action){
        // An action with a scheme, such as a full http URL, is returned unchanged; a relative one
        // like "/matrix/adconfig/getADConfig" is prefixed with the host, and a null action becomes
        // the host followed by the text "null".
        if(!isAbsolutePath(action)){
            return BuildConfig.SERVER_HOST + action;
        }
        return action;
    }

    private static boolean isAbsolutePath(String uri) {
        // Uri.isAbsolute is true only when the string has a scheme, so paths starting with a slash
        // count as relative.
        return !TextUtil.isTextEmpty(uri) && Uri.parse(uri).isAbsolute();
    }

    public HttpUrl.Builder getBaseHttpUrlBuilder(@NonNull String url) {
        return HttpHelper.INSTANCE.getBaseHttpUrlBuilder(url);
    }

    protected FormBody.Builder getBaseFormEncodingBuilder(){
        return HttpHelper.INSTANCE.getBaseFormEncodingBuilder();
    }

}
