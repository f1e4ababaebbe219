/*
 * Drives a Quick Settings tile that mirrors and toggles the tunnel service's state. While the tile
 * is listening, its listener is held in the shared TunService.listeners collection, and the tile
 * is redrawn from TunUtils.getServiceStatus() each time listening starts. A click reads the same
 * status, picks an action by its state ordinal, and runs it either directly or after the device is
 * unlocked. refreshTile turns a status into a TileState, and applyTile writes that onto the system
 * tile.
 */
package com.eldelio.client;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.VpnService;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.dshzrw.pop.R;

import kotlin.jvm.functions.Function0;

import unnamed.ErrorResult;
import unnamed.ResultUtils;
import unnamed.UnitValue;
import unnamed.IllegalStateFailure;
import unnamed.TileListener;
import unnamed.FunctionAdapter;
import unnamed.TunnelState;
import unnamed.TileState;
import unnamed.RecoveryMode;
import unnamed.UnlockRunnable;
import unnamed.TunUtils;
import unnamed.TunnelStatus;

public final class QuickSettingsTileService extends TileService {
    /**
     * Held in TunService.listeners only while the tile is listening.
     */
    public final TileListener tileListener = new TileListener(this, (byte) 3);

    @Override
    public final void onStartListening() {
        super.onStartListening();
        TunService.listeners.add(this.tileListener);
        // Redraw at once so the tile reflects the current status rather than what it showed when
        // listening last stopped.
        refreshTile();
    }

    @Override
    public final void onStopListening() {
        TunService.listeners.remove(this.tileListener);
        super.onStopListening();
    }

    @Override
    public final void onDestroy() {
        // Also removed here so that a destroy not preceded by onStopListening still drops the
        // listener from the shared collection.
        TunService.listeners.remove(this.tileListener);
        super.onDestroy();
    }

    @Override
    public final void onClick() {
        super.onClick();
        TunnelStatus serviceStatus = TunUtils.getServiceStatus();
        Function0 function;
        // An ordinal 0 status with a non-empty message in RECOVERY mode routes to openApp,
        // matching the open-app label refreshTile shows for that case. Any other ordinal 0 status
        // routes to connectOrOpenApp, and ordinal 2 disconnects. Ordinals 1 and 3 are shown as
        // unavailable and ignore the click.
        switch (serviceStatus.state.ordinal()) {
            case 0:
                if (serviceStatus.message.length() > 0 && serviceStatus.mode == RecoveryMode.RECOVERY) {
                    function = new FunctionAdapter(0, this, QuickSettingsTileService.class, "openApp", "openApp()V", 0, (byte) 2);
                } else {
                    function = new FunctionAdapter(0, this, QuickSettingsTileService.class, "connectOrOpenApp", "connectOrOpenApp()V", 0, (byte) 3);
                }
                break;
            case 1:
            case 3:
                return;
            case 2:
                function = new FunctionAdapter(0, this, QuickSettingsTileService.class, "disconnect", "disconnect()V", 0, (byte) 1);
                break;
            default:
                throw new IllegalStateFailure();
        }
        // On a locked device the chosen action is wrapped and handed to unlockAndRun instead of
        // being run at once.
        if (isLocked()) {
            unlockAndRun(new UnlockRunnable(function, (byte) 1));
            return;
        }
        function.invoke();
    }

    /** Tile action: opens the app. */
    public final void openApp() {
        launchMainActivity();
    }

    /**
     * Tile action: connects with the config the app saved last; opens the app instead when the VPN
     * permission is missing or no config was saved yet.
     */
    public final void connectOrOpenApp() {
        String config = getSharedPreferences("tunnel", MODE_PRIVATE).getString("config", null);
        if (config == null || VpnService.prepare(this) != null) {
            launchMainActivity();
            return;
        }
        TunService.connect(this, config);
        refreshTile();
    }

    /** Tile action: stops the tunnel. */
    public final void disconnect() {
        TunService.disconnect(this);
    }

    public final void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Object result;
        try {
            // From API 34 the activity is started through a PendingIntent, while older releases
            // pass the Intent directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                startActivityAndCollapse(pendingIntent);
            } else {
                startActivityAndCollapse(intent);
            }
            // Success and failure are captured as a value, so the check below sees any Throwable
            // raised while launching.
            result = UnitValue.INSTANCE;
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        // On failure, bring the tile back in line with the actual tunnel state
        if (ResultUtils.exceptionOrNull(result) != null) {
            refreshTile();
        }
    }

    public final void refreshTile() {
        TunnelStatus serviceStatus = TunUtils.getServiceStatus();
        TileState tileState;
        switch (serviceStatus.state.ordinal()) {
            case 0:
                // For example, ordinal 0 with message "x" and mode RECOVERY gives an INACTIVE tile
                // labelled quick_tile_open_app, while an empty message gives quick_tile_connect.
                tileState = new TileState(TunnelState.INACTIVE, serviceStatus.message.length() > 0 && serviceStatus.mode == RecoveryMode.RECOVERY ? R.string.quick_tile_open_app : R.string.quick_tile_connect);
                break;
            case 1:
                tileState = new TileState(TunnelState.UNAVAILABLE, R.string.quick_tile_connecting);
                break;
            case 2:
                tileState = new TileState(TunnelState.ACTIVE, R.string.quick_tile_connected);
                break;
            case 3:
                tileState = new TileState(TunnelState.UNAVAILABLE, R.string.quick_tile_disconnecting);
                break;
            default:
                throw new IllegalStateFailure();
        }
        applyTile(tileState);
    }

    public final void applyTile(TileState tileState) {
        Tile qsTile = getQsTile();
        // When no tile is available there is nothing to update.
        if (qsTile == null) {
            return;
        }
        String label = getString(tileState.labelRes);
        qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_tunnel_status));
        // The main label is always the app name, and the status text goes into the content
        // description, subtitle and state description.
        qsTile.setLabel(getString(R.string.app_name));
        int state;
        // Maps by the TunnelState's ordinal position: 0 to STATE_ACTIVE, 1 to STATE_INACTIVE and 2
        // to STATE_UNAVAILABLE.
        switch (tileState.state.ordinal()) {
            case 0:
                state = Tile.STATE_ACTIVE;
                break;
            case 1:
                state = Tile.STATE_INACTIVE;
                break;
            case 2:
                state = Tile.STATE_UNAVAILABLE;
                break;
            default:
                throw new IllegalStateFailure();
        }
        qsTile.setState(state);
        qsTile.setContentDescription(getString(R.string.quick_tile_content_description, label));
        int sdkInt = Build.VERSION.SDK_INT;
        // Subtitles need API 29 and state descriptions need API 30, so older releases carry the
        // status only in the content description.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            qsTile.setSubtitle(label);
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            qsTile.setStateDescription(label);
        }
        // None of the values set above reach the system until updateTile is called.
        qsTile.updateTile();
    }
}
