package com.app.free.studio.libs;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.app.free.studio.lockscreen.LockSettings;

import java.io.File;

/**
 * Applies the font file that a setting names.
 */
public class FontHelper {

    /**
     * The setting under key is a font file's path. Without one, or when it does not load, the
     * text view keeps its default typeface.
     */
    public static void applyFont(Context context, String key, TextView textView, boolean bold) {
        String path = LockSettings.getString(context, key, "");
        // An empty setting or a missing file is skipped before any load is tried.
        if (!"".equals(path) && new File(path).exists()) {
            try {
                // If the file cannot be made into a typeface, the exception is caught and the
                // typeface stays as it was.
                textView.setTypeface(Typeface.createFromFile(path), bold ? Typeface.BOLD : Typeface.NORMAL);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
