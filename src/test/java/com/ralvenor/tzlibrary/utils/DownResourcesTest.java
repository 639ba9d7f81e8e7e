package com.ralvenor.tzlibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The resource cache: a versioned URL is downloaded into the app's files folder, recorded, and saved in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DownResourcesTest {
    @BeforeClass public static void server() { AppHost.startServer(); }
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
        String key = CertifiUtils.md5("/img/hero.png").substring(0, 10);
        ResInfo info = ImgValues.resMap.get(key);
        assertEquals("v=7", info.pathHash);
        assertEquals("sdCard", info.resPath);

        DownResources.saveResInfo(app);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("res_info.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT resPath, pathHash, resUrl FROM res_info WHERE pathMD5 = ?", new String[]{key})) {
            assertTrue(c.moveToFirst());
            assertEquals("sdCard v=7 /img/hero.png", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
    }

    @Test
    public void aUrlWithoutQueryOrOutsideTheFolderIsSkipped() {
        StubServer.FILES.put("/img/plain.png", new byte[]{1});
        DownResources down = new DownResources(app);
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/plain.png");
        down.writeUrToStrealm(System.getProperty("backend.url") + "/img/../../x.png?v=1");
        assertTrue(ImgValues.resMap.isEmpty());
        assertFalse(new File(down.getDownPath(app), "img/plain.png").exists());
    }
}
