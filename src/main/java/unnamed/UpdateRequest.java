/*
 * One update request from Flutter: the package URL, its version name and the expected SHA-256 of
 * the package as lower-case hex ("" when none is given).
 */
package unnamed;

import java.util.Map;

public final class UpdateRequest {
    public final String url;
    public final String version;
    public final String apkSha256;

    public UpdateRequest(String url, String version, String apkSha256) {
        this.url = url;
        this.version = version;
        this.apkSha256 = apkSha256;
    }

    /** Reads the request from the channel arguments "url", "version" and "apk_sha256". */
    public static UpdateRequest of(Map arguments) {
        Object url = arguments == null ? null : arguments.get("url");
        Object version = arguments == null ? null : arguments.get("version");
        Object sha = arguments == null ? null : arguments.get("apk_sha256");
        return new UpdateRequest(url == null ? "" : url.toString(), version == null ? "" : version.toString(),
                sha == null ? "" : sha.toString());
    }
}
