/*
 * Wraps a string-to-string HashMap that can travel through a Parcel, is filled by typed append
 * calls and is read back as a copy or as a JSON object string. writeToParcel writes the map, and
 * the Parcel constructor, reached through CREATOR, reads it back in the same single-map layout.
 */
package com.cyvenor.fusion.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

public class HashMapParcelable implements Parcelable {

    public static final Creator<HashMapParcelable> CREATOR = new Creator<HashMapParcelable>() {
        @Override
        public HashMapParcelable createFromParcel(Parcel in) {
            return new HashMapParcelable(in);
        }

        @Override
        public HashMapParcelable[] newArray(int size) {
            return new HashMapParcelable[size];
        }
    };

    /**
     * All values are stored as strings; numeric and boolean appends are converted first.
     */
    private HashMap<String, String> data;

    protected HashMapParcelable(Parcel in) {
        data = new HashMap<>();
        data.clear();
        // The freshly allocated map is replaced by the one read from the parcel.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public HashMapParcelable() {
        data = new HashMap<>();
        data.clear();
    }

    public void append(String key, int value) {
        append(key, "" + value);
    }

    public void append(String key, long value) {
        append(key, "" + value);
    }

    public void append(String key, String value) {
        data.put(key, value);
    }

    public void append(String key, boolean value) {
        // Booleans are stored as "1" or "0" through the int overload.
        append(key, value ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public String get(String key) {
        // Absent keys yield an empty string, but a key explicitly mapped to null still returns
        // null.
        return data.containsKey(key) ? data.get(key) : "";
    }

    public String[] keys() {
        return data.keySet().toArray(new String[0]);
    }

    public HashMap<String, String> toHashMap() {
        // Builds a separate map, so callers who change the result do not change this object's
        // entries.
        final HashMap<String, String> result = new HashMap<>();

        if (data.size() > 0) {
            Object[] keys = data.keySet().toArray();
            for (Object key : keys) {
                result.put((String) key, data.get((String) key));
            }
        }

        return result;
    }

    public String toJson() {
        // An empty map gives an empty string, and a failure while building the JSON gives null.
        String str = "";

        if (data.size() > 0) {
            try {
                org.json.JSONObject json = new org.json.JSONObject();

                Object[] keys = data.keySet().toArray();

                for (Object key : keys) {
                    json.put((String) key, data.get((String) key));
                }

                str = json.toString();
            } catch (Exception e) {
                str = null;
                e.printStackTrace();
            }
        }

        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(data);
    }
}
