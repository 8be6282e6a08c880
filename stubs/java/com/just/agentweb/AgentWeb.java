// Stand-in for AgentWeb (com.just.agentweb): 在指定父布局里放一个带顶部进度条的 WebView 并打开网址
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    /** 网页能后退时后退并返回 true，否则返回 false */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static final class Builder {

        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        /** WebView 放进 parent，使用 layoutParams */
        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** 在网页顶部显示加载进度条 */
        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        /** 创建 WebView 并加进父布局 */
        public PreAgentWeb createAgentWeb() {
            FrameLayout container = new FrameLayout(mActivity);
            AgentWebView webView = new AgentWebView(mActivity);
            container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mIndicator) {
                ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
                container.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                });
            }
            mParent.addView(container, mLayoutParams);
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {

        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * This does nothing because createAgentWeb already built and attached the WebView, whereas
         * in AgentWeb ready() performs the WebView setup.
         */
        public PreAgentWeb ready() {
            return this;
        }

        /** 打开网址 */
        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
