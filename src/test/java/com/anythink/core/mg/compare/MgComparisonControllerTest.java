/*
 * Tests how MgComparisonController chooses between a bid result and an MG pre-load ad whose info
 * arrives through MgPreLoadCallbackRegister. Results reach the test through a callback added to
 * the controller, and each test checks how many arrive and which side won.
 */
package com.anythink.core.mg.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.anythink.core.common.entity.AdLoadParams;
import com.anythink.core.common.entity.AdRequestContext;
import com.anythink.core.common.entity.BidResult;
import com.anythink.core.mg.api.MgAdInfo;
import com.anythink.core.mg.api.MgComparedResult;
import com.anythink.core.mg.api.MgPreLoadAdRequest;
import com.anythink.core.mg.api.MgPreLoadCallbackRegister;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MgComparisonControllerTest {
    private final List<MgComparedResult> results = new ArrayList<>();

    @Test
    public void laterHigherMgAdWinsAndListenersHearOnce() {
        MgPreLoadCallbackRegister register = new MgPreLoadCallbackRegister();
        AdRequestContext context = new AdRequestContext(new AdLoadParams(new MgPreLoadAdRequest(true, 1000L, register)));
        MgComparisonController controller = new MgComparisonController();
        controller.addCallback(results::add);
        controller.startComparison(context, new BidResult(1.0));
        // No MG ad info is registered yet, so this comparison must not report anything.
        assertTrue(results.isEmpty());
        register.setMgAdInfo(new MgAdInfo(2.0));
        controller.startComparison(context, new BidResult(3.0));
        // Exactly one result after both calls, and it is an MG win with a valid callback, even
        // though this call passes a 3.0 bid above the MG price of 2.0.
        assertEquals(1, results.size());
        assertTrue(results.get(0).isMgWin());
        assertTrue(results.get(0).isCallbackValid());
    }

    @Test
    public void higherBidBeatsReadyMgAd() {
        MgPreLoadCallbackRegister register = new MgPreLoadCallbackRegister();
        register.setMgAdInfo(new MgAdInfo(0.5));
        MgPreLoadAdRequest request = new MgPreLoadAdRequest(true, 1000L, register);
        MgComparisonController controller = new MgComparisonController();
        controller.addCallback(results::add);
        controller.startComparison(new AdRequestContext(new AdLoadParams(request)), new BidResult(1.0));
        assertFalse(results.get(0).isMgWin());
        // The same result object is also stored on the request, where later reads find it.
        assertSame(results.get(0), request.getMgComparedResult());
    }
}
