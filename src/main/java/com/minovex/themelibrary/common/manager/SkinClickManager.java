/*
 * Reports a click on a theme for an app. It builds a JSON body holding the package name and sends
 * it through the inherited writeData to the click endpoint passed to the superclass.
 */
package com.minovex.themelibrary.common.manager;

import com.minovex.http.manager.AbsDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinClickManager extends AbsDataManager {
    private static final String API_SKIN_CLICK = "/matrix/theme/click";
    private static final String PARAMS_PACKAGENAME = "packageName";


    public SkinClickManager(){
        super(API_SKIN_CLICK);
    }

    public void click( String app, OnDataListener listener ){
        JSONObject jsonObject = new JSONObject();

        // If the put fails, the trace is printed and the body is still sent, just without
        // packageName.
        try {
            jsonObject.put( PARAMS_PACKAGENAME,app );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(jsonObject.toString(),listener);

    }

}
