/*
 * The update channel's methods, in the order UpdateChannelHandler.handleRequest switches on:
 * status, download, download after a reset, cancel, install and launch.
 */
package unnamed;

public enum UpdateAction {
    STATUS,
    DOWNLOAD,
    DOWNLOAD_RESET,
    CANCEL,
    INSTALL,
    LAUNCH
}
