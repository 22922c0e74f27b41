package com.app.free.studio.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.app.free.studio.notifycation.NotificationListenerServiceImp;
import com.app.free.studio.xperia.locker.R;

/**
 * The app's settings, kept in the default shared preferences, and the helpers the lock view
 * shares.
 */
public class LockSettings {

    /**
     * The application context of the latest call that passed one.
     */
    private static Context appContext;
    /**
     * false until refresh() has run.
     */
    private static boolean secure;

    public static SharedPreferences getPreferences(Context context) {
        // Every settings read stores the application context that refresh() needs.
        appContext = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * 0 is no password, 1 is a PIN.
     */
    public static int getPasswordType(Context context) {
        return getInt(context, "key_password_type", 0);
    }

    public static boolean isCustomStyle(Context context) {
        return getBoolean(context, "key_custom_style", false);
    }

    public static boolean isVibrateEnabled(Context context) {
        return getBoolean(context, "key_vibrate", true);
    }

    /**
     * 0 is off, else the number of the sound.
     */
    public static int getUnlockSound(Context context) {
        return getInt(context, "key_unlock_sound", 0);
    }

    public static String getWidgetApp(Context context) {
        return getString(context, "key_widget_app", "");
    }

    public static int getWidgetId(Context context) {
        return getInt(context, "key_widget_id", 0);
    }

    /**
     * 0 to 3: the page order and the pager kind.
     */
    public static int getLockStyle(Context context) {
        return getInt(context, "key_lock_style", 0);
    }

    /**
     * 0 to 10, 0 being none.
     */
    public static int getUnlockAnimation(Context context) {
        // With nothing stored, animation 1 is used.
        return getInt(context, "key_unlock_animation", 1);
    }

    /**
     * The auto-lock delay in milliseconds, 0 being off.
     */
    public static int getScreenOffDelay(Context context) {
        return getInt(context, "key_screen_off_delay", 0);
    }

    public static int getDefaultLockTextRes(Context context) {
        // The context is not used; it is always slide_to_unlock.
        return R.string.slide_to_unlock;
    }

    /**
     * The setting is a size step: step n gives 12 + 2n sp.
     */
    public static void applyTextSize(Context context, TextView textView, String key, int defValue) {
        // With step 3, the size is 12 + 6 = 18 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 2 * getInt(context, key, defValue));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The largest power of two that keeps the decoded image at least width x height.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        // For a 4000 x 3000 image and a 1000 x 750 target, 2 and then 4 pass and 8 fails, which
        // gives 4. An image already smaller than the target gives 1.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * A copy scaled to fit within width x height, keeping its proportions.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // 1000 x 500 into 400 x 400 gives a scale of min(0.4, 0.8) = 0.4, so 400 x 200. Each side
        // stays at least 1 pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * A blurred copy: a box blur, once across and once down, with a radius of 4 pixels.
     */
    public static Bitmap blur(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, and each pass makes another array of the same size.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs along rows: lines of width pixels, 1 apart, width between rows. The
        // second runs down columns: lines of height pixels, width apart, 1 between columns.
        pixels = boxBlur(boxBlur(pixels, width, height, 1, width), height, width, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours along one direction: count lines of length pixels,
     * step apart within a line and lineStep between lines.
     */
    private static int[] boxBlur(int[] source, int length, int count, int step, int lineStep) {
        int radius = 4;
        int[] result = new int[source.length];
        for (int line = 0; line < count; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                // At the edges the window is cut short, and n counts only the pixels really
                // summed, so edges are not darkened.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = source[line * lineStep + k * step];
                    // The unsigned shift keeps alpha in 0 to 255. The other channels are masked
                    // instead.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    n++;
                }
                // Integer division rounds each average down. Sums of at most 9 x 255 cannot
                // overflow.
                result[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return result;
    }

    /**
     * With the system status bar kept, the view's top is padded by its height.
     */
    public static void adjustForStatusBar(View view, boolean useSystemStatusBar) {
        int top = 0;
        if (useSystemStatusBar) {
            // getIdentifier gives 0 when the dimension is not found, and the padding then stays 0.
            int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                top = view.getResources().getDimensionPixelSize(id);
            }
        }
        // Only the top padding is replaced. Without the status bar, any earlier top padding is set
        // to 0.
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The app's signing certificate, or "" when it cannot be read.
     */
    public static String getSignature(Context context) {
        try {
            // Only the first signature is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Whether the device's own lock is secure, as read by the latest refresh().
     */
    public static boolean isSecure() {
        return secure;
    }

    public static void refresh() {
        // Needs a settings read first, which sets appContext.
        secure = ((KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public static boolean useNotificationListener() {
        // true only while the listener is connected.
        return NotificationListenerServiceImp.getInstance() != null;
    }
}
