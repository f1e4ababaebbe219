/*
 * Stages of one rewarded-video session, from loading to the final CLOSED.
 */
package unnamed;

public enum AdState {
    LOADING,
    SHOW_REQUESTED,
    PLAYING,
    REWARDED,
    CLOSED
}
