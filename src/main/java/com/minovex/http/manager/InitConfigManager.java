/*
 * Keeps the remote ad configuration for the app: fetches it no more often than a stored interval,
 * caches the config map in memory and in a local file, and answers key lookups from that cache.
 * readInitConfig checks the interval and an in-flight flag, then sends the stored version. On a
 * newer version it stores the version and interval, replaces the cache, notifies IDataChange
 * listeners and saves the JSON. getConfig falls back to the local file and then a bundled asset
 * when memory is empty. State lives in a lazily created singleton plus Preferences.
 */
package com.minovex.http.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.minovex.App;
import com.minovex.common.Constants;
import com.minovex.http.model.ClientConfig;
import com.minovex.util.GsonUtil;
import com.minovex.util.Preferences;
import com.minovex.util.TextUtil;

import java.util.ArrayList;

public class InitConfigManager extends AbsDataManager {

    /**
     * Five minutes in milliseconds (300000), used until the server supplies its own update
     * interval.
     */
    public static final long DEF_CONFIG_LOAD_DURATION = 5 * 60 * 1000;
    private static final String PARAMS_CONFIG_VERSION = "configVersion";
    private static final String API_INIT_CONFIG = "/matrix/adconfig/getADConfig";
    private static final String ASSET_BASE_CONFIG = "config.json";
    private static final String FILENAME = "config.json";

    private static InitConfigManager sInstance = null;
    private ArrayList<IDataChange> mDataChangeListeners = new ArrayList<>();

    private LinkedTreeMap mConfigCacheMap = new LinkedTreeMap<>();

    /**
     * Set once a request is issued and cleared in every callback, so getPermission refuses a
     * second fetch while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * When true, network fetches are skipped and the saved file is ignored, so lookups come only
     * from the bundled asset.
     */
    private boolean isTestAssetConfig = false;

    private InitConfigManager(){
        super(API_INIT_CONFIG);
    }

    public static InitConfigManager getInstance(){
        if(sInstance == null){
            sInstance = new InitConfigManager();
        }
        return sInstance;
    }

    public void readInitConfig(){
        if (getPermission() && !isTestAssetConfig) {
            cancelHttpCall();
            final long configVersion = Preferences.getLong(Constants.KEY_CONFIG_VERSION, 0);
            readInitConfig(String.valueOf(configVersion), new OnDataListener() {
                @Override
                public void onDataSuccess(String resultString) {
                    isLoading = false;
                    // The timestamp is stamped on any success, even an empty body, so the next
                    // fetch waits a full interval; failures leave it untouched, allowing an
                    // earlier retry.
                    Preferences.setLong(Constants.KEY_CONFIG_LOAD_TIMESTAMP, System.currentTimeMillis());
                    if (TextUtils.isEmpty(resultString)) {
                        return;
                    }
                    ClientConfig result = GsonUtil.fromJson(resultString, ClientConfig.class);
                    // Only a strictly newer version replaces anything: with stored version 3, a
                    // response of 3 changes nothing, while 4 updates prefs, cache and file.
                    if (result.configVersion > configVersion) {
                        Preferences.setLong(Constants.KEY_CONFIG_LOAD_DURATION, result.updateDuration);
                        Preferences.setLong(Constants.KEY_CONFIG_VERSION, result.configVersion);
                        // Gson turns a JSON object into a LinkedTreeMap when the target is Object,
                        // so other shapes such as arrays are ignored.
                        if (result.config instanceof LinkedTreeMap){
                            mConfigCacheMap.clear();
                            mConfigCacheMap = (LinkedTreeMap) result.config;
                            notifyDatasetChange();

                            //保存本地config
                            String localConfig = GsonUtil.toJson(result.config);
                            saveLocalConfig(localConfig);
                        }
                    }
                }

                @Override
                public void onDataFailed(String errorMsg) {
                    isLoading = false;
                    notifyDataloadFailed(errorMsg);
                }

                @Override
                public void onDataCancel(String errorMsg) {
                    isLoading = false;
                    notifyDataloadFailed(errorMsg);
                }
            });
        }
    }

    private boolean getPermission() {
        final long lastLoadTime = Preferences.getLong(Constants.KEY_CONFIG_LOAD_TIMESTAMP, 0);
        final long configLoadDuration = Preferences.getLong(Constants.KEY_CONFIG_LOAD_DURATION, DEF_CONFIG_LOAD_DURATION);
        long now = System.currentTimeMillis();
        // On first run the stored timestamp is 0, so now minus 0 exceeds 300000 and the fetch is
        // allowed.
        return (now - lastLoadTime > configLoadDuration) && (!isLoading);
    }

    private void readInitConfig(String configVersion, OnDataListener listener){
        // Overwrites the previous version entry in the shared map, so each call sends only the
        // current value.
        mParams.put(PARAMS_CONFIG_VERSION, configVersion);
        readData(mParams, listener);
        isLoading = true;
    }

    public void addListener(IDataChange l){
        mDataChangeListeners.add(l);
    }

    public void removeListener(IDataChange l){
        mDataChangeListeners.remove(l);
    }

    private void notifyDatasetChange(){
        for(IDataChange l : mDataChangeListeners){
            l.onDataChanged();
        }
    }

    private void notifyDataloadFailed(String errorMsg){
        for(IDataChange l : mDataChangeListeners){
            l.onDataLoadFailed(errorMsg);
        }
    }

    @Nullable
    public String getConfig(String key){
        try {
            // An empty cache means nothing has loaded yet in this process, so the first lookup
            // reads from disk or the asset.
            if (mConfigCacheMap.size() <= 0){
                //读取本地缓存
                LinkedTreeMap localMap = loadLocalConfig();
                if (localMap != null && localMap.size() >= 0){
                    mConfigCacheMap = localMap;
                }
            }

            if (mConfigCacheMap.get(key) != null){
                // The value is re-serialized, so a string comes back quoted and a nested object as
                // JSON text; callers must parse it.
                String result = GsonUtil.toJson(mConfigCacheMap.get(key));
                if (!TextUtil.isTextEmpty(result)){
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned when the key is absent, its value is null, or loading or serializing
        // throws.
        return null;
    }

    private LinkedTreeMap loadLocalConfig() {
        LinkedTreeMap resultMap = null;

        String localConfig = GsonUtil.loadJSONFromLocal(App.mContext, FILENAME);
        // The saved server copy is preferred over the asset unless the test flag is set.
        if (!TextUtil.isTextEmpty(localConfig) && !isTestAssetConfig){
            resultMap = (LinkedTreeMap) GsonUtil.fromJson(localConfig, Object.class);
        }

        // The asset is the fallback when the saved file is missing, empty or did not parse to a
        // non-empty map.
        if (resultMap == null || resultMap.size() <= 0){
            String assetConfig = GsonUtil.loadJSONFromAsset(App.mContext, ASSET_BASE_CONFIG);
            if (!TextUtil.isTextEmpty(assetConfig)){
                resultMap = (LinkedTreeMap) GsonUtil.fromJson(assetConfig, Object.class);
            }
        }

        return resultMap;
    }

    private void saveLocalConfig(String localConfig) {
        // Empty text is never written, so an existing saved copy is kept.
        if (!TextUtil.isTextEmpty(localConfig)){
            GsonUtil.saveJSONToLocal(App.mContext, FILENAME, localConfig);
        }
    }

    public interface IDataChange{
        void onDataChanged();
        void onDataLoadFailed(String msg);
    }

}
