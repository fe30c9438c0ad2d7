/*
 * Builds and carries one download request. The URI, destination, headers, MIME type and flags are
 * set through chained setters, and buildContentValues then turns them into a ContentValues row
 * with columns such as uri, file and http_header_N. The class is also Parcelable, so writeToParcel
 * and CREATOR must keep the same field order. Subclasses extend buildContentValues to add or
 * override columns.
 */
package polaris.downloader.download;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import polaris.downloader.extract.model.Stream;

/**
 * This class contains all the information necessary to request a new download.
 **/
public class Request implements Parcelable{
	/**
	 * Must be non-null before buildContentValues or writeToParcel, since both call toString on it.
	 */
	private Uri uri;
	/** destination 是最终路径.*/
	private String destination;
	/**
	 * Stays null unless the two-argument constructor or the parcel sets it; it is written out as
	 * is, null included.
	 */
	private String website;
	/**
	 * Kept only in memory: writeToParcel does not write it, so a parcelled copy has none.
	 */
	private Stream listener;
	private String referer;
	/**
	 * Kept in insertion order, and that order gives the N in each http_header_N column.
	 */
	private List<ParcelablePair> headers = new ArrayList<>();
	private String mimeType;
	/**
	 * Copied straight into allowed_network_types; the default is 6.
	 */
	private int networkTypes = 6;

	private boolean allowRoaming = true;
	private boolean allowMetered = true;
	private boolean visibleInDownloadsUi = true;
	private boolean controlEnabled = true;
	/**
	 * Set only by markScanned or by the parcel; nothing here turns it back to false.
	 */
	private boolean scanned = false;

	/**
	 * Written as the visibility column and as a parcel int; the default is 0.
	 */
	private int visibility = 0;

