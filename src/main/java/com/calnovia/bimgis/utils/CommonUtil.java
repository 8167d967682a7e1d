package com.calnovia.bimgis.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Account rules, link spans and file sizes shared by several screens.
 */
public class CommonUtil {

    /**
     * 4 to 20 letters, digits or underscores (the login screen's warning says so).
     */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{4,20}");
    /**
     * 6 to 16 letters or digits (string resetPasswordHint2 says so).
     */
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,16}");

    public static boolean isUsernameValid(String username) {
        // null counts as invalid rather than an error; matches() needs the whole text to fit, so
        // "abc" (3 chars) and any 21-char name fail.
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Puts the span on the first occurrence of target; the text is left as it is when target is
     * not in it.
     */
    public static void addClickableSpanToSpannableString(SpannableStringBuilder builder, String target, ClickableSpan span) {
        // Only the first occurrence gets the span; a second copy of target in the text stays
        // plain.
        int start = builder.toString().indexOf(target);
        if (start < 0) {
            return;
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of target out of the link.
        builder.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Size in bytes of a file, or of everything under a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be read, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 512 gives "512B", 1536 gives "1.5KB", then MB and GB the same way.
     */
    public static String convertFileSize(long size) {
        // Binary units, 1 KB = 1024 bytes; Locale.US keeps "." as the decimal point in every
        // device language.
        final long kb = 1024;
        final long mb = kb * 1024;
        final long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1fGB", (double) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fMB", (double) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1fKB", (double) size / kb);
        }
        return size + "B";
    }
}
