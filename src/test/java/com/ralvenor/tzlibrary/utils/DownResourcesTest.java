/*
 * Tests DownResources against files served by the server. writeUrToStrealm downloads a URL that
 * has a query into getDownPath and records it in ImgValues.resMap, keyed by the first ten
 * characters of the path's MD5, with the query as pathHash. saveResInfo writes the records into
 * res_info.db. The last test goes through the game web view's client, which answers from the cache
 * and fetches missing or changed resources in the background.
 */
package com.ralvenor.tzlibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The resource cache: a versioned URL is downloaded into the app's files folder, recorded, and saved in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DownResourcesTest {
    @BeforeClass public static void server() { AppHost.startServer(); }
    /**
     * ImgValues.resMap is static, so it is cleared along with the server before each test to keep
     * records from an earlier test out.
     */
    @Before public void reset() {
        StubServer.reset();
        ImgValues.resMap.clear();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsRecordsAndSavesTheResource() throws Exception {
        byte[] png = "a png".getBytes(StandardCharsets.UTF_8);
        StubServer.FILES.put("/img/hero.png", png);
        DownResources down = new DownResources(app);
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/hero.png?v=7");

        assertArrayEquals(png, Files.readAllBytes(new File(down.getDownPath(app), "img/hero.png").toPath()));
        // The key is the first 10 characters of the MD5 of the path alone, without host or query,
        // so ?v=7 does not change it.
        String key = CertifiUtils.md5("/img/hero.png").substring(0, 10);
        ResInfo info = ImgValues.resMap.get(key);
        assertEquals("v=7", info.pathHash);
        assertEquals("sdCard", info.resPath);

        // saveResInfo writes resMap to SQLite; the row is looked up by the same 10-character key,
        // stored as pathMD5.
        DownResources.saveResInfo(app);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("res_info.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT resPath, pathHash, resUrl FROM res_info WHERE pathMD5 = ?", new String[]{key})) {
            assertTrue(c.moveToFirst());
            assertEquals("sdCard v=7 /img/hero.png", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
    }

    @Test
    public void withoutExternalStorageTheResourceGoesToTheAppsOwnFolder() throws Exception {
        byte[] png = "a png".getBytes(StandardCharsets.UTF_8);
        StubServer.FILES.put("/img/hero.png", png);
        // Only getExternalCacheDir is overridden to return null; getDownPath then has to give a
        // folder that the test can still read from.
        ContextWrapper noCard = new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null; // external storage not mounted
            }
        };
        DownResources down = new DownResources(noCard);
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/hero.png?v=7");
        assertArrayEquals(png, Files.readAllBytes(new File(down.getDownPath(noCard), "img/hero.png").toPath()));
        assertEquals("v=7", ImgValues.resMap.get(CertifiUtils.md5("/img/hero.png").substring(0, 10)).pathHash);
    }

    @Test
    public void aUrlWithoutQueryOrOutsideTheFolderIsSkipped() {
        StubServer.FILES.put("/img/plain.png", new byte[]{1});
        DownResources down = new DownResources(app);
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/plain.png");
        // Two skipped cases: no query string, and a path whose .. segments climb out of the
        // download folder; neither adds a record.
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/../../x.png?v=1");
        assertTrue(ImgValues.resMap.isEmpty());
        assertFalse(new File(down.getDownPath(app), "img/plain.png").exists());
    }

    @Test
    public void theGamePageFetchesAResourceOnceThenLoadsItFromTheCacheAcrossStarts() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000181");
        String url = System.getProperty("backend.url") + "/img/a.png?v1";
        // The first request finds nothing cached and returns null, so the WebView would load it
        // itself while the resource is fetched in the background.
        assertNull(load(game, url));
        host.until("resource cached", () -> ImgValues.resMap.containsKey(CertifiUtils.md5("/img/a.png").substring(0, 10)));
        assertArrayEquals(StubServer.FILES.get("/img/a.png"), load(game, url).getData().readAllBytes());

        // a new start: the game screen ends, saving the records, and the next one reads them back
        game.finish();
        // Running the looper lets the finished screen's teardown save the records before the
        // in-memory map is cleared.
        host.run(100);
        ImgValues.resMap.clear();
        AppHost again = AppHost.open(new Intent(app, WebViewActivity.class));
        assertArrayEquals(StubServer.FILES.get("/img/a.png"), load(again.front(WebViewActivity.class), url).getData().readAllBytes());
        // One server hit across all loads in both starts shows that the second start read the
        // resource from disk.
        assertEquals(Integer.valueOf(1), StubServer.HITS.get("/img/a.png"));

        // Changing the query from v1 to v2 makes the cached hash stale: the request returns null
        // and a second fetch follows.
        assertNull(load(again.front(WebViewActivity.class), url.replace("v1", "v2")));
        again.until("new hash fetched", () -> StubServer.HITS.get("/img/a.png") == 2);
    }

    /** Asks the game view's client for the URL as the WebView does for a resource of the page. */
    private static WebResourceResponse load(WebViewActivity game, String url) {
        WebView web = game.findViewById(R.id.webview);
        // The proxy answers getUrl with the URL and returns null for every other method, so the
        // client must not need any other method of the request.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
    }
}
