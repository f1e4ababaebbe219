/*
 * The running tunnel session, guarded by its own lock: its token (the attempt id, 0 when none) and
 * the data of the notification currently shown for it.
 */
package unnamed;

public final class ServiceSession {
    public long token;
    public NotificationData data;

    public synchronized boolean isActive(long sessionToken) {
        return sessionToken != 0L && sessionToken == token;
    }
}
