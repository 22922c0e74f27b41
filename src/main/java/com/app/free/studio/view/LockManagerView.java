/*
 * Runs a lock screen built from three pager pages: a transparent page, the main lock page and a
 * PIN page. Their order and the pager class depend on the configured lock style. Pager scroll
 * offsets drive the dimming, the fade of a blurred wallpaper copy and the swipe unlock. A drag
 * started on the camera button scrolls the whole view. Notifications from one of two services
 * arrive through a callback and are posted onto the handler before the list changes. Setup happens
 * in onFinishInflate, receiver and service binding in onAttachedToWindow, and teardown of all of
 * these in onDetachedFromWindow.
 */
package com.app.free.studio.view;

import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.free.studio.customer.LockPager;
import com.app.free.studio.customer.LockViewPager;
import com.app.free.studio.customer.PagerAdapterBase;
import com.app.free.studio.libs.AnimationHelper;
import com.app.free.studio.libs.FontHelper;
import com.app.free.studio.libs.Native;
import com.app.free.studio.lockscreen.DevicePolicy;
import com.app.free.studio.lockscreen.KeyguardService;
import com.app.free.studio.lockscreen.LockScreenCallback;
import com.app.free.studio.lockscreen.LockSettings;
import com.app.free.studio.notifycation.NotificationCallback;
import com.app.free.studio.notifycation.NotificationItem;
import com.app.free.studio.notifycation.NotificationListenerServiceImp;
import com.app.free.studio.notifycation.NotificationService;
import com.app.free.studio.settings.IosWallpaper;
import com.app.free.studio.settings.TextActivity;
import com.app.free.studio.ui.SlideText;
import com.app.free.studio.ui.TextAnimator;
import com.app.free.studio.xperia.locker.R;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Root view of the lock screen.
 *
 * <p>Hosts a pager with a transparent page, the main lock page and the PIN page,
 * draws the wallpaper (optionally blurred behind the PIN page), handles the
 * camera slide gesture, shows the notification list and reacts to screen and
 * call state broadcasts.</p>
 */
public class LockManagerView extends LinearLayout implements AdapterView.OnItemClickListener, NotificationCallback {
    /**
     * Fades the dim overlay and the blurred wallpaper in once the pager settled on the PIN page.
     */
    final class FadeRunnable
            implements Runnable {

        /**
         * Each tick raises the dim alpha by 0.05 up to maxAlpha and the wallpaper alpha by 0.1 up
         * to 1, paints both, then reposts itself every 10 ms. For example, with blur on, maxAlpha
         * 0.3 and a drag left at wallpaperAlpha 0.5, the wallpaper goes 0.6, 0.7, 0.8, 0.9, 1.0
         * and the loop stops after the fifth tick.
         */
        public final void run() {
            if (!stopped) {
                alpha += 0.05F;
                if (alpha >= maxAlpha) {
                    alpha = maxAlpha;
                }
                if (wallpaperAlpha < 1.0F) {
                    // The wallpaper alpha keeps advancing even without blur. It only reaches the
                    // screen through updateWallpaperAlpha, which is called only when blurEffect is
                    // set.
                    wallpaperAlpha = 0.1F + wallpaperAlpha;
                    if (wallpaperAlpha > 1.0F) {
                        wallpaperAlpha = 1.0F;
                    }
                }

                if (blurEffect) {
                    // Has no visible effect until the blurred bitmap exists, or after
                    // wallpaperShown has been set.
                    updateWallpaperAlpha(wallpaperView, wallpaperAlpha, false);
                }
                // Opaque black scaled by the dim level. For example, alpha 0.3 gives (int) 76.5 =
                // 76 for the alpha byte.
                int j = Color.argb((int) (255F * alpha), 0, 0, 0);
                // In pinAlphaMode the PasswordView applies the dim itself; otherwise the dim is
                // set as its background colour.
                if (pinAlphaMode) {
                    ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setDimAlpha(alpha);
                } else {
                    pages.get(pinPage).findViewById(R.id.ios7_pin_password).setBackgroundColor(j);
                }
                // Index 1 holds the main lock page in every layout built by onFinishInflate, so
                // both layouts dim the same view.
                pages.get(1).findViewById(R.id.backgroud).setBackgroundColor(j);
            }
            // Without blur, the loop ends as soon as either the dim reaches maxAlpha or the
            // wallpaper passes 0.99. With blur, only the wallpaper alpha ends it. The stopped flag
            // also ends it.
            if (!stopped && (alpha < maxAlpha || blurEffect) && wallpaperAlpha < 0.99F) {
                handler.postDelayed(this, 10L);
            }
        }

        /**
         * Written by the page listeners while dragging, so a restarted fade continues from the
         * last dragged level instead of from zero.
         */
        public float alpha;
        public float wallpaperAlpha;
        /**
         * Set to true while the user drags and on detach; set to false just before the fade is
         * reposted.
         */
        public boolean stopped = false;
        /**
         * Replaced by dimAlpha in onFinishInflate, so the fade stops at the same dim a full drag
         * produces.
         */
        public float maxAlpha = 1.0F;

        private FadeRunnable() {
        }

    }

    /**
     * Feeds the pages list to LockViewPager, which is used for lock styles 0 and 1. Each page view
     * is its own key object, which is why isViewFromObject compares by identity.
     */
    final class LockPagerAdapter extends PagerAdapterBase {

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public final void destroyItem(View frame, int i) {
            ((LockViewPager) frame).removeView(pages.get(i));
        }

        @Override
        public final int getCount() {
            return pages.size();
        }

        @Override
        public final Object instantiateItem(View container, int i) {
            ((LockViewPager) container).addView(pages.get(i), 0);
            return pages.get(i);
        }

        private LockPagerAdapter() {
        }

    }

