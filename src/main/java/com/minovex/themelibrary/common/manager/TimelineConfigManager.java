/*
 * Reads the remote config by passing the inherited params, with nothing added, to readData.
 */
package com.minovex.themelibrary.common.manager;

import com.minovex.http.manager.AbsDataManager;

public class TimelineConfigManager extends AbsDataManager {
	private static final String API_CONFIG = "/config";

	public TimelineConfigManager(){
		super( API_CONFIG );
	}

	public void readConfig( OnDataListener listener ){
		readData( mParams, listener );
	}
}
