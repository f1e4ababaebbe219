/*
 * Checks an update URL: an absolute https URL with a host and no user info; with httpsOnly false,
 * http is accepted as well. An empty or unparsable URL is refused.
 */
package unnamed;

import java.net.URI;

public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isValid(String url, boolean httpsOnly) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return false;
        }
        String scheme = uri.getScheme();
        boolean schemeOk = "https".equalsIgnoreCase(scheme) || (!httpsOnly && "http".equalsIgnoreCase(scheme));
        return schemeOk && uri.getHost() != null && !uri.getHost().isEmpty() && uri.getRawUserInfo() == null;
    }
}