    /**
     * Listens to LockViewPager. It keeps the pager on the lock page unless the PIN page is wanted,
     * drives the dim and wallpaper fade during drags, and unlocks on a swipe when no password is
     * set.
     */
    final class PageListener
            implements ViewPager.OnPageChangeListener {

        /**
         * Landing on the transparent page snaps back to the lock page. The PIN page is only
         * allowed when a password is set. Landing anywhere else clears the camera and notification
         * pending flags, so a later PIN entry does not launch a stale target.
         */
        public final void onPageSelected(int i) {
            try {
                currentPage = i;
                if (i == transparentPage) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    } else if (lockPager != null) {
                        lockPager.setCurrentItem(1);
                    }
                    updateWallpaperAlpha(wallpaperView, 0.0F, false);
                } else if (i == pinPage) {
                    if (!passwordEnabled) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        } else if (lockPager != null) {
                            lockPager.setCurrentItem(1);
                        }
                    }
                } else if (i != pinPage) {
                    ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setCameraPending(false);
                    ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setNotificationPending(false);
                    updateWallpaperAlpha(wallpaperView, 0.0F, false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Position i and offset f are read in two layouts. Lock styles 1 and 3 have the PIN page
         * at index 0, so dim grows as f falls. Styles 0 and 2 have it at index 2, so dim grows
         * with f. For example, style 0, dimAlpha 0.3 and f 0.5 give dim 0.15, drawn as alpha byte
         * (int) 38.25 = 38.
         */
        public final void onPageScrolled(int i, float f, int j) {
            try {
                if (passwordEnabled) {
                    float dim;
                    float progress;
                    boolean dragging;
                    boolean settled;
                    boolean inSwipeRange;
                    if (mode != 0 && mode != 2) {
                        dim = dimAlpha * (1.0F - Math.abs(f));
                        progress = 1.0F - Math.abs(f);
                        // Counts as dragging while the PIN page is partly in view, or while
                        // resting on the lock page at the boundary offset.
                        dragging = (i == pinPage && f > 0.0F && f < 1.0F) || (currentPage == 1 && f == 1.0F);
                        settled = i == pinPage && f >= 1.0F;
                        // Only the offset is tested, not the position, so the band is hit
                        // whichever neighbour the drag heads for.
                        inSwipeRange = f >= 0.2F && f <= 0.4F;
                    } else {
                        dim = dimAlpha * Math.abs(f);
                        progress = Math.abs(f);
                        dragging = (i == 1 && f > 0.0F) || ((currentPage == 1) && f == 0.0F);
                        settled = (i == pinPage && f <= -1.0F);
                        inSwipeRange = (f >= 0.6F && f <= 0.8F);
                    }
                    int k = Color.argb((int) (255F * dim), 0, 0, 0);
                    if (dragging) {
                        updateWallpaperAlpha(wallpaperView, progress, false);
                        if (pinAlphaMode) {
                            ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setDimAlpha(dim);
                        } else {
                            pages.get(pinPage).findViewById(R.id.ios7_pin_password).setBackgroundColor(k);
                        }
                        pages.get(1).findViewById(R.id.backgroud).setBackgroundColor(k);
                        // Stopping the fade while dragging keeps the finger in control. Its alpha
                        // fields are primed so the next fade resumes from here.
                        fadeRunnable.stopped = true;
                        // With blur the fade tracks raw progress, not dimAlpha times progress.
                        // FadeRunnable still clamps it to maxAlpha on its next tick.
                        fadeRunnable.alpha = blurEffect ? progress : dim;
                        fadeRunnable.wallpaperAlpha = progress;
                    } else if (settled) {
                        // Removing any queued tick first keeps a single fade loop running.
                        handler.removeCallbacks(fadeRunnable);
                        fadeRunnable.stopped = false;
                        handler.postDelayed(fadeRunnable, 10L);
                    } else if (inSwipeRange) {
                        if (viewPager != null) {
                            viewPager.setSwipeEnabled(false);
                        } else if (lockPager != null) {
                            lockPager.setSwipeEnabled(false);
                        }
                    }
                } else {
                    // With no password, the band nearer the transparent page unlocks and the other
                    // band disables swiping. Styles 0 and 2 unlock at offsets 0.2 to 0.4; styles 1
                    // and 3 unlock at 0.6 to 0.8.
                    boolean shouldUnlock;
                    if (mode == 0 || mode == 2) {
                        shouldUnlock = f >= 0.2F && f <= 0.4F;
                        if (f >= 0.6F && f <= 0.8F) {
                            if (viewPager != null) {
                                viewPager.setSwipeEnabled(false);
                            } else if (lockPager != null) {
                                lockPager.setSwipeEnabled(false);
                            }
                        }
                    } else {
                        shouldUnlock = f >= 0.6F && f <= 0.8F;
                        if (f >= 0.2F && f <= 0.4F) {
                            if (viewPager != null) {
                                viewPager.setSwipeEnabled(false);
                            } else if (lockPager != null) {
                                lockPager.setSwipeEnabled(false);
                            }
                        }
                    }
                    // onPageScrolled fires many times while the offset sits inside the band.
                    // unlockDone is never cleared here, so the swipe unlock runs at most once per
                    // view instance.
                    if (shouldUnlock && !unlockDone) {
                        unlockDone = true;
                        unlock();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a page lacking the PasswordView, is printed and the scroll
                // event ignored.
                e.printStackTrace();
            }
        }

        public final void onPageScrollStateChanged(int i) {
        }

        private PageListener() {
        }

    }

    /**
     * Same page serving as LockPagerAdapter, but for LockPager, which is used for lock styles 2
     * and 3.
     */
    final class PagerAdapterCompat extends android.support.v4.view.PagerAdapter {

        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * The object argument is not used; the view is looked up again from pages by position.
         */
        public final void destroyItem(View frame, int i, Object obj) {
            ((LockPager) frame).removeView(pages.get(i));
        }

        public final Object instantiateItem(View container, int i) {
            ((LockPager) container).addView(pages.get(i), 0);
            return pages.get(i);
        }

        public final int getCount() {
            return pages.size();
        }

        private PagerAdapterCompat() {
        }

    }

    /**
     * Mirrors PageListener line for line for LockPager. Any change to the offset bands, dimming or
     * unlock rules must be made in both listeners, or the two lock style groups will behave
     * differently.
     */
    final class PageListenerCompat
            implements ViewPager.OnPageChangeListener {

        /**
         * Same snapping rules as PageListener.onPageSelected: the transparent page and a
         * password-less PIN page both return to index 1.
         */
        public final void onPageSelected(int i) {
            try {
                currentPage = i;
                if (i == transparentPage) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    } else if (lockPager != null) {
                        lockPager.setCurrentItem(1);
                    }
                    updateWallpaperAlpha(wallpaperView, 0.0F, false);
                } else if (i == pinPage) {
                    if (!passwordEnabled) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        } else if (lockPager != null) {
                            lockPager.setCurrentItem(1);
                        }
                    }
                } else if (i != pinPage) {
                    ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setCameraPending(false);
                    ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setNotificationPending(false);
                    updateWallpaperAlpha(wallpaperView, 0.0F, false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Same two-layout offset handling as PageListener.onPageScrolled, including the dragging,
         * settled and swipe-band cases and the one-time unlock.
         */
        public final void onPageScrolled(int i, float f, int j) {
            try {
                if (passwordEnabled) {
                    float dim;
                    float progress;
                    boolean dragging;
                    boolean settled;
                    boolean inSwipeRange;
                    if (mode != 0 && mode != 2) {
                        dim = dimAlpha * (1.0F - Math.abs(f));
                        progress = 1.0F - Math.abs(f);
                        dragging = (i == pinPage && f > 0.0F && f < 1.0F) || (currentPage == 1 && f == 1.0F);
                        settled = i == pinPage && f >= 1.0F;
                        inSwipeRange = f >= 0.2F && f <= 0.4F;
                    } else {
                        dim = dimAlpha * Math.abs(f);
                        progress = Math.abs(f);
                        dragging = (i == 1 && f > 0.0F) || ((currentPage == 1) && f == 0.0F);
                        settled = (i == pinPage && f <= -1.0F);
                        inSwipeRange = (f >= 0.6F && f <= 0.8F);
                    }
                    int k = Color.argb((int) (255F * dim), 0, 0, 0);
                    if (dragging) {
                        updateWallpaperAlpha(wallpaperView, progress, false);
                        if (pinAlphaMode) {
                            ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setDimAlpha(dim);
                        } else {
                            pages.get(pinPage).findViewById(R.id.ios7_pin_password).setBackgroundColor(k);
                        }
                        pages.get(1).findViewById(R.id.backgroud).setBackgroundColor(k);
                        fadeRunnable.stopped = true;
                        fadeRunnable.alpha = blurEffect ? progress : dim;
                        fadeRunnable.wallpaperAlpha = progress;
                    } else if (settled) {
                        handler.removeCallbacks(fadeRunnable);
                        fadeRunnable.stopped = false;
                        handler.postDelayed(fadeRunnable, 10L);
                    } else if (inSwipeRange) {
                        if (viewPager != null) {
                            viewPager.setSwipeEnabled(false);
                        } else if (lockPager != null) {
                            lockPager.setSwipeEnabled(false);
                        }
                    }
                } else {
                    boolean shouldUnlock;
                    if (mode == 0 || mode == 2) {
                        shouldUnlock = f >= 0.2F && f <= 0.4F;
                        if (f >= 0.6F && f <= 0.8F) {
                            if (viewPager != null) {
                                viewPager.setSwipeEnabled(false);
                            } else if (lockPager != null) {
                                lockPager.setSwipeEnabled(false);
                            }
                        }
                    } else {
                        shouldUnlock = f >= 0.6F && f <= 0.8F;
                        if (f >= 0.2F && f <= 0.4F) {
                            if (viewPager != null) {
                                viewPager.setSwipeEnabled(false);
                            } else if (lockPager != null) {
                                lockPager.setSwipeEnabled(false);
                            }
                        }
                    }
                    // Shares unlockDone with PageListener, although only one listener is attached
                    // for a given lock style.
                    if (shouldUnlock && !unlockDone) {
                        unlockDone = true;
                        unlock();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void onPageScrollStateChanged(int i) {
        }

        private PageListenerCompat() {
        }

    }

    /**
     * Registered only between attach and detach. It handles call state and screen power broadcasts
     * sent to the application context.
     */
    final class PhoneStateReceiver extends BroadcastReceiver {

        public final void onReceive(Context receiverContext, Intent intent) {
            try {
                // All three actions arrive here because onAttachedToWindow adds them to one
                // filter.
                String action = intent.getAction();
                if ("android.intent.action.PHONE_STATE".equals(action)) {
                    // Any state but idle means ringing or off-hook. Notifications are saved and
                    // the lock is dismissed so the call screen can be reached.
                    if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                        // Saves to the same service that onFinishInflate chose as the notification
                        // source.
                        if (useNotificationListener) {
                            if (listenerService != null) {
                                listenerService.saveNotifications(notifications);
                            }
                        } else if (notificationService != null) {
                            notificationService.saveNotifications(notifications);
                        }
                        if (keyguardService != null) {
                            // Tells the bound keyguard service that a call is active. The call is
                            // skipped if the binding has not connected yet.
                            keyguardService.setInCall(true);
                        }
                        if (screenCallback != null) {
                            screenCallback.dismiss();
                            // Cleared so that no later dismiss, from unlock or the timeout
                            // runnable, reaches the same callback again.
                            screenCallback = null;
                        }
                    }
                } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                    // Screen on restarts the live view and slide text. With device admin active,
                    // it also restarts the countdown that locks the device.
                    liveView.setRunning(true);
                    animateSlideText(true);
                    if (adminActive) {
                        resetScreenOffTimer();
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    animateSlideText(false);
                    liveView.setRunning(false);
                    // A pending lockNow is dropped because the screen is already off.
                    handler.removeCallbacks(screenOffRunnable);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        private PhoneStateReceiver() {
        }

    }

    /**
     * Binds the shared notifications list to the swipe list. The count is 0 once
     * onDetachedFromWindow has set that list to null.
     */
    final class NotificationAdapter extends BaseAdapter {

        public final long getItemId(int i) {
            return i;
        }

        /**
         * Rows are reused through a ViewHolder stored as the row tag, so findViewById runs only
         * when a row is first inflated.
         */
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so any layout params in the row's root are not
                // applied; the list supplies its own.
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A position past the end of the list, or a bad item, leaves the recycled row showing
            // its previous contents instead of failing the list.
            try {
                NotificationItem notificationItem = notifications.get(position);
                holder.icon.setImageDrawable(notificationItem.icon);
                holder.title.setText(notificationItem.title);
                holder.subtitle.setText(notificationItem.text);
                holder.time.setText(notificationItem.time);
                holder.title.setTextColor(textColor);
                holder.subtitle.setTextColor(textColor);
                holder.time.setTextColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        public final Object getItem(int i) {
            // Returns the position boxed as an Integer, not the NotificationItem.
            return i;
        }

        final class ViewHolder {


            ImageView icon;
            TextView title;
            TextView subtitle;
            TextView time;

            ViewHolder() {
            }
        }

        public final int getCount() {
            return notifications != null ? notifications.size() : 0;
        }

        private LayoutInflater inflater;
        private int textColor;

        public NotificationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Read once per adapter, so a colour change takes effect only when a new lock view is
            // inflated.
            textColor = LockSettings.getInt(LockManagerView.this.context, "key_notification_color", Color.WHITE);
        }

        /**
         * Posts onto the handler so the list and the adapter change on the thread that built this
         * view, whichever thread the service callback came from. With flag true the item is
         * appended. With flag false only the text of the first item with the same key is replaced;
         * if no key matches, nothing is added.
         */
        public final void addOrUpdate(final NotificationItem n, final boolean flag) {
            handler.post(new Runnable() {

                public final void run() {
                    // Null after detach, so late posts from the service are dropped.
                    if (notifications != null) {
                        // The first notification reveals the blurred wallpaper. wallpaperShown
                        // then freezes its alpha against later drag updates. Before the blur is
                        // ready, onPostExecute shows it instead.
                        if (blurEffect && blurredBitmap != null) {
                            updateWallpaperAlpha(wallpaperView, 1.0F, true);
                            wallpaperShown = true;
                        }
                        if (!flag) {
                            for (Iterator<NotificationItem> iterator = notifications.iterator(); iterator.hasNext(); ) {
                                NotificationItem notificationItem = iterator.next();
                                if (n.key.equals(notificationItem.key)) {
                                    notificationItem.text = n.text;
                                    break;
                                }
                            }

                        } else {
                            notifications.add(n);
                        }
                        notifyDataSetChanged();
                    }
                }


            });
        }

    }

    /**
     * Draws a single bitmap stretched over the full measured view, ignoring the bounds it is
     * given. The SRC mode copies pixels, including their alpha, instead of blending them.
     */
    final class WallpaperDrawable extends Drawable {

        public final void draw(Canvas canvas) {
            // The target rectangle follows the latest size from onSizeChanged on every draw, so a
            // resize needs no new drawable.
            if (screenHeight > 0 && dstRect.bottom != screenHeight) {
                dstRect.bottom = screenHeight;
            }
            if (screenWidth > 0 && dstRect.right != screenWidth) {
                dstRect.right = screenWidth;
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }
        }

        /**
         * Reports itself as opaque, so views behind it need not be drawn.
         */
        public final int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        /**
         * Alpha, colour filter, dither and filter setters throw instead of being ignored. Code
         * that fades this drawable directly must fade its view instead, as updateWallpaperAlpha
         * does.
         */
        public final void setAlpha(int i) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setColorFilter(ColorFilter colorfilter) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setDither(boolean flag) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setFilterBitmap(boolean flag) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        /**
         * The bounds the view passes are discarded; draw uses dstRect.
         */
        public final void setBounds(int i, int j, int k, int l) {
        }

        public final int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        public final int getIntrinsicHeight() {
            return intrinsicHeight;
        }

        public final int getMinimumWidth() {
            return intrinsicWidth;
        }

        public final int getMinimumHeight() {
            return intrinsicHeight;
        }

        /**
         * Only drops the reference. Recycling the bitmaps is done separately in
         * onDetachedFromWindow.
         */
        public final void release(Bitmap newBitmap) {
            bitmap = null;
        }

        private int intrinsicWidth;
        private int intrinsicHeight;
        private Bitmap bitmap;
        private Rect srcRect;
        private Rect dstRect;
        private final Paint paint;

        /**
         * source must not be null, because its size is read below. In loadWallpaper, a failed
         * decode therefore ends in the catch block, which uses the system wallpaper.
         */
        private WallpaperDrawable(Bitmap source, Context context) {
            bitmap = source;
            intrinsicWidth = LockSettings.getScreenWidth(context);
            intrinsicHeight = LockSettings.getScreenHeight(context);
            // Keep portrait orientation: swap so that the width is the smaller side.
            if (intrinsicWidth > intrinsicHeight) {
                // Swaps the two ints without a temporary so that the width is the shorter side.
                // For example, 1920x1080: height becomes 3000, width 3000-1920 = 1080, height
                // 3000-1080 = 1920.
                intrinsicHeight = intrinsicWidth + intrinsicHeight;
                intrinsicWidth = intrinsicHeight - intrinsicWidth;
                intrinsicHeight -= intrinsicWidth;
            }
            // Once the view has been measured, its real size replaces the settings-based size.
            if (screenWidth > 0 && screenHeight > 0) {
                intrinsicWidth = screenWidth;
                intrinsicHeight = screenHeight;
            }
            srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            dstRect = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

    }

    /**
     * Builds the blurred wallpaper off the UI thread. The result is placed on wallpaperView only
     * in onPostExecute, which runs on the UI thread.
     */
    final class WallpaperBlurTask extends AsyncTask<Void, Void, Void> {

        protected final Void doInBackground(Void... params) {
            return blur();
        }

        protected final void onPostExecute(Void result) {
            // blurredBitmap stays null when there was no wallpaper bitmap or the blur threw.
            if (blurredBitmap != null) {
                wallpaperView.setBackgroundDrawable(new WallpaperDrawable(blurredBitmap, context));
                // If notifications arrived before the blur was ready, addOrUpdate could not show
                // it, so it is shown here instead.
                if (!wallpaperShown && notifications != null && notifications.size() > 0) {
                    updateWallpaperAlpha(wallpaperView, 1.0F, true);
                    wallpaperShown = true;
                }
            }
            super.onPostExecute(result);
        }

        private Void blur() {
            try {
                if (wallpaperBitmap != null) {
                    // Blurs a quarter-size copy in each direction, for example 1080x1920 down to
                    // 270x480. This makes the blur cheaper; WallpaperDrawable stretches the result
                    // back to full screen.
                    Bitmap scaled = Bitmap.createScaledBitmap(wallpaperBitmap, wallpaperBitmap.getWidth() / 4, wallpaperBitmap.getHeight() / 4, true);
                    blurredBitmap = LockSettings.blur(scaled, context);
                    // createScaledBitmap may hand back the same object when the size does not
                    // change. The check keeps the source wallpaper from being recycled.
                    if (scaled != wallpaperBitmap) {
                        scaled.recycle();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        private WallpaperBlurTask() {
        }


    }

    /**
     * Receives item selections from the notification list.
     */
    public static class ItemSelectListener {
        /**
         * Static class, so it reaches the lock view through this reference. It repeats
         * onItemClick's behaviour for selections reported by the swipe list.
         */
        final LockManagerView owner;

        ItemSelectListener(LockManagerView view) {
            owner = view;
        }

        /**
         * The position is stored first because the launch may happen later, after PIN entry, and
         * reads selectedPosition then.
         */
        public void onItemSelected(int position) {
            try {
                owner.selectedPosition = position;
                if (owner.passwordEnabled) {
                    ((PasswordView) owner.pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setNotificationPending(true);
                    if (owner.viewPager != null) {
                        owner.viewPager.setCurrentItem(pinPage);
                    } else if (owner.lockPager != null) {
                        owner.lockPager.setCurrentItem(pinPage);
                    }
                } else {
                    owner.launchSelectedNotification();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


    /**
     * The constructor only creates callbacks. Views, settings and the pager are set up in
     * onFinishInflate, and the receiver and service binding in onAttachedToWindow.
     */
    public LockManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenOffRunnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    // The device is locked only if the screen is still on when the delay ends.
                    // This runnable is posted only while device admin is active.
                    if (powerManager.isScreenOn()) {
                        devicePolicy.lockNow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        lockTimeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                // If the lock has already been dismissed and the callback cleared, nothing
                // happens.
                if (screenCallback != null) {
                    screenCallback.dismiss();
                }
            }
        };
        phoneReceiver = new PhoneStateReceiver();
        keyguardConnection = new ServiceConnection() {
            public final void onServiceDisconnected(ComponentName componentname) {
            }

            public final void onServiceConnected(ComponentName componentname,
                                                 IBinder ibinder) {
                // Another binder type is ignored, so keyguardService stays null and
                // service-dependent calls elsewhere are skipped or fail inside their try blocks.
                if (ibinder instanceof KeyguardService.KeyguardBinder) {
                    keyguardService = ((KeyguardService.KeyguardBinder) ibinder).getService();
                    keyguardService.initialize();
                    // A widget id of 0 means no widget is configured. An id whose provider info is
                    // gone is also skipped.
                    int i = LockSettings.getWidgetId(context);
                    try {
                        if (i != 0 && AppWidgetManager.getInstance(context).getAppWidgetInfo(i) != null) {
                            widgetView = keyguardService.createWidgetView(i);
                            // Binding happens only after attach, which follows inflation, so
                            // widgetContainer is already set here.
                            widgetContainer.removeAllViews();
                            widgetContainer.addView(widgetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (soundEnabled) {
                        // The sound is given to the service only when one is configured; unlock
                        // checks the same flag before playing it.
                        keyguardService.setUnlockSound(LockSettings.getUnlockSound(context));
                    }
                }
            }
        };
        this.context = context;
    }

    public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
    }

    /**
     * Reads all settings once. The values are not re-read while this view lives.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        isSecure = LockSettings.isSecure();
        customStyle = LockSettings.isCustomStyle(context);
        useSystemStatusBar = LockSettings.getBoolean(context, "key_use_system_status_bar", false);
        if (useSystemStatusBar) {
            findViewById(R.id.staus_bar).setVisibility(View.GONE);
        }
        if (customStyle) {
            LockSettings.adjustForStatusBar(this, useSystemStatusBar);
        }
        useNotificationListener = LockSettings.useNotificationListener();
        // A password type of 0 means none. Every other type routes camera and notification
        // launches through the PIN page.
        passwordEnabled = LockSettings.getPasswordType(context) != 0;
        if (LockSettings.isVibrateEnabled(context)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        soundEnabled = LockSettings.getUnlockSound(context) > 0;
        // The three pages are inflated unattached. onPageScrolled and the launch paths find their
        // inner views by id later.
        final View lockScreenView = View.inflate(context, R.layout.center_lock_screen, null);
        final View pinPasswordView = View.inflate(context, R.layout.pin_password_verify, null);
        View transparentView = View.inflate(context, R.layout.transparent, null);
        // When a widget app is set and the hide-widget-click option is on, a tap on the empty area
        // opens the camera. Any exception is printed and the tap has no further effect.
        if (!"".equals(LockSettings.getWidgetApp(context)) && LockSettings.getBoolean(context, "key_hide_widget_click", true)) {
            lockScreenView.findViewById(R.id.empty).setOnClickListener(new OnClickListener() {


                public void onClick(View view) {

                    try {
                        openCamera(keyguardService.getCameraPackage());
                        keyguardService.prepareCamera();
                        keyguardService.onCameraOpened();
                        if (passwordEnabled) {
                            ((PasswordView) pinPasswordView.findViewById(R.id.ios7_pin_password)).setCameraPending(true);
                            if (viewPager != null) {
                                viewPager.setCurrentItem(pinPage);
                            } else if (lockPager != null) {
                                lockPager.setCurrentItem(pinPage);
                            }
                            return;
                        } else {
                            unlock();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        cameraButton = (ImageView) lockScreenView.findViewById(R.id.camera_btn);
        widgetContainer = (FrameLayout) lockScreenView.findViewById(R.id.widgets_here);

        // Styles 0 and 2 give [transparent, lock, PIN]; styles 1 and 3 give [PIN, lock,
        // transparent]. Any other value leaves pages empty. pinPage and transparentPage are
        // static, so the last inflated view sets them for all instances.
        mode = LockSettings.getLockStyle(context);
        switch (mode) {
            case 0:
            case 2:
                pinPage = 2;
                transparentPage = 0;
                pages.add(transparentPage, transparentView);
                pages.add(1, lockScreenView);
                pages.add(pinPage, pinPasswordView);
                break;
            case 1:
            case 3:
                pinPage = 0;
                transparentPage = 2;
                pages.add(pinPage, pinPasswordView);
                pages.add(1, lockScreenView);
                pages.add(transparentPage, transparentView);
                break;
        }
        LinearLayout viewpagerLayout = (LinearLayout) findViewById(R.id.viewpagerLayout);
        // Styles 0 and 1 use LockViewPager with PageListener; styles 2 and 3 use LockPager with
        // PageListenerCompat. Both start on index 1, the lock page.
        if (mode <= 1) {
            viewPager = new LockViewPager(context);
            viewpagerLayout.addView(viewPager);
            viewPager.setAdapter(new LockPagerAdapter());
            viewPager.setCurrentItem(1);
            viewPager.setOnPageChangeListener(new PageListener());
        } else {
            lockPager = new LockPager(context);
            viewpagerLayout.addView(lockPager);
            lockPager.setAdapter(new PagerAdapterCompat());
            lockPager.setCurrentItem(1);
            lockPager.setOnPageChangeListener(new PageListenerCompat());
        }
        // Without a password the PIN page stays in the pager but is invisible, and the listeners
        // snap away from it.
        if (!passwordEnabled) {
            pinPasswordView.setVisibility(View.INVISIBLE);
        }
        ((PasswordView) pinPasswordView.findViewById(R.id.ios7_pin_password)).setLockManager(this);
        SwipeListView swipeListView = (SwipeListView) lockScreenView.findViewById(R.id.list);
        int lockTextRes = LockSettings.getDefaultLockTextRes(context);
        String lockText = LockSettings.getString(context, "key_lock_text", getResources().getString(lockTextRes));
        slideText = (SlideText) lockScreenView.findViewById(R.id.slide_text);
        // textAnimator is created only when the unlock text is shown. animateSlideText and detach
        // rely on it being null otherwise.
        if (LockSettings.getBoolean(context, "key_unlock_text_display", true)) {
            textAnimator = new TextAnimator();
            LockSettings.applyTextSize(context, slideText, "key_unlock_text_size", 2);
            slideText.setText(lockText);
            FontHelper.applyFont(context, "key_lock_text_font", slideText, false);
            slideText.setTextColor(LockSettings.getInt(context, "key_unlock_text_color", Color.GRAY));
            slideText.startSlideAnimation();
        } else {
            slideText.setVisibility(View.INVISIBLE);
        }
        cameraButton.setVisibility(!LockSettings.getBoolean(context, "key_enable_camera", true) ? View.INVISIBLE : View.VISIBLE);
        SharedPreferences sharedpreferences = LockSettings.getPreferences(context);
        // The clock view is hidden only when both the clock and the date are turned off.
        if (!sharedpreferences.getBoolean("key_clock_display", true) && !sharedpreferences.getBoolean("key_date_display", true)) {
            lockScreenView.findViewById(R.id.digital_clock).setVisibility(View.INVISIBLE);
        }
        // Takes whatever the chosen service already holds, then registers for new items. If that
        // service has no instance yet, the list starts empty and no callback is set.
        if (useNotificationListener) {
            listenerService = NotificationListenerServiceImp.getInstance();
            if (listenerService != null) {
                notifications.addAll(listenerService.getNotifications());
                listenerService.setCallback(this);
            }
        } else {
            notificationService = NotificationService.getInstance();
            if (notificationService != null) {
                notifications.addAll(notificationService.getNotifications());
                notificationService.update();
                notificationService.reload();
                notificationService.setCallback(this);
                notificationService.setLockShowing(true);
            }
        }
        liveView = (LiveView) findViewById(R.id.liveView);
        adapter = new NotificationAdapter(context);
        swipeListView.setAdapter(adapter);
        swipeListView.setItemSelectListener(new ItemSelectListener(this));
        if (customStyle) {
            swipeListView.setSelector(R.drawable.half_bg);
        }
        swipeListView.setOnItemClickListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        devicePolicy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentname = new ComponentName(context, DevicePolicy.class);
        // Device admin must be active for the screen-off timer and lockNow to be used.
        adminActive = devicePolicy.isAdminActive(componentname);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Inflating while the screen is already on gets no SCREEN_ON broadcast, so the animations
        // start here.
        if (powerManager.isScreenOn()) {
            animateSlideText(true);
            liveView.setRunning(true);
        }
        screenOffDelay = LockSettings.getScreenOffDelay(context);
        if (adminActive && powerManager.isScreenOn()) {
            resetScreenOffTimer();
        }
        try {
            // Zero volume on the notification stream suppresses the unlock sound.
            muted = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // With the native library present but a failing signature check, the lock is dismissed after five minutes.
        if (((new File((new StringBuilder("/data/data/")).append(context.getPackageName()).append("/lib/libstudio.so").toString())).exists())
                && !LockSettings.getSignature(context).startsWith(Native.getRealHelp())) {
            handler.postDelayed(lockTimeoutRunnable, 0x493e0L);
        }
        LockSettings.refresh();
        blurEffect = LockSettings.getBoolean(context, "key_blur_effect", true);
        // The dim is 0.6 by default and 0.3 when blur is on without the custom style.
        dimAlpha = 0.6F;
        if (blurEffect && !customStyle) {
            dimAlpha = 0.3F;
        }
        fadeRunnable.maxAlpha = dimAlpha;
        // The two branches differ only in pinAlphaMode, which is true for the custom style with
        // password type 1.
        if (customStyle && LockSettings.getPasswordType(context) == 1) {
            pinAlphaMode = true;
            backgroundView = findViewById(R.id.background);
            loadWallpaper();
        } else {
            pinAlphaMode = false;
            backgroundView = findViewById(R.id.background);
            loadWallpaper();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Receives screen and call broadcasts only while attached. bindService with BIND_AUTO_CREATE
     * makes keyguardService available asynchronously through keyguardConnection.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PHONE_STATE");
        intentfilter.addAction("android.intent.action.SCREEN_ON");
        intentfilter.addAction("android.intent.action.SCREEN_OFF");
        // The highest regular priority, so ordered broadcasts reach this receiver early.
        intentfilter.setPriority(1000);
        context.registerReceiver(phoneReceiver, intentfilter);
        try {
            // The service starts if it is not running.
            context.bindService(new Intent(context, KeyguardService.class), keyguardConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pending callbacks are cancelled first so no fade tick or lockNow touches released state. All
     * steps share one try, so an exception at any step skips every step after it.
     */
    protected void onDetachedFromWindow() {
        try {
            handler.removeCallbacks(fadeRunnable);
            handler.removeCallbacks(screenOffRunnable);
            if (textAnimator != null) {
                textAnimator.release();
            }
            if (listenerService != null) {
                listenerService.setCallback(null);
            }
            fadeRunnable.stopped = true;
            if (notificationService != null) {
                notificationService.setCallback(null);
                if (unbindOnDetach) {
                    notificationService.setLockShowing(false);
                }
                notificationService = null;
            }
            // The background is detached before the bitmaps are recycled, so the view never draws
            // a recycled bitmap.
            Drawable drawable = backgroundView.getBackground();
            backgroundView.setBackgroundDrawable(null);
            if (drawable instanceof WallpaperDrawable) {
                ((WallpaperDrawable) drawable).release(null);
            }
            if (wallpaperBitmap != null) {
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;
            }
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
            widgetContainer.removeAllViews();
            context.unregisterReceiver(phoneReceiver);
            context.unbindService(keyguardConnection);
            notifications.clear();
            // Setting the list to null makes the adapter report zero rows and makes queued
            // addOrUpdate posts do nothing.
            notifications = null;
            keyguardService = null;
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the blur result
            // is never placed on a detached view.
            if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
                blurTask.cancel(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each touch restarts the screen-off timer. The camera drag is handled only when the PIN page
     * is not showing and the camera button is visible; otherwise the touch goes to the children
     * unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        String cameraPackage = null;
        try {
            if (adminActive && powerManager != null && powerManager.isScreenOn()) {
                resetScreenOffTimer();
            }
            boolean flag = false;
            // && binds tighter than ||, so an INVISIBLE camera button also skips the gesture.
            if (viewPager != null && viewPager.getCurrentItem() == pinPage || cameraButton.getVisibility() == View.INVISIBLE) {
                flag = false;
            } else if ((lockPager != null && lockPager.getCurrentItem() == pinPage || cameraButton.getVisibility() == View.INVISIBLE)) {
                flag = false;
            } else {
                // The camera bounds are captured on the first handled touch and cached. Later
                // layout changes do not update them.
                if (cameraRect == null) {
                    cameraRect = new Rect();
                    cameraButton.getGlobalVisibleRect(cameraRect);
                    if (screenHeight == 0) {
                        screenHeight = LockSettings.getScreenHeight(context);
                    }
                }
                // A drag that starts on the camera button scrolls the view up; past a third of the height it opens the camera.
                int i = motionevent.getAction();
                touchY = motionevent.getY();
                switch (i) {
                    default:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A drag counts as a camera gesture only if it starts strictly inside the
                        // cached rectangle.
                        downY = motionevent.getY();
                        float x = motionevent.getX();
                        float y = motionevent.getY();
                        if (cameraRect != null && cameraRect.left < x && cameraRect.right > x && cameraRect.top < y && cameraRect.bottom > y) {
                            startedOnCamera = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (startedOnCamera) {
                            // The open threshold is one third of the height. For example, a 1920
                            // px screen needs more than 640 px of upward scroll.
                            if (getScrollY() > screenHeight / 3) {
                                // With a password: a secure setup goes through the PIN page, or
                                // TextActivity for the custom style. Otherwise the camera opens
                                // directly and the lock view is hidden without unlocking.
                                if (passwordEnabled) {
                                    scrollTo(0, 0);
                                    if (isSecure) {
                                        if (!customStyle) {
                                            ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setCameraPending(true);
                                            if (viewPager != null) {
                                                viewPager.setCurrentItem(pinPage);
                                            } else if (lockPager != null) {
                                                lockPager.setCurrentItem(pinPage);
                                            }
                                        } else {
                                            openTextActivity(false);
                                        }
                                    } else {
                                        // The first activity that handles the still-camera intent
                                        // is used. With none, cameraPackage stays null and openCamera
                                        // starts any handler.
                                        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent("android.media.action.STILL_IMAGE_CAMERA"), 0);
                                        if (list != null && list.size() > 0) {
                                            cameraPackage = list.get(0).activityInfo.packageName;
                                            if (keyguardService != null) {
                                                keyguardService.setCameraPackage(cameraPackage);
                                            }
                                        }
                                        if (cameraPackage != null && keyguardService != null) {
                                            keyguardService.markCameraLaunched();
                                        }
                                        openCamera(cameraPackage);
                                        screenCallback.hide(View.GONE);
                                    }
                                } else {
                                    // With no password, the default camera is opened and the lock
                                    // is dismissed.
                                    openCamera(null);
                                    unlock();
                                }
                            } else if (getScrollY() > 0) {
                                slideIn(-getScrollY(), 0.0F);
                                scrollTo(0, 0);
                            } else {
                                // A tap without a drag gives a short 100 px bounce, hinting that
                                // the button must be dragged.
                                slideIn(-100F, 0.0F);
                            }
                        }
                        startedOnCamera = false;
                        touchY = 0.0F;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!startedOnCamera) {
                            break;
                        }
                        // j is how far the finger has moved up from the down point. Scrolling by j
                        // minus the current scroll makes the scroll equal j. For example, down at
                        // 1500 and now at 1300 gives j 200; with scroll 150, it scrolls by 50 to
                        // reach 200.
                        int j = (int) (downY - touchY);
                        int k = getScrollY();
                        int l = j - k;
                        // At rest, a finger below its start point is ignored.
                        if (k == 0 && l < 0) {
                            break;
                        }
                        scrollBy(0, l);
                        break;
                }
                // Events are consumed for the whole gesture so that the pager and the list do not
                // also react to the drag.
                if (startedOnCamera) {
                    flag = true;
                }
                if (flag) {
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return super.dispatchTouchEvent(motionevent);
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        return super.onTouchEvent(motionevent);
    }

    /**
     * Removing before posting leaves at most one pending lockNow. A delay of zero or less never
     * arms it.
     */
    private void resetScreenOffTimer() {
        if (screenOffDelay > 0) {
            handler.removeCallbacks(screenOffRunnable);
            handler.postDelayed(screenOffRunnable, screenOffDelay);
        }
    }

    public final void openTextActivity(boolean flag) {
        Intent intent = new Intent(context, TextActivity.class);
        if (flag) {
            // The extra uses extraKey as both its key and its value.
            intent.putExtra(extraKey, extraKey);
        }
        // The new task flag is needed to start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public final void setScreenCallback(LockScreenCallback lockscreencallback) {
        screenCallback = lockscreencallback;
    }

    /**
     * Vibrates for 30 ms and plays the sound only when it is enabled, the ringer is not silent and
     * the notification stream was not at zero at inflation. Then it dismisses directly, or after
     * the chosen exit animation. A null screenCallback makes the rest a no-op.
     */
    public final void unlock() {
        try {
            if (vibrator != null) {
                vibrator.vibrate(30L);
            }
            if (soundEnabled && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && !muted) {
                try {
                    // Wrapped separately so that a missing service binding cannot stop the
                    // dismissal below.
                    keyguardService.playUnlockSound();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (screenCallback != null) {
                int animation = LockSettings.getUnlockAnimation(context);
                // 0 or less dismisses at once. Values 1 to 10 pick an exit animation, and any
                // other value fades out like 1.
                if (animation > 0) {
                    if (passwordEnabled) {
                        // The pager is hidden so only the lock view animates out.
                        wallpaperView.setVisibility(View.GONE);
                    }
                    if (viewPager != null) {
                        // The pager is hidden so that its pages do not show through while the lock
                        // view animates out.
                        viewPager.setVisibility(View.INVISIBLE);
                    } else if (lockPager != null) {
                        lockPager.setVisibility(View.INVISIBLE);
                    }
                    AnimationHelper animationhelper = new AnimationHelper();
                    animationhelper.setListener(new AnimationHelper.AnimationListener() {

                        public final void onAnimationEnd() {
                            // Dismissal is posted to the handler, so it runs on the view's thread
                            // after the animation callback returns.
                            handler.post(new Runnable() {

                                public final void run() {
                                    if (screenCallback != null) {
                                        screenCallback.dismiss();
                                        // Cleared so that a second unlock, or the call receiver,
                                        // does not dismiss twice.
                                        screenCallback = null;
                                    }
                                }
                            });
                        }


                    });
                    screenCallback.onUnlockStart();
                    View view = screenCallback.getLockView();
                    switch (animation) {
                        default:
                            animationhelper.fadeOut(view, 500L, 0L);
                            break;
                        case 1:
                            animationhelper.fadeOut(view, 500L, 0L);
                            break;
                        case 2:
                            animationhelper.zoomOut(view, 500L, 0L);
                            break;
                        case 3:
                            animationhelper.flipOut(view);
                            break;
                        case 4:
                            animationhelper.slideOut(view, 500L, 0);
                            break;
                        case 5:
                            animationhelper.slideOut(view, 500L, 1);
                            break;
                        case 6:
                            animationhelper.scaleOut(view, 500L, 0);
                            break;
                        case 7:
                            animationhelper.scaleOut(view, 500L, 1);
                            break;
                        case 8:
                            animationhelper.rotateOut(view, 500L, 0);
                            break;
                        case 9:
                            animationhelper.rotateOut(view, 500L, 1);
                            break;
                        case 10:
                            animationhelper.explode(view);
                            break;
                    }
                } else {
                    screenCallback.dismiss();
                    screenCallback = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing when the unlock text is hidden, because textAnimator is then null.
     */
    private void animateSlideText(boolean flag) {
        if (textAnimator != null) {
            if (flag) {
                textAnimator.start(slideText);
            } else {
                textAnimator.stop(slideText);
            }
        }
    }

    /**
     * Sends the stored item's pending intent, then unlocks even if sending failed or the position
     * was out of range.
     */
    public final void launchSelectedNotification() {
        try {
            notifications.get(selectedPosition).pendingIntent.send();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        unlock();
    }

    /**
     * A null package leaves the still-image intent implicit, so any activity that handles it may
     * start. A failure to start is only printed.
     */
    public final void openCamera(String packageName) {
        try {
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The wallpaper source is chosen in order: the cropped gallery file, the gallery file, then
     * the bundled wallpaper at the saved index. Any failure falls back to the system wallpaper.
     * The sharp image goes on backgroundView, and the blurred copy goes on wallpaperView, which
     * starts transparent.
     */
    private void loadWallpaper() {
        InputStream inputStream = null;
        int i = LockSettings.getInt(context, "key_set_wallpaper", 0);
        String s = LockSettings.getString(context, "key_gallery_wallpaper_crop", "");
        if ("".equals(s)) {
            s = LockSettings.getString(context, "key_gallery_wallpaper", "");
        }
        Drawable background;
        try {
            boolean hasGalleryWallpaper = !"".equals(s);
            if (hasGalleryWallpaper) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only pass reads the image size without allocating pixels, so the sample
                // size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                inputStream = new FileInputStream(s);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                int k = LockSettings.getScreenWidth(context);
                int l = LockSettings.getScreenHeight(context);
                options.inSampleSize = LockSettings.calculateInSampleSize(options, k, l);
                options.inJustDecodeBounds = false;
                // The stream is reopened because the bounds pass already consumed the first one.
                inputStream = new FileInputStream(s);
                wallpaperBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                // Sampling can still leave the image larger than the screen, so it is scaled down
                // to fit.
                if (wallpaperBitmap != null && (wallpaperBitmap.getWidth() > k || wallpaperBitmap.getHeight() > l)) {
                    wallpaperBitmap = LockSettings.scaleBitmap(wallpaperBitmap, k, l);
                }
                background = new WallpaperDrawable(wallpaperBitmap, context);
            } else {
                inputStream = getResources().openRawResource(IosWallpaper.wallpapers[i]);
                wallpaperBitmap = BitmapFactory.decodeStream(inputStream);
                background = new WallpaperDrawable(wallpaperBitmap, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // After this fallback, wallpaperBitmap may still be null, in which case the blur task
            // produces nothing.
            background = WallpaperManager.getInstance(getContext()).getDrawable();

        } finally {
            // If the bounds pass throws before its own close, inputStream still refers to the
            // first stream, so that stream is closed here.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        backgroundView.setBackgroundDrawable(background);
        wallpaperView = findViewById(R.id.wallpaper);
        ViewHelper.setAlpha(wallpaperView, 0.0F);
        // The blurred copy is only needed behind the PIN page, so it is built only when a password
        // is set.
        if (blurEffect && passwordEnabled) {
            blurTask = new WallpaperBlurTask();
            blurTask.execute();
        }
    }

    /**
     * Does nothing until the blur is ready, and nothing once wallpaperShown has frozen the
     * wallpaper visible. For the custom style, flag animates a fade in or out; otherwise alpha is
     * set directly. A view hidden by unlock is made visible again. Without the custom style, flag
     * is ignored.
     */
    private void updateWallpaperAlpha(View view, float f, boolean flag) {
        if (view != null && blurredBitmap != null && !wallpaperShown) {
            if (customStyle) {
                if (flag) {
                    if (f > 0.0F) {
                        ViewHelper.setAlpha(view, 1.0F);
                        animationHelper.fadeIn(view, 500L, 0L);
                    } else {
                        animationHelper.fadeOut(view, 500L, 0L);
                    }
                } else {
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    ViewHelper.setAlpha(view, f);
                }
            } else {
                ViewHelper.setAlpha(view, f);
            }
        }
    }

    /**
     * Translates from fromY back to the resting position over one second, after a 300 ms delay,
     * with a bounce. fillEnabled lets the start offset also apply before the animation begins.
     */
    private void slideIn(float fromY, float toY) {
        Animation animation = new TranslateAnimation(0.0F, 0.0F, fromY, 0.0F);
        animation.setDuration(1000L);
        animation.setStartOffset(300L);
        animation.setFillEnabled(true);
        animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.bounce_interpolator));
        startAnimation(animation);
    }

    /**
     * With a secure setup, duplicates are filtered by key: empty keys are dropped, a known key
     * with different non-null text updates that item, any other known key is ignored, and an
     * unknown key is appended. Without a secure setup, every item is appended, duplicates
     * included. For example, key "a" with a new text replaces only that item's text.
     */
    @Override
    public final void onNotification(NotificationItem item) {
        try {
            if (isSecure) {
                if (!"".equals(item.key)) {
                    boolean flag;
                    Iterator<NotificationItem> iterator;

                    flag = true;
                    iterator = notifications.iterator();

                    while (iterator.hasNext()) {
                        NotificationItem existing = iterator.next();
                        if (item.key.equals(existing.key)) {
                            if (item.text != null && existing.text != null && !item.text.equals(existing.text)) {
                                flag = false;
                                adapter.addOrUpdate(item, false);
                            } else {
                                flag = false;
                            }
                            break;
                        }
                    }


                    if (flag) {
                        adapter.addOrUpdate(item, true);
                    }
                }
            } else {
                adapter.addOrUpdate(item, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a password, the selection is remembered and marked pending on the PasswordView, and the
     * PIN page is shown. Without one, the notification is launched and the lock is dismissed at
     * once.
     */
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        try {
            selectedPosition = i;
            if (passwordEnabled) {
                ((PasswordView) pages.get(pinPage).findViewById(R.id.ios7_pin_password)).setNotificationPending(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(pinPage);
                } else if (lockPager != null) {
                    lockPager.setCurrentItem(pinPage);
                }
            } else {
                launchSelectedNotification();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The measured size feeds WallpaperDrawable's target rectangle and the camera drag threshold.
     */
    protected void onSizeChanged(int i, int j, int k, int l) {
        super.onSizeChanged(i, j, k, l);
        screenWidth = i;
        screenHeight = j;
    }

    /**
     * Set from the lock style in onFinishInflate. It is static so the static ItemSelectListener
     * can read it, which also means every instance shares the last value written.
     */
    public static int pinPage = 2;
    private static int transparentPage = 0;


    /**
     * Used as both the key and the value of the TextActivity extra.
     */
    public static String extraKey = "extra_eme";
    private Context context;
    /**
     * Index 1 always holds the main lock page. The PIN and transparent pages take index 0 or 2
     * according to pinPage and transparentPage.
     */
    private List<View> pages;
    private NotificationAdapter adapter;
    /**
     * Shared by the adapter, the services' save calls and launches. It is null after detach.
     */
    private ArrayList<NotificationItem> notifications;
    /**
     * Starts at 1, the lock page, and is updated on each page selection. The dragging tests
     * compare against it.
     */
    private int currentPage;
    private FadeRunnable fadeRunnable;
    private LockViewPager viewPager;
    /**
     * Null once the lock has been dismissed, so repeated dismissals are skipped.
     */
    LockScreenCallback screenCallback;

    private NotificationService notificationService;
    private ServiceConnection keyguardConnection;
    private PhoneStateReceiver phoneReceiver;
    private Runnable lockTimeoutRunnable;
    private Runnable screenOffRunnable;
    private PowerManager powerManager;
    private LiveView liveView;
    private SlideText slideText;
    private AudioManager audioManager;
    private Vibrator vibrator;
    private KeyguardService keyguardService;
    private NotificationListenerServiceImp listenerService;
    private int selectedPosition;
    private TextAnimator textAnimator;
    private ImageView cameraButton;
    /**
     * Lock style 0 to 3: odd values put the PIN page first, and values above 1 use LockPager.
     */
    private int mode;
    private LockPager lockPager;

    private int screenWidth;
    private int screenHeight;
    private float downY;
    private float touchY;
    /**
     * True from a down event inside the camera button until up or cancel; while true, touches are
     * consumed.
     */
    private boolean startedOnCamera;
    private boolean adminActive;
    /**
     * Sampled once at inflation; a later volume change does not affect the unlock sound.
     */
    private boolean muted;
    private boolean soundEnabled;
    private boolean passwordEnabled;
    private boolean isSecure;
    private boolean pinAlphaMode;
    private boolean useNotificationListener;
    private boolean useSystemStatusBar;
    private boolean customStyle;
    /**
     * Milliseconds, passed straight to postDelayed; zero or less disables the screen-off lock.
     */
    private int screenOffDelay;
    private Rect cameraRect;
    private View backgroundView;
    private View wallpaperView;
    private Bitmap wallpaperBitmap;
    private Bitmap blurredBitmap;
    /**
     * Set by the first swipe unlock and not cleared in this class.
     */
    private boolean unlockDone;
    private WallpaperBlurTask blurTask;
    DevicePolicyManager devicePolicy;

    Handler handler;
    private float dimAlpha;
    private boolean blurEffect;
    /**
     * Once true, updateWallpaperAlpha ignores every further call, keeping the blurred wallpaper
     * fully shown while notifications exist.
     */
    private boolean wallpaperShown;
    private AnimationHelper animationHelper;
    FrameLayout widgetContainer;
    private AppWidgetHostView widgetView;
    private boolean unbindOnDetach;


    {
        // Runs before the constructor body, so the handler is bound to the looper of the thread
        // that creates the view.
        pages = new ArrayList<View>();
        notifications = new ArrayList<NotificationItem>();
        currentPage = 1;
        fadeRunnable = new FadeRunnable();
        handler = new Handler();
        dimAlpha = 0.6F;
        mode = 0;
        widgetContainer = null;
        widgetView = null;
        unbindOnDetach = true;
        blurEffect = false;
        wallpaperShown = false;
        animationHelper = new AnimationHelper();

    }

}
