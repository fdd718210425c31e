/*
 * Declares string constants used as key names for values such as the device id, install date,
 * config version and load timing, install version code and ad timestamps.
 */
package com.minovex.common;

public interface Constants {
    String KEY_DEVICE_ID = "uuid";

    String KEY_INSTALL_DATE_STRING_LTV = "install_date_string_LTV";

    String KEY_CONFIG_VERSION = "key_config_version";
    String KEY_CONFIG_LOAD_TIMESTAMP = "key_config_load_timestamp";
    String KEY_CONFIG_LOAD_DURATION = "key_config_load_duration";

    String KEY_INSTALL_VERSIONINFO_CODE = "install_version_code";

    String KEY_LAST_INTERSTITIAL_AD_SHOWING = "last_interstitial_ad_showing";

    String KEY_BACKGROUND_AD_LOAD_TIMESTAMP = "key_background_adload_timestamp";
}
