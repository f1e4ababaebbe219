/*
 * Title and text of the tunnel's foreground notification.
 */
package unnamed;

public final class NotificationData {
    public final String title;
    public final String text;

    public NotificationData(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
