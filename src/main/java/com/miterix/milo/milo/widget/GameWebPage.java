/*
 * Shows a web game in a dialog anchored to the bottom of the screen, with the app's "mobilejs"
 * JavaScript bridge on its WebView. It reads a remote-config list of domain, CSS and JS entries.
 * When a request URL contains a listed domain, the page is fetched again by hand with the
 * request's headers and the saved cookies. The CSS goes in before </head>, the JS before </body>,
 * and the edited HTML is returned to the WebView. onCreateView loads the page through afterInject,
 * onStart sizes the window and onDestroy tears the WebView down.
 */
package com.miterix.milo.milo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.milo.R;
import com.vivalab.remote.config.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameWebPage extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Argument key for the URL to load; the one-argument constructor stores it and onCreateView
     * reads it back.
     */
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TITLE = "webview_title";
    private Context mContext;
    private View view;

    /**
     * Cookie string for the URL of the latest navigation caught in shouldOverrideUrlLoading; it is
     * null until then, so earlier intercepted fetches send no explicit Cookie header.
     */
    String cookies;

    /**
     * Keeps the first non-empty title the page reports.
     */
    String strTitle = "";
    String strUrl = "";

    private WebView mWebView;

    /**
     * Injection entries from remote config, each a map with "domain", "css" and "js" string
     * values, read by shouldInterceptRequest on the WebView's background request thread.
     */
    private List<HashMap> cssList;

    public GameWebPage() {
    }

    /**
     * The URL goes into the arguments Bundle, which the framework restores when it re-creates the
     * fragment through the empty constructor.
     */
    public GameWebPage(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(WEBVIEW_URL, url);
        setArguments(arguments);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        strUrl = getArguments().getString(WEBVIEW_URL);
        // Inflates through a context wrapped with the dialog theme, so the layout picks up that
        // style.
        view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.tami_custom_dialog))
                .inflate(R.layout.activity_webview_layout_game, container);
        afterInject();
        return view;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initJsInterface() {
        // The config is read once, before the client that uses it is attached, so it is in place
        // before any request can be intercepted.
        cssList = getRemoteCssList();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (TextUtils.isEmpty(strTitle) && !TextUtils.isEmpty(title)) {
                    strTitle = title;
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Cookies are captured before loading, so the intercepted fetch for this URL can
                // send them.
                CookieManager cookieManager = CookieManager.getInstance();
                cookies = cookieManager.getCookie(url);
                // Only pages of the game's own host keep the app's JavaScript bridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(strUrl).getHost())) {
                    view.addJavascriptInterface(new MobileJsInterface(mContext), "mobilejs");
                } else {
                    view.removeJavascriptInterface("mobilejs");
                }
                // Loads the URL itself and returns true, so the WebView does not also carry out
                // the navigation.
                view.loadUrl(url);
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Entries are tried in list order, and the first whose domain appears anywhere in
                // the URL is used; if the refetch fails, the loop stops and the WebView loads the
                // resource normally.
                if (cssList != null) {
                    for (int i = 0; i < cssList.size(); i++) {
                        HashMap cssMap = cssList.get(i);
                        String domain = (String) cssMap.get("domain");
                        String css = (String) cssMap.get("css");
                        String js = (String) cssMap.get("js");
                        if (request.getUrl().toString().contains(domain)) {
                            String data = getUrlData(request, cookies, css, js);
                            if (data == null) {
                                break;
                            }
                            // The response is always labelled text/html in UTF-8, whatever the
                            // fetched resource was.
                            return new WebResourceResponse(
                                    "text/html", "utf-8",
                                    new ByteArrayInputStream(data.getBytes()));
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                disMissWaitLoading();
            }

        });
        // shouldOverrideUrlLoading is not called for the first loadUrl, so the bridge is added
        // here for the starting page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new MobileJsInterface(mContext), "mobilejs");
    }

    /**
     * Expects JSON such as {"data":[{"domain":..,"css":..,"js":..}]}, and missing keys become
     * empty strings. A parse error or a non-object item stops reading and returns the entries
     * collected so far, possibly none.
     */
    private List<HashMap> getRemoteCssList() {
        List<HashMap> cssList = new ArrayList<>();
        try {
            String jsonString = RemoteConfigManager.getInstance().getString("RELEASE_WEBVIEW_CSS_JSON");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJSON = jsonArray.optJSONObject(i);
                        String domain = itemJSON.optString("domain");
                        String css = itemJSON.optString("css");
                        String js = itemJSON.optString("js");
                        HashMap item = new HashMap();
                        item.put("domain", domain);
                        item.put("css", css);
                        item.put("js", js);
                        cssList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cssList;
    }

    /**
     * Example: "<html><head></head><body></body></html>" with css S and js J becomes
     * "<html><head>S</head><body>J</body></html>". If </head> is absent or at index 0, a new
     * "<head>S</head>" is put in front. With no </body> the JS is dropped, and only the first of
     * each tag is used.
     */
    private String inject(String content, String css, String js) {
        int index = content.indexOf("</head>");
        if (index > 0) {
            StringBuilder stringBuilder = new StringBuilder(content.substring(0, index));
            stringBuilder.append(css);
            stringBuilder.append(content.substring(index, content.length()));
            content = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder("<head>");
            stringBuilder.append(css);
            stringBuilder.append("</head>");
            stringBuilder.append(content);
            content = stringBuilder.toString();
        }
        index = content.indexOf("</body>");
        if (index > 0) {
            StringBuilder stringBuilder = new StringBuilder(content.substring(0, index));
            stringBuilder.append(js);
            stringBuilder.append(content.substring(index, content.length()));
            content = stringBuilder.toString();
        }
        return content;
    }

    /**
     * Repeats the WebView request over HttpURLConnection with the request's method and each of its
     * headers, and adds the cookies when they are non-empty. Lines are joined with '\n', so the
     * result always ends in a newline; any exception returns null, which makes the caller fall
     * back.
     */
    private String getHtml(WebResourceRequest request, String cookies) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(request.getUrl().toString());
            Map<String, String> headers = request.getRequestHeaders();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            Set mapSet = headers.entrySet();
            for (Object aMapSet : mapSet) {
                Map.Entry maEntry = (Map.Entry) aMapSet;
                System.out.println("Key = " + maEntry.getKey() + ", Value = " + maEntry.getValue());
                urlConnection.setRequestProperty((String) maEntry.getKey(), (String) maEntry.getValue());
            }
            if (cookies != null && !cookies.isEmpty()) {
                urlConnection.setRequestProperty("Cookie", cookies);
            }
            urlConnection.setRequestMethod(request.getMethod());
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            String encoding = urlConnection.getContentEncoding();
            if (encoding == null) {
                encoding = "UTF-8";
            }

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append('\n');
            }

            inputStream.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * CSS and JS are trimmed, stripped of newlines and wrapped in style and script tags; empty CSS
     * stays empty. Example: css "a{}\n" becomes "<style>a{}</style>".
     */
    public String getUrlData(WebResourceRequest request, String cookies, String css, String js) {
        String html = getHtml(request, cookies);
        if (html == null) {
            return null;
        }
        if (!TextUtils.isEmpty(css)) {
            StringBuilder stringBuilder = new StringBuilder("<style>");
            stringBuilder.append(css.trim().replace("\n", ""));
            stringBuilder.append("</style>");
            css = stringBuilder.toString();
        }
        if (!TextUtils.isEmpty(js)) {
            StringBuilder stringBuilder = new StringBuilder("<script type=\"text/javascript\">");
            stringBuilder.append(js.trim().replace("\n", ""));
            stringBuilder.append("</script>");
            js = stringBuilder.toString();
        } else {
            // a missing script must not be injected as the text "null"
            js = "";
        }
        html = inject(html, css, js);
        return html;
    }

    public void onBackPressed() {
        // Steps back through the WebView's history before anything else.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            disMissWaitLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Transparent background and full screen width, with 90% of the screen height pinned to
        // the bottom (a 2000 px screen gives 1800) and the content behind dimmed by half.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            getContext().getResources().getDisplayMetrics();
            params.width = (ScreenUtils.getScreenWidth(mContext));
            params.height = (ScreenUtils.getScreenHeight(mContext) * 9 / 10);
            params.dimAmount = 0.5f;
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
        // The page is loaded once, in onCreateView, so coming back to the dialog keeps where it was.
        if (mWebView == null) {
            afterInject();
        }
    }

    protected void afterInject() {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initJsInterface();
        mWebView.loadUrl(strUrl);
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before it is destroyed, all before super.onDestroy
        // runs.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
        System.gc();
    }

    private void disMissWaitLoading() {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The back key is always consumed; every other key is passed on to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
