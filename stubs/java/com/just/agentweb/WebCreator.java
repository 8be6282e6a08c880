// Stand-in for AgentWeb (com.just.agentweb): 持有 AgentWeb 创建的 WebView
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {

    WebView getWebView();
}
