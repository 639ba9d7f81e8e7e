/*
 * Resolves a cn and did pair for this game and keeps the first successful result in a static
 * field. The values come from CnCache and MangoDidCache. If either value is the "UN_KNOW" marker,
 * the content provider at CONTENT_URI is queried by the app id, and its first row is written back
 * to both caches. RemoteCompat wraps this lookup so its callers never get null.
 */
package com.cyvenor.gamesdk.remote;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.CnCache;
import com.cyvenor.gamesdk.main.cache.MangoDidCache;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public final class GameCenterPenetrateRepository {

    private static final Uri CONTENT_URI = Uri.parse("content://com.cyvenor.gamehall.cnprovider/gamehallcn");

    /**
     * Null until a lookup succeeds; once set, each later call returns it without reading the
     * caches or the provider.
     */
    private static GameCenterPenetrate cachedPenetrate = null;

    public static class GameCenterPenetrate {
        public String cn;
        public String did;

        @Override
        public String toString() {
            return "GameCenterPenetrate{" +
                    "cn='" + cn + '\'' +
                    ", did='" + did + '\'' +
                    '}';
        }
    }

    @Nullable
    public static GameCenterPenetrate getGameCenterPenetrate() {
        if (cachedPenetrate != null) {
            return cachedPenetrate;
        }
        String cn = CnCache.getInstance().getCn();
        String did = MangoDidCache.getInstance().getMangoDid();
        // One marker value is enough to trigger the query. For example, if cn is known but did is
        // "UN_KNOW", both caches are still overwritten from the provider row.
        if (TextUtils.equals(cn, "UN_KNOW") || TextUtils.equals(did, "UN_KNOW")) {
            // 本地未知时，从游戏大厅的 ContentProvider 按游戏 id 查询
            Cursor cursor = null;
            String GAME_ID = AppIdCache.getInstance().getAppId();
            Log.e("Remote", "getCNByGameIdFromRemote gameId : " + AppIdCache.getInstance().getAppId());
            try {
                cursor = ImgoGameApplicationWrapper.getContentResolver().
                        query(
                                CONTENT_URI, new String[]{"CN", "DID"}, "GAME_ID =?",
                                new String[]{GAME_ID}, null);

                // Only the first matching row is used; indexes 0 and 1 follow the projection order
                // CN, DID.
                if (cursor != null && cursor.moveToNext()) {
                    String remoteCn = cursor.getString(0);
                    String remoteDid = cursor.getString(1);
                    CnCache.getInstance().setCn(remoteCn);
                    MangoDidCache.getInstance().setMangoDid(remoteDid);

                    cachedPenetrate = new GameCenterPenetrate();
                    cachedPenetrate.cn = remoteCn;
                    cachedPenetrate.did = remoteDid;
                    return cachedPenetrate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A null cursor, an empty result or a caught exception ends here with nothing cached,
            // so the next call queries the provider again.
            return null;
        }

        // Both local values are known, so they are cached and returned without touching the
        // provider.
        cachedPenetrate = new GameCenterPenetrate();
        cachedPenetrate.cn = cn;
        cachedPenetrate.did = did;
        return cachedPenetrate;
    }
}
