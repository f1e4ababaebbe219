/*
 * Tests ShellKsAdSDK before and after a real IKsAdSDK is attached. Setters are kept locally and
 * replayed in a fixed order by forwardCachedStateTo, and calls made after setRealSdk go straight
 * to that SDK. While none is attached, getRD and sR go to the KsLiteApi registered with
 * KsLiteApiManager. Dynamic proxies stand in for both interfaces and record each call.
 */
package com.kwad.sdk.api.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kwad.sdk.api.core.IKsAdSDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ShellKsAdSDKTest {
    /**
     * Shared by every proxy made through recordingSdk; JUnit creates a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records "method(args)" for every call; answers getSDKVersion/getRD with "real". */
    private IKsAdSDK recordingSdk() {
        return (IKsAdSDK) Proxy.newProxyInstance(IKsAdSDK.class.getClassLoader(), new Class<?>[]{IKsAdSDK.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "()" : java.util.Arrays.toString(args)));
                    // String methods answer "real"; setters and other methods get null back.
                    return method.getReturnType() == String.class ? "real" : null;
                });
    }

    @After
    public void clearLiteApi() {
        // The lite API is static state in KsLiteApiManager, reset after each test so one test's
        // proxy does not carry into the next.
        KsLiteApiManager.setApi(null);
    }

    @Test
    public void cachesSettersBeforeDelegateAndReplaysThemThenForwards() {
        ShellKsAdSDK shell = new ShellKsAdSDK();
        shell.setApiVersionCode(7);
        shell.setAppTag("tag");
        assertEquals(7, shell.getApiVersionCode());
        // With no delegate, the shell answers from its own state: the cached 7, and "1.0.0" as the
        // version.
        assertEquals("1.0.0", shell.getSDKVersion());

        IKsAdSDK real = recordingSdk();
        shell.forwardCachedStateTo(real);
        // The replay covers five setters in this order, including ones never set, which go out
        // with their defaults of false and 0.
        assertEquals(List.of("setApiVersionCode[7]", "setIsExternal[false]", "setLaunchTime[0]",
                "setInitStartTime[0]", "setAppTag[tag]"), calls);

        calls.clear();
        shell.setRealSdk(real);
        shell.setLaunchTime(5L);
        assertEquals("real", shell.getSDKVersion());
        // After setRealSdk, calls pass straight through, and the recorder sees no second replay.
        assertEquals(List.of("setLaunchTime[5]", "getSDKVersion()"), calls);
    }

    @Test
    public void routesToLiteApiOnlyWithoutDelegate() {
        ShellKsAdSDK shell = new ShellKsAdSDK();
        // With neither a delegate nor a lite API, getRD returns its argument and getDid returns
        // null.
        assertEquals("x", shell.getRD("x"));
        assertNull(shell.getDid());

        List<String> liteCalls = new ArrayList<>();
        KsLiteApiManager.setApi((KsLiteApi) Proxy.newProxyInstance(KsLiteApi.class.getClassLoader(),
                new Class<?>[]{KsLiteApi.class}, (proxy, method, args) -> {
                    liteCalls.add(method.getName());
                    return method.getReturnType() == String.class ? "lite" : null;
                }));
        Map<String, String> hosts = Collections.singletonMap("h", "1");
        assertEquals("lite", shell.getRD("x"));
        shell.sR("type", hosts, "data");
        assertEquals(List.of("getRD", "sR"), liteCalls);

        shell.setRealSdk(recordingSdk());
        shell.sR("type", hosts, "data");
        assertEquals("real", shell.getRM("x"));
        // Once a real SDK is set, the lite API is no longer called: its list stays at the same two
        // calls.
        assertEquals(List.of("getRD", "sR"), liteCalls);
        assertEquals(List.of("sR[type, {h=1}, data]", "getRM[x]"), calls);
    }
}
