/*
 * Listener held in TunService.listeners and called on the main thread with the tunnel's phase name
 * and attempt id. Kind 3 redraws a QuickSettingsTileService; any other kind hands both values to a
 * two-argument callback.
 */
package unnamed;

import com.eldelio.client.QuickSettingsTileService;

import kotlin.jvm.functions.Function2;

public final class TileListener {
    public final Object target;
    public final byte kind;

    public TileListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    public final void onStateChanged(String state, String attemptId) {
        if (kind == 3) {
            ((QuickSettingsTileService) target).refreshTile();
        } else {
            ((Function2) target).invoke(state, attemptId);
        }
    }
}
