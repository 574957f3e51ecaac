package com.syritec.musicarc.utils;

import android.os.Environment;

import com.syritec.musicarc.bean.FileBean;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * File utils for the document picker
 */
public class FileUtils {
    // getFiles gathers into this list, clearFiles empties it before each scan
    private static final List<FileBean> files = new ArrayList<>();

    /** QQ 接收文件目录 */
    public static String getQQPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv";
    }

    /** 微信下载目录 */
    public static String getWeiXinPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download";
    }

    public static void clearFiles() {
        files.clear();
    }

    /**
     * Adds the files under dir (and its subfolders) whose extension is one of extensions, type is
     * the extension. Returns the gathered list.
     */
    public static List<FileBean> getFiles(String dir, String[] extensions) {
        File[] list = new File(dir).listFiles();
        if (list == null || extensions == null) {
            return files;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                getFiles(f.getAbsolutePath(), extensions);
                continue;
            }
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            for (String e : extensions) {
                if (name.contains(".") && ext.equals(e)) {
                    files.add(new FileBean(f.getAbsolutePath(), ext, null));
                    break;
                }
            }
        }
        return files;
    }

    /**
     * Size of a file or folder in unit: 1 B, 2 KB, 3 MB, 4 GB, two decimals.
     */
    public static double getFileOrFilesSize(String path, int unit) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long sizeOf(File f) {
        File[] list = f.listFiles();
        if (list == null) {
            return f.length();
        }
        long size = 0;
        for (File c : list) {
            size += sizeOf(c);
        }
        return size;
    }
}
