/*
 * Picks the ad info to show from an ad's status: the top ad when the status says an ad is ready,
 * otherwise null.
 */
package unnamed;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

public final class AdInfoResolver {
    public static ATAdInfo resolve(AdInfoResolver resolver, ATRewardVideoAd ad, ATAdStatusInfo statusInfo) {
        if (statusInfo == null || !statusInfo.isReady()) {
            return null;
        }
        return statusInfo.getATTopAdInfo();
    }
}
