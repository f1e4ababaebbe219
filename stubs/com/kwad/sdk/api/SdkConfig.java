// Stand-in for the Kuaishou ad SDK's SdkConfig (not served by any registry); called members only.
package com.kwad.sdk.api;

public class SdkConfig {
    public String appId;
    public String appName;
}
