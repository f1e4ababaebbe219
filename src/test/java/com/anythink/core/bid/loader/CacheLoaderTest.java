/*
 * Drives CacheLoader under Robolectric through a callback that records every delivered result or
 * error, so the tests can count deliveries after running the main looper by hand. Each loader is
 * built with one empty JSON object.
 */
package com.anythink.core.bid.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.core.common.net.LoadCallback;
import com.anythink.core.common.net.request.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheLoaderTest {
    private final List<Object> results = new ArrayList<>();

    private final LoadCallback callback = new LoadCallback() {
        public void onLoadStart(int serverTime) { }
        // Finishes and errors both go into results, so its size counts every delivery of either
        // kind.
        public void onLoadFinish(int serverTime, Object result) { results.add(result); }
        public void onLoadError(int serverTime, String message, AdError error) { results.add(error); }
        public void onLoadCanceled(int serverTime) { }
    };

    private static CacheLoader loader() {
        return new CacheLoader("p", "r", "u", List.of(new JSONObject()), 0, null);
    }

    @Test
    public void deliversOneResultAtMost() {
        CacheLoader loader = loader();
        loader.load(callback);
        loader.load(callback);
        // Drains the main looper so that any delivery posted there reaches the callback before the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void cancelWinsOverLateResult() {
        CacheLoader loader = loader();
        loader.load(callback);
        loader.cancelWithError(ErrorCode.Type.TCP_TIMEOUT);
        // A second cancel, this time with a null error type, must neither throw nor cause any
        // delivery.
        loader.cancelWithError(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isCanceled());
        assertEquals(0, results.size());
    }
}
