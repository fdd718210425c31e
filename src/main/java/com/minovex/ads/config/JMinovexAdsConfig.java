/*
 * Carries a package name, description, image and icon URLs, a duration and a download URL; in the
 * shown code it is only held on JAdConfig and printed.
 */
package com.minovex.ads.config;

public class JMinovexAdsConfig {
    public String packageName;
    public String description;
    public String imageUrl;//非全屏广告图
    public String iconUrl;
    public int duration;
    public String downloadUrl;

    @Override
    public String toString() {
        return "JMinovexAdsConfig{" +
                "packageName=" + packageName +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", iconUrl=" + iconUrl +
                ", duration=" + duration +
                ", downloadUrl=" + downloadUrl +
                '}';
    }
}
