/*
 * Downloads a resource URL to the same path under the app's files directory and records it in the
 * shared ImgValues.resMap, keyed by the first 10 characters of the MD5 of the URL path.
 * writeUrToStrealm filters the URL, keeps the target inside the download directory, streams the
 * body to disk through saveResources, and then creates or updates the map entry. saveResInfo later
 * hands every map entry to ResInfo.insert.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownResources {

    private Context context;
    private String SDPath = "";
    private static int downNum = 0;

    public DownResources(Context context) {
        this.SDPath = getDownPath(context);
        this.context = context;
    }

    /**
     * 写入数据库中
     */
    public static void saveResInfo(Context context) {
        try {
            ArrayList<ResInfo> list = new ArrayList<ResInfo>();
            // Copies the map's values into one list for a single insert; any exception is caught
            // and ignored, so a failed save gives no sign.
            for (String key : ImgValues.resMap.keySet()) {
                list.add(ImgValues.resMap.get(key));
            }
            ResInfo.insert(context, list);
        } catch (Exception e) {

        }
    }

    /**
     * 保存资源
     *
     * @param fis 输入流
     * @param res 路径
     */
    private void saveResources(InputStream fis, String res) {
        // res is a URL path starting with '/'. For example, "/res/a/b.png" splits into pat "b.png"
        // and sdPath "/res/a", while "/b.png" gives an empty sdPath, so the file lands directly in
        // SDPath.
        String pat = res.substring(res.lastIndexOf("/") + 1);
        String sdPath = res.substring(0, res.lastIndexOf("/"));
        //在手机sd环境创建下载路径及保存目录
        File filePath = new File(SDPath + sdPath);
        //文件夹不存在创建文件夹
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        byte[] buffer = new byte[1024 * 300];
        FileOutputStream fos = null;
        try {
            File file = new File(SDPath + sdPath + File.separator, pat);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            int len = 0;
            // 循环读取
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception c) {
            new File(SDPath + sdPath + File.separator, pat).delete();
            Log.i("TZ", "保存异常1---->" + res);
            c.printStackTrace();
        } finally {
            try {
                // The input stream is closed here as well, so the caller must not reuse fis after
                // this call.
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.i("TZ", "保存异常2---->" + res);
            }
        }
    }

    synchronized public void writeUrToStrealm(String filePath) {
        try {
            URL uri = new URL(filePath);
            // Exactly one '?' is required. "/a.png?v=3" gives strs[1] = "v=3", which is kept as
            // pathHash; a URL with no query, or with a second '?', is skipped.
            String[] strs = filePath.split("\\?");
            if (strs.length != 2)
                return;
            String pat = uri.getPath();
            // Paths under /H5 or /h5, and .js, .json and .txt files, are never downloaded; the
            // prefix test also matches names such as "/h5x/...".
            if (pat.startsWith("/H5"))
                return;
            if (pat.startsWith("/h5"))
                return;
            if (pat.endsWith(".js"))//排除js
                return;
            if (pat.endsWith(".json"))//排除json
                return;
            if (pat.endsWith(".txt"))//排除txt
                return;
            // Canonical paths resolve "..", so a path like "/../x.png" that would land outside
            // SDPath is skipped, and so is one equal to SDPath itself.
            if (!isInsideDownPath(new File(SDPath + pat)))
                return;
            URLConnection conn = uri.openConnection();
            InputStream fis = conn.getInputStream();

            // saveResources catches its own errors and removes a partly written file, so the map
            // entry below is only updated when the file is present.
            saveResources(fis, pat);
            if (!new File(SDPath + pat).exists())
                return;
            String pathMD5 = CertifiUtils.md5(pat);
            if (TextUtils.isEmpty(pathMD5))
                return;

            // Only the first 10 characters of the hash become the key, so a shorter hash leaves
            // the file on disk but not recorded.
            if (pathMD5.length() < 10)
                return;
            String sbMD5 = pathMD5.substring(0, 10);
            ResInfo tmp = ImgValues.resMap.get(sbMD5);

            // A new key adds an entry; a known key has its fields overwritten in place, so the map
            // keeps one entry per key.
            if (tmp == null) {
                tmp = new ResInfo();
                tmp.resPath = "sdCard";
                tmp.pathHash = strs[1];
                tmp.pathMD5 = sbMD5;
                tmp.resUrl = pat;
                ImgValues.resMap.put(sbMD5, tmp);
            } else {
                tmp.resPath = "sdCard";
                tmp.pathHash = strs[1];
                tmp.pathMD5 = sbMD5;
                tmp.resUrl = pat;
            }
        } catch (MalformedURLException e) {
            Log.i("TZ", e.getMessage() + "    1    " + filePath);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.i("TZ", e.getMessage() + "     2   " + filePath);
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("TZ", e.getMessage() + "    3    " + filePath);
            e.printStackTrace();
        }

    }

    private boolean isInsideDownPath(File file) {
        try {
            String base = new File(SDPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取资源存储的路径
     */
    public String getDownPath(Context context) {
        File fis = context.getExternalCacheDir();
        if (fis == null) {
            fis = context.getCacheDir();
        }
        String data = fis.getPath();
        // Replaces every "cache" substring, e.g. ".../pkg/cache" becomes ".../pkg/files".
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache dir is used instead.
        return data.replace("cache", "files");
    }

}
