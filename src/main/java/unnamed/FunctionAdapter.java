/*
 * A no-argument reference to a method of a receiver, chosen by kind: 0 UpdateManager.retireInstalled,
 * 1 QuickSettingsTileService.disconnect, 2 QuickSettingsTileService.openApp, 3
 * QuickSettingsTileService.connectOrOpenApp, 5 RewardVideoSession.finishPlaybackFailure. The owner, name and signature describe the method.
 */
package unnamed;

import com.eldelio.client.QuickSettingsTileService;

import kotlin.jvm.functions.Function0;

public final class FunctionAdapter implements Function0 {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    /**
     * Chooses the call in invoke. The receiver must be of the class that case casts to, or invoke
     * throws ClassCastException.
     */
    public final byte kind;

    public FunctionAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1, 2 and 5 each have their own case. Every other value falls to default and
        // calls connectOrOpenApp, so kinds 3, 4 or 9 all take that path.
        switch (kind) {
            case 0:
                ((UpdateManager) receiver).retireInstalled();
                break;
            case 1:
                ((QuickSettingsTileService) receiver).disconnect();
                break;
            case 2:
                ((QuickSettingsTileService) receiver).openApp();
                break;
            case 5:
                ((RewardVideoSession) receiver).finishPlaybackFailure();
                break;
            default:
                ((QuickSettingsTileService) receiver).connectOrOpenApp();
                break;
        }
        // Every branch ends by returning the same unit value, so the caller never gets a result
        // from the called method.
        return UnitValue.INSTANCE;
    }
}
