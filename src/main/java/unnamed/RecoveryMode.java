/*
 * Whether the stopped tunnel needs the app to recover (RECOVERY: the tile opens the app) or can be
 * connected again directly (NONE).
 */
package unnamed;

public enum RecoveryMode {
    NONE,
    RECOVERY
}
