/*
 * Identifies a downloaded file by download id, length and modification time, so a verification
 * result can be reused while the file is unchanged.
 */
package unnamed;

public final class FileFingerprint {
    public final long downloadId;
    public final long length;
    public final long lastModified;

    public FileFingerprint(long downloadId, long length, long lastModified) {
        this.downloadId = downloadId;
        this.length = length;
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FileFingerprint)) {
            return false;
        }
        FileFingerprint that = (FileFingerprint) other;
        return downloadId == that.downloadId && length == that.length && lastModified == that.lastModified;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(downloadId) * 961 + Long.hashCode(length) * 31 + Long.hashCode(lastModified);
    }
}
