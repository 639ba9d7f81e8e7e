/*
 * Loads a province, city and district table from the address.json asset on a background thread and
 * answers lookups over it. Cities and districts are linked to their parent by comparing the
 * parent's getI() with the child's getP(). Once parsing finishes, the first province's cities and
 * that first city's districts are pushed to the registered callback, so setAddressCallBack should
 * be called before loadAddressAsync. Until loading completes mAddress is null, and every lookup
 * returns null.
 */
package com.cyvenor.gamesdk.util;

import android.content.res.AssetManager;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AddressManager {
    private static final String TAG = "AddressManager";
    private static AddressManager mInstance = null;
    /**
     * Parsed asset data, written by the loader thread; it is null before loading finishes or when
     * parsing yields nothing.
     */
    private LocalAddressInfo mAddress;
    private DefaultAddressCallBack addressCallBack;

    private AddressManager() {
    }

    /**
     * Called on the loader thread. It assumes at least one province and one city, because get(0)
     * on an empty list throws.
     */
    private void getDefaultAddress() {
        if (mAddress != null) {
            // 获得省
            List<LocalAddressInfo.LocalAddressItemInfo> defaultProvince = mAddress.getProvince();

            // 获得第一个省的市
            List<LocalAddressInfo.LocalAddressItemInfo> defaultCitys = getCitysByProvince(getProvinces().get(0));

            // 获得第一个市的区
            List<LocalAddressInfo.LocalAddressItemInfo> districts = getDistrictByCity(defaultCitys.get(0));
            if (addressCallBack != null) {
                addressCallBack.onCallBack(defaultProvince, defaultCitys, districts);
            }
        } else {
            // A null table is reported as three null lists, so the callback still fires once per
            // load.
            if (addressCallBack != null) {
                addressCallBack.onCallBack(null, null, null);
            }
        }
    }

    /**
     * Lazily creates the single instance using a double-checked lock.
     */
    public static AddressManager getInstance() {
        if (mInstance == null) {
            synchronized (AddressManager.class) {
                if (mInstance == null) {
                    mInstance = new AddressManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据省ID获取地市列表
     */
    public List<LocalAddressInfo.LocalAddressItemInfo> getCitysByProvince(LocalAddressInfo.LocalAddressItemInfo province) {
        // Returns null for a missing table or a province without an ID. A valid province with no
        // matching cities yields an empty list instead.
        if (mAddress != null && province != null
                && !TextUtils.isEmpty(province.getI())) {
            List<LocalAddressInfo.LocalAddressItemInfo> citys = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
            List<LocalAddressInfo.LocalAddressItemInfo> source = mAddress.getCity();
            for (LocalAddressInfo.LocalAddressItemInfo city : source) {
                // Matches the province ID against each city's parent ID; for example, a province
                // with ID 11 collects every city whose getP() is 11.
                if (province.getI().equals(city.getP())) {
                    citys.add(city);
                }
            }
            return citys;
        }
        return null;
    }

    /**
     * 根据地市ID获取城区列表
     */
    public List<LocalAddressInfo.LocalAddressItemInfo> getDistrictByCity(LocalAddressInfo.LocalAddressItemInfo city) {
        if (mAddress != null && city != null && !TextUtils.isEmpty(city.getI())) {
            List<LocalAddressInfo.LocalAddressItemInfo> districts = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
            List<LocalAddressInfo.LocalAddressItemInfo> source = mAddress.getDistrict();
            for (LocalAddressInfo.LocalAddressItemInfo district : source) {
                if (city.getI().equals(district.getP())) {
                    districts.add(district);
                }
            }
            return districts;
        }
        return null;
    }

    public List<LocalAddressInfo.LocalAddressItemInfo> getProvinces() {
        if (mAddress == null) {
            return null;
        }
        // Copies into a new list so callers can change the result without touching the parsed
        // table's own list.
        List<LocalAddressInfo.LocalAddressItemInfo> provinces = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
        List<LocalAddressInfo.LocalAddressItemInfo> source = mAddress.getProvince();
        for (LocalAddressInfo.LocalAddressItemInfo province : source) {
            provinces.add(province);
        }
        return provinces;
    }

    public void loadAddressAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                AssetManager assets = ImgoGameApplicationWrapper.getAssets();
                BufferedReader reader = null;
                try {
                    // Lines are appended without separators, which JSON tolerates because
                    // whitespace between tokens is optional.
                    reader = new BufferedReader(new InputStreamReader(assets.open("address.json")));
                    String line;
                    while (null != (line = reader.readLine())) {
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mAddress = JsonParser.parseJson(stringBuilder.toString(), LocalAddressInfo.class);
                getDefaultAddress();
            }
        }).start();

    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setAddressCallBack(DefaultAddressCallBack addressCallBack) {
        this.addressCallBack = addressCallBack;
    }

    public interface DefaultAddressCallBack {
        /**
         * Invoked on the loader thread, not the main thread, so any UI work has to be posted back.
         */
        @WorkerThread
        void onCallBack(List<LocalAddressInfo.LocalAddressItemInfo> defaultProvince, List<LocalAddressInfo.LocalAddressItemInfo> defaultCitys, List<LocalAddressInfo.LocalAddressItemInfo> districts);
    }
}
