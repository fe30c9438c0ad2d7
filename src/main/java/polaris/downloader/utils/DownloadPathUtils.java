/*
 * Builds file-system paths for downloads and picks file names that do not collide with existing or
 * partly downloaded files. resolveDownloadDir chooses the directory. buildFilePath and
 * getTempPartName append a name to that directory. The findAvailableName methods try
 * withIndexSuffix candidates until none of the related files exist. A list of storage volumes,
 * read once when the class loads, lets findVolumePath and isPathMounted map a path to its volume
 * and ask whether that volume is mounted.
 */
package polaris.downloader.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.download.DownloadUtils;

public class DownloadPathUtils {
    /**
     * Filled once in the static block. If reading the volumes throws, it stays the empty list, and
     * then no path belongs to any volume.
     */
    private static List<CountLabel> volumeInfos = new ArrayList<>();
    static {
        try {
            volumeInfos = StorageNetworkUtils.getStorageVolumeInfos(BrowserApp.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String resolveDownloadDir(String mDirPath){
        // Read before the mDirPath check, so BrowserActivity.getInstance() must return an instance
        // even when a directory is passed in.
        String path = BrowserActivity.getInstance().getPreferences().getDownloadDirectory();
        // Fallback order: the passed directory, then the saved preference, then the default
        // external download directory when external storage is mounted, and last a Download folder
        // inside the app's internal files directory.
        if (DownloadUtils.isEmpty(mDirPath)) {
            if (!DownloadUtils.isEmpty(path)) {
                mDirPath = path;
            } else if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                String defaultDir = DownloadUtils.getDefaultDownloadDir();
                File directory = new File(defaultDir);
                if (!directory.exists()) {
                    // mkdirs on the .nomedia child creates the default directory and an empty
                    // .nomedia directory inside it in one call.
                    new File(defaultDir + "/.nomedia").mkdirs();
                }
                mDirPath = directory.getAbsolutePath();
            } else {
                Context context = BrowserApp.getAppContext();
                File file = context.getFilesDir();
                if (file == null) {
                    file = context.getFilesDir();
                }
                mDirPath = new File(file, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }

        // Ensures a trailing slash so callers can append a file name directly; "/sdcard/Download"
        // becomes "/sdcard/Download/".
        if (!mDirPath.endsWith("/")) {
            mDirPath = String.format("%s/", mDirPath);
        }
        return mDirPath;
    }
    /**
     * Add (index) to the name, before the ext if have ext.
     */
    public static String withIndexSuffix(String name,int index){

        // Null and empty names are returned unchanged.
        if(TextUtils.isEmpty(name)){
            return name;
        }
        // lastIndexOf keeps only the final extension after the index: "a.tar.gz" with 2 gives
        // "a.tar(2).gz". A leading dot counts as an extension too, so ".nomedia" gives
        // "(2).nomedia".
        final int dotIndex = name.lastIndexOf('.');
        if (dotIndex == -1) {
            String tempName = String.format("%s(%d)",name,index);
            // If the suffixed name has more bytes than FileNameTruncator.maxNameBytes, the base is
            // cut first. The reserved byte count is 2 for the parentheses plus the digits, so
            // index 12 reserves 4 bytes.
            if(tempName.getBytes().length > FileNameTruncator.maxNameBytes){
                String withIndexSuffix = Integer.toString(index);
                name = String.format("%s(%d)",
                        FileNameTruncator.truncateToByteLength(name, 2 + withIndexSuffix.getBytes().length),index);

            }else {
                name = tempName;
            }
        } else {
            String tempName = String.format("%s(%d)%s",name.substring(0, dotIndex),index,name.subSequence(dotIndex, name.length()));
            if(tempName.getBytes().length > FileNameTruncator.maxNameBytes){
                final String ext = name.subSequence(dotIndex, name.length()).toString();
                final String withIndexSuffix = Integer.toString(index);

                // Here the reserve also covers the extension with its dot: ".mp4" with index 3
                // reserves 2 + 4 + 1 = 7 bytes.
                name = String.format("%s(%d)%s",FileNameTruncator.truncateToByteLength(name.substring(0, dotIndex), 2 + ext.getBytes().length + withIndexSuffix.getBytes().length),
                        index,
                        name.subSequence(dotIndex, name.length()));
            }else {
                name = tempName;
            }
        }
        return name;
    }
    public static String getTempPartName(String mFileName, int index,String mDirPath) {
        // Example: name "a.mp4", index 1 and directory "/sdcard/Download" give
        // "/sdcard/Download/a.mp4.tmp.part1".
        return String.format("%s.tmp.part%d", buildFilePath(mFileName, mDirPath), index);
    }
    public static String buildFilePath(String mFileName,String mDirPath){
        // An empty mDirPath is replaced by the resolved default directory. Example: "a.mp4" with
        // "/sdcard/Download" gives "/sdcard/Download/a.mp4".
        String path = resolveDownloadDir(mDirPath);

        if (path.endsWith("/")) {
            path = (path + mFileName);
        } else {
            path = path + "/" + mFileName;
        }
        return path;
    }
    public static boolean isPathMounted(Context context,String path){
        // Paths that lie under no known volume are reported as mounted, and so are null or empty
        // paths.
        String volumeTitle = findVolumePath(path);
        if (!TextUtils.isEmpty(volumeTitle)) {
            return StorageNetworkUtils.isStorageMounted(context, volumeTitle);
        }
        return true;
    }

    public static String findVolumePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The input is trimmed and lowercased, and each volume title is lowercased for the
            // comparison. The returned title keeps its original case.
            path = path.trim().toLowerCase();
        } else {
            return "";
        }
        for (CountLabel countLabel : volumeInfos) {
            if (countLabel!=null && !TextUtils.isEmpty(countLabel.getTitle())) {
                String volumePath = countLabel.getTitle().toLowerCase();
                path = path + "/";
                // Putting a slash after the volume title stops a volume "/storage/abc" from
                // matching the path "/storage/abcd".
                if (path.startsWith(volumePath + "/")) {
                    return countLabel.getTitle();
                }
            }

        }
        return "";
    }

    public static String findAvailableName(String mFileName,String mDirPath){
        if(TextUtils.isEmpty(mFileName)){
            return mFileName;
        }
        String tempFileName = mFileName;
        // At count 1 the name is tested as given; at count n above 1 it gets suffix n-1. So
        // "a.mp4" is followed by "a(1).mp4", "a(2).mp4" and so on. The loop has no upper bound. It
        // returns the first candidate for which neither the final file nor its first temporary
        // part exists. Empty names come back unchanged.
        int count=1;
        while (true){
            if(count > 1){
                tempFileName = withIndexSuffix(mFileName,count-1);
            }
            File file = new File(buildFilePath(tempFileName,mDirPath));
            File file1 = new File(getTempPartName(tempFileName,1,mDirPath));
            if(!file.exists() && !file1.exists()){
                return tempFileName;
            }
            count++;
        }
    }
    public static String findAvailableNameWithPart(String mFileName,String mDirPath){
        if(TextUtils.isEmpty(mFileName)){
            return mFileName;
        }
        String tempFileName = mFileName;
        int count=1;
        while (true){
            if(count > 1){
                tempFileName = withIndexSuffix(mFileName,count-1);
            }
            File file = new File(buildFilePath(tempFileName,mDirPath));
            File file1 = new File(getTempPartName(tempFileName,1,mDirPath));
            // Also checks for "<name>.downloadpart" in the same directory, so a name is free only
            // when all three paths are absent.
            File file2 = new File(buildFilePath(tempFileName+".downloadpart",mDirPath));
            if(!file.exists() && !file1.exists() && !file2.exists()){
                return tempFileName;
            }
            count++;
        }
    }

}
