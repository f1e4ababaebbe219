// Stand-in for AnyThink SDK internals (not served by any registry here): receives a comparison result.
package com.anythink.core.mg.compare;

import com.anythink.core.mg.api.MgComparedResult;

public interface ResultListener {
    void onResult(MgComparedResult result);
}
