/*
 * Holds one site's display name and icon resource for the site list.
 */
package polaris.downloader.view;

public class SiteItem {
    public String name;
    public int iconRes;

    public SiteItem(String name, String url, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

}
