/*
 * Maps a file name to a MIME type by its last extension, matched case-insensitively against a
 * fixed table of lowercase entries with leading dots.
 */
package com.norrodor.Utils;

import java.util.Locale;

/**
 * 文件后缀与MIME类型对照表
 */
public class MIME_MapTable {

    private static final String[][] MIME_Table = {
            {".apk", "application/vnd.android.package-archive"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".wps", "application/vnd.ms-works"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".mp3", "audio/x-mpeg"},
            {".wav", "audio/x-wav"},
            {".amr", "audio/amr"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
    };

    /**
     * 根据文件名后缀获取MIME类型，无后缀或未知后缀时返回任意类型
     */
    public static String getMIMEType(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf("/") + 1);
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0) return "*/*";
        // The dot is kept, e.g. "App.APK" gives ".apk" and the package-archive type; Locale.ROOT
        // keeps lowercasing the same in any device locale.
        String end = name.substring(dotIndex).toLowerCase(Locale.ROOT);
        for (String[] mime : MIME_Table) {
            if (mime[0].equals(end)) return mime[1];
        }
        // Only the last extension counts, so "x.tar.gz" gives ".gz", which is unlisted, and
        // "file." gives ".", which matches nothing.
        return "*/*";
    }
}
