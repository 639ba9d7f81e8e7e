/*
 * Checks that an analytics post sent through ApiClient reaches the stub server with the caller's
 * params, the added device params and a sign over all of them. The test recomputes the sign itself
 * from the posted params and compares it with the posted one.
 */
package com.cyvenor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.gamesdk.util.encryption.Encode;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The analytics posts: the caller's params and the device params under the keys the server reads, signed. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void postCarriesDeviceParamsAndSignOverAllOfThem() throws Exception {
        StubServer.reset();
        // what AppInitializer does at initialize
        ChannelHelper.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "2");
        params.put("roleId", "r1");
        ApiClient.getInstance().post(ApiClient.UrlConstants.ROLE_URL, params);
        JSONObject posted = null;
        // Polls up to 200 times at 50 ms, about 10 seconds, for the first report. If none arrives,
        // get(0) below throws and fails the test.
        for (int i = 0; i < 200 && posted == null; i++) {
            Thread.sleep(50);
            posted = StubServer.REPORTS.isEmpty() ? null : StubServer.REPORTS.get(0).getJSONObject("params");
        }
        assertEquals("/role", StubServer.REPORTS.get(0).getString("path"));

        assertEquals("2", posted.getString("dataType"));
        assertEquals("r1", posted.getString("roleId"));
        for (String key : new String[]{"jbk", "tz", "os", "osver", "idfv", "ip", "did", "model", "brand", "androidId", "sdkVersion"}) {
            assertTrue(key, posted.containsKey(key));
        }
        assertEquals("1", posted.getString("os"));
        assertEquals("7310", posted.getString("packageChannel"));
        // The TreeMap orders every key except sign itself in natural String order.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : posted.keySet()) {
            if (!key.equals("sign")) {
                sorted.put(key, posted.getString(key));
            }
        }
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        // The signed text is each key=value in key order joined by &, then "key=", as in
        // "dataType=2&...&os=1&...&key=". That text is hashed with Encode.Md5 and false.
        assertEquals(Encode.Md5(text.append("key=").toString(), false), posted.getString("sign"));
    }
}
