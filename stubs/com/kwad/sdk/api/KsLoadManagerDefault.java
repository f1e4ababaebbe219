// Stand-in for the Kuaishou ad SDK's KsLoadManagerDefault (not served by any registry); loads no ads.
package com.kwad.sdk.api;

public class KsLoadManagerDefault implements KsLoadManager {
}
