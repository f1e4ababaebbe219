// Stand-in for the SmartDigiMkt WebView bridge SDK (not served by any registry here): handle passes
// the call back into the page as a JavaScript call of the named function with the argument string.
package com.smartdigimkt.webview;

import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewHandler {

    public void handle(WebView webView, String function, String argument) {
        webView.evaluateJavascript(function + "(" + JSONObject.quote(argument) + ")", null);
    }
}
