/*
 * Gson target for the config response. Absent fields keep their defaults: version -1 is never
 * greater than the stored version, which defaults to 0, so such a response changes nothing.
 */
package com.minovex.http.model;

import com.minovex.http.manager.InitConfigManager;

public class ClientConfig {
    public long configVersion = -1;
    public long updateDuration = InitConfigManager.DEF_CONFIG_LOAD_DURATION;
    public Object config;

    @Override
    public String toString() {
        return "ClientConfig{" +
                "ClientConfig=" + configVersion +
                ", updateDuration=" + updateDuration +
                ", config='" + config + '\'' +
                '}';
    }
}
