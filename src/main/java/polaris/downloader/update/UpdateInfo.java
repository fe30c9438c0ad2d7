/*
 * Holds update metadata: version codes, force and target versions, download URL, message, title
 * and version name. They are exposed only through getters. Nothing in the class assigns the
 * fields, so by default the ints are 0 and the strings null.
 */
package polaris.downloader.update;

public class UpdateInfo {

    private int versionCode;
    private int forceVersion;
    private String downloadUrl;
    private String message;
    private String title;
    private String versionName;
    public int getTargetVersion() {
        return targetVersion;
    }

    private int targetVersion;

    public int getForceVersion() {
        return forceVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }
    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
