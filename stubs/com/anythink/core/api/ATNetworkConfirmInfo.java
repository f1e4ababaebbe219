// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): base of a network's download-confirm info.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