	public Request(Uri uri) {
		if (uri == null) {
			throw new NullPointerException();
		}
		String scheme = uri.getScheme();
		// Only http and https pass; a URI with no scheme, such as a bare path, throws
		// IllegalArgumentException.
		if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
			throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
		}
		this.uri = uri;
	}

	public Request(Uri uri, String website) {
		if (uri == null) {
			throw new NullPointerException();
		}
		// Unlike the one-argument form, this constructor also requires a website.
		if (website == null) {
			throw new NullPointerException();
		}
		String scheme = uri.getScheme();
		if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
			throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
		}
		this.uri = uri;
		this.website = website;
	}

	Request(String uriString){
            // No null or scheme check here: any string is parsed as given, which lets CREATOR
            // build a placeholder and set the real URI afterwards.
            setUriString(uriString);
	}
	/**
	 * Set the allowed network types.
	 *
	 * @param flags
	 *            the allowed network types
	 * @return this object
     */
	public Request setNetworkTypes(int flags) {
		networkTypes = flags;
		return this;
	}

	/**
	 * Set the local destination for the downloaded file to a given folder and subPath.
	 * The folder is created if it does not exist.
	 *
	 * @param path the absolute path of the directory hierarchy used to create subPath
	 * @param subPath the path below path; must not be null
	 * @return this object
	 */
	public Request setDestinationDirectory(String path, String subPath) {
		// A file that already exists at path is rejected, and a missing directory is created along
		// with its parents.
		File folder = new File(path);
		if (folder.exists()) {
			if (!folder.isDirectory()) {
				throw new IllegalStateException(folder.getAbsolutePath()
						+ " already exists and is not a directory");
			}
		} else {
			if (!folder.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ folder.getAbsolutePath());
			}
		}
		// Checked after the folder is created, so a null subPath still leaves the new directories
		// in place.
		if(subPath == null){
			throw new NullPointerException("subPath cannot be null");
		}
		// Example: path "/sdcard/Dl" and subPath "a.mp4" give the destination "/sdcard/Dl/a.mp4".
		destination = Uri.withAppendedPath(Uri.fromFile(folder),subPath).getPath();
		return this;
	}

	ContentValues buildContentValues() {
		ContentValues values = new ContentValues();

		values.put("uri", uri.toString());
		values.put("website", website);
		// A request without a destination cannot become a row; call setDestination or
		// setDestinationDirectory first.
		if (destination != null) {
			values.put("file", destination);
		} else {
			throw new IllegalStateException("Why mDestinationUri == null ?");
		}

		// The flag is inverted into the column value: true is stored as 0 and false as 2.
		values.put("scanned", scanned ? 0 : 2);

		// Example: headers ("Cookie","a=1") then ("Range","bytes=0-") give http_header_0 =
		// "Cookie: a=1" and http_header_1 = "Range: bytes=0-".
		if (!headers.isEmpty()) {
			int i = 0;
			for (Pair<String, String> header : headers)
			{
				String headerString = header.first + ": " + header.second;

				values.put("http_header_"+(i++), headerString);
			}
		}

		// The referer and mimetype columns are left out when null, unlike website, which is always
		// put.
		if (referer != null) {
			values.put("referer", referer.toString());
		}
		if (mimeType != null) {
			values.put("mimetype", mimeType.toString());
		}
		values.put("visibility", visibility);

		values.put("allowed_network_types",
				networkTypes);
		values.put("allow_roaming", allowRoaming);
		values.put("allow_metered", allowMetered);
		values.put("is_visible_in_downloads_ui", visibleInDownloadsUi);


		// With control disabled, the row gets control 1 and status 194; with it enabled, neither
		// column is written.
		if(!controlEnabled){
			values.put("control", 1);
			values.put("status", 194);
		}
		return values;
	}

	/**
	 * Set a MIME content type for this download.
	 *
	 * @param mimeType the content type for this download
	 * @return this object
	 */
	public Request setMimeType(String mimeType) {
		this.mimeType = mimeType;
		return this;
	}

	public Request setUriString(String uri) {
		this.uri = Uri.parse(uri);
		return this;
	}
	public Request setListener(Stream listener){
		this.listener = listener;
		return this;
	}

	public Stream getListener(){
		return this.listener;
	}

	public Request setControlEnabled(boolean controlEnabled){
		this.controlEnabled = controlEnabled;
		return this;
	}

	/**
	 * Unlike the other setters, this returns void, so it cannot be chained.
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here must match a read in CREATOR, in the same order, so adding a field means
		// changing both.
		dest.writeString(uri.toString());
		dest.writeString(website);
		dest.writeString(destination);
		dest.writeString(referer);
		dest.writeString(mimeType);
		dest.writeInt(networkTypes);
		dest.writeInt(allowRoaming ? 1 : 0);
		dest.writeInt(allowMetered ? 1 : 0);
		dest.writeInt(visibleInDownloadsUi ? 1 : 0);
		dest.writeInt(controlEnabled ? 1 : 0);
		dest.writeInt(scanned ? 1 : 0);
		dest.writeInt(visibility);
		dest.writeTypedList(headers);
	}

	public static final Creator<Request> CREATOR = new Creator() {
		public Request createFromParcel(Parcel parcel) {
			// The empty string is only a placeholder; setUriString replaces it with the parcelled
			// value on the next line.
			Request request = new Request("");
			request.setUriString(parcel.readString());
			request.website = parcel.readString();
			request.setDestination(parcel.readString());
			request.setReferer(parcel.readString());
			request.setMimeType(parcel.readString());
			request.setNetworkTypes(parcel.readInt());
			// Booleans travel as ints, and only 1 reads back as true.
			request.allowRoaming = parcel.readInt() == 1;
			request.allowMetered = parcel.readInt() == 1;
			request.visibleInDownloadsUi = parcel.readInt() == 1;
			request.controlEnabled = parcel.readInt() == 1;
			request.scanned = parcel.readInt() == 1;
			request.setVisibility(parcel.readInt());
			// Headers are appended to the list that the field initializer created.
			parcel.readTypedList(request.headers,ParcelablePair.CREATOR);
			return request;
		}

		public Request[] newArray(int size) {
			return new Request[size];
		}
	};

	/**
	 * Stores the path exactly as given, without the directory checks that setDestinationDirectory
	 * makes.
	 */
	public Request setDestination(String destination) {
		this.destination = destination;
		return this;
	}

	public Request addHeader(String header, String value) {
		if (header == null) {
			throw new NullPointerException("header cannot be null");
		}
		// A colon is refused because buildContentValues joins name and value with ": ". A null
		// value is stored as an empty string, and repeated names are kept as separate entries.
		if (header.contains(":")) {
			throw new IllegalArgumentException("header may not contain ':'");
		}
		if (value == null) {
			value = "";
		}
		headers.add(new ParcelablePair(header,value));
		return this;
	}

	public void markScanned(){
		this.scanned = true;
  	}

	public Request setVisibility(int visibility) {
		this.visibility = visibility;
		return this;
	}

	/**
	 * A header name and value that can be written into a Parcel, so the header list survives
	 * writeToParcel; first and second are written and read in that order.
	 */
	static class ParcelablePair extends Pair<String,String> implements Parcelable{

		public static final Parcelable.Creator<ParcelablePair> CREATOR =
				new Parcelable.Creator<ParcelablePair>() {
					@Override
					public ParcelablePair createFromParcel(Parcel parcel) {
						String first = parcel.readString();
						String second = parcel.readString();
						return new ParcelablePair(first,second);
					}

					@Override
					public ParcelablePair[] newArray(int i) {
						return new ParcelablePair[i];
					}
				};
		public ParcelablePair(String s1, String s2) {
			super(s1, s2);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(this.first);
			parcel.writeString(this.second);
		}
	}
}
