/*
 * Requests one page of the theme list for an app. The app name and the offset go into the
 * inherited params and are passed to readData.
 */
package com.minovex.themelibrary.common.manager;

import com.minovex.http.manager.AbsDataManager;

public class SkinStoreManager extends AbsDataManager {
    private static final String API_SKIN_LIST = "/matrix/theme/themeList";
    private static final String PARAMS_OFFSET = "offset";
    private static final String PARAMS_APP = "app";


    public SkinStoreManager(){
        super(API_SKIN_LIST);
    }

    public void getSkinList(String app,int offset, OnDataListener listener ){
        mParams.put( PARAMS_APP, app );
        // The offset is sent as text, so 20 becomes "20".
        mParams.put( PARAMS_OFFSET, String.valueOf( offset ) );
        readData(mParams,listener);
    }

}
