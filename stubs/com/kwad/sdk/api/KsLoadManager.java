// Stand-in for the Kuaishou ad SDK's KsLoadManager (not served by any registry); called members only.
package com.kwad.sdk.api;

public interface KsLoadManager {
}
