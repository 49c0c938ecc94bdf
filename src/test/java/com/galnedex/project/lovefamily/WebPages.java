package com.galnedex.project.lovefamily;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowWebView;

/**
 * A browser for Robolectric's WebView, which fetches nothing and runs no script: load() fetches
 * the web view's last URL from the backend stand-in (without a network: an error page) and
 * reports the page to the web view's clients, running the page's one-line bridge calls (&lt;script&gt;client.m('a');&lt;/script&gt;); click()
 * follows a link of the page as a tap does; press() makes a button's bridge call
 * (onclick="client.m('a','b')"), as the page's script does.
 */
public final class WebPages {
    private static final Pattern CALL = Pattern.compile("client\\.(\\w+)\\(([^)]*)\\);?");
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    private WebPages() {
    }

    /** Loads the web view's last URL and returns the page. */
    public static String load(WebView view) throws Exception {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(view, url, null);
        NetworkInfo network = ((ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String page = "<title>网页无法打开</title>";
        if (network == null || !network.isConnected() || connection.getResponseCode() != 200) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_FAILED", url);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            page = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        pages.put(view, page);
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
        if (title.find() && shadow.getWebChromeClient() != null) {
            shadow.getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        Matcher script = Pattern.compile("<script>" + CALL.pattern() + "</script>").matcher(page);
        while (script.find()) {
            call(view, script.group(1), arguments(script.group(2)));
        }
        client.onPageFinished(view, url);
        return page;
    }

    /** Taps the page's link with the text and loads the page it leads to. */
    public static String click(WebView view, String text) throws Exception {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(pages.get(view));
        if (!link.find()) {
            throw new AssertionError("no link " + text);
        }
        final Uri url = Uri.parse(URI.create(view.getUrl()).resolve(link.group(1)).toString());
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request)) {
            view.loadUrl(url.toString());
        }
        return load(view);
    }

    /** Presses the page's button with the text: its bridge call. */
    public static Object press(WebView view, String text) throws Exception {
        Matcher button = Pattern.compile("<button onclick=\"" + CALL.pattern() + "\">" + Pattern.quote(text) + "</button>")
                .matcher(pages.get(view));
        if (!button.find()) {
            throw new AssertionError("no button " + text);
        }
        return call(view, button.group(1), arguments(button.group(2)));
    }

    /** Calls the method of the bridge "client" as a page's script does: only a @JavascriptInterface method. */
    public static Object call(WebView view, String name, String... arguments) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("client");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                return method.invoke(bridge, (Object[]) arguments);
            }
        }
        throw new AssertionError("the bridge has no " + name);
    }

    private static String[] arguments(String list) {
        List<String> arguments = new ArrayList<>();
        Matcher argument = Pattern.compile("'([^']*)'").matcher(list);
        while (argument.find()) {
            arguments.add(argument.group(1));
        }
        return arguments.toArray(new String[0]);
    }
}
