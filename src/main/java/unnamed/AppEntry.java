/*
 * One installed app for the app list: its package name, label and the package info behind it.
 */
package unnamed;

public final class AppEntry {
    public final String packageName;
    public final String label;
    public final Object info;

    public AppEntry(String packageName, String label, Object info) {
        this.packageName = packageName;
        this.label = label;
        this.info = info;
    }
}
