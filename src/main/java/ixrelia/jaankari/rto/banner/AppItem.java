/*
 * Plain holder of one promoted app's name, icon image URL, store link and description; the
 * no-argument constructor leaves every field null.
 */
package ixrelia.jaankari.rto.banner;

public class AppItem {
    public String appName;
    public String iconUrl;
    public String storeUrl;
    public String description;

    public AppItem(String appName, String iconUrl, String storeUrl, String description) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.storeUrl = storeUrl;
        this.description = description;
    }

    public AppItem() {
    }
}
