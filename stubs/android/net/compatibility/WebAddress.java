// Stand-in for the WebAddress class of an Android compatibility library (the platform's hidden
// android.net.WebAddress under another package; not served by any registry). It splits a URL into
// scheme, user info, host, port and path, lets the path be replaced, and joins them again.
package android.net.compatibility;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAddress {
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^@/?#]*)@)?([^:/?#]*)(?::(\\d*))?([/?#].*)?");

    private String scheme;
    private String authInfo;
    private String host;
    private int port;
    private String path;

    /**
     * The scheme defaults to http, the path to "/"; a port of -1 means the scheme's default.
     */
    public WebAddress(String address) {
        if (address == null) {
            throw new NullPointerException();
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        scheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.ROOT);
        authInfo = m.group(2) == null ? "" : m.group(2);
        host = m.group(3);
        port = m.group(4) == null || m.group(4).isEmpty() ? -1 : Integer.parseInt(m.group(4));
        path = m.group(5) == null ? "/" : m.group(5);
    }

    public String getScheme() {
        return scheme;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        String portPart = port == -1 ? "" : ":" + port;
        String auth = authInfo.isEmpty() ? "" : authInfo + "@";
        return scheme + "://" + auth + host + portPart + path;
    }
}
