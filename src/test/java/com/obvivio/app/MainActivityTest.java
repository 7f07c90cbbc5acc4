/*
 * Robolectric tests check three things. The activity's bridge web view loads the local origin and
 * serves the bundled page. Every generated resource id maps back to its type and name. The file
 * provider turns only files under the external Pictures directory into content URIs.
 */
package com.obvivio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import androidx.core.content.FileProvider;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bridgeLoadsTheBundledPage() throws Exception {
        var webView = new PackageInfo();
        webView.packageName = "webview";
        webView.versionName = "120";
        // The shadow reports this package as the current WebView before the activity is built and
        // its bridge is created.
        ShadowWebView.setCurrentWebViewPackage(webView);
        var bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());

        // The proxy answers getUrl with the root URL and every other call with an empty map, which
        // serves as the request headers.
        var request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {WebResourceRequest.class},
            (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://localhost/") : Map.of());
        var page = new String(bridge.getLocalServer().shouldInterceptRequest(request).getData().readAllBytes());
        assertTrue(page.contains("<h1>SeeYou</h1>") && page.contains("window.Capacitor"));
    }

    @Test
    public void eachIdOfRNamesItsResource() throws Exception {
        var resources = RuntimeEnvironment.getApplication().getResources();
        for (var type : R.class.getClasses()) {
            for (var field : type.getFields()) {
                // R fields are static, so getInt(null) reads the id without an instance.
                var id = field.getInt(null);
                assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
                // Dots in resource entry names become underscores in R field names, so an entry
                // Theme.App matches field Theme_App.
                assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
            }
        }
        assertEquals("SeeYou", resources.getString(R.string.app_name));
    }

    @Test
    public void fileProviderServesPicturesOnly() {
        var app = RuntimeEnvironment.getApplication();
        var authority = "com.obvivio.app.fileprovider";
        var photo = new File(app.getExternalFilesDir("Pictures"), "a.jpg");
        // A file in the external Pictures directory maps to the pictures path segment after the
        // authority.
        assertEquals("content://" + authority + "/pictures/a.jpg", FileProvider.getUriForFile(app, authority, photo).toString());
        // A file outside every configured path has no mapping, so getUriForFile throws.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(app, authority, new File("/a.jpg")));
    }
}
