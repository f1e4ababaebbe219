// Stand-in for the Kuaishou ad SDK's IComponentProxy (not served by any registry); called members only.
package com.kwad.sdk.api.proxy;

public interface IComponentProxy {
}
