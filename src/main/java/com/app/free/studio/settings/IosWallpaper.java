package com.app.free.studio.settings;

import com.app.free.studio.xperia.locker.R;

/**
 * The bundled wallpapers. key_set_wallpaper picks the index.
 */
public class IosWallpaper {

    /**
     * Index 0 is blue and 1 is green; any other index is out of range.
     */
    public static int[] wallpapers = {R.raw.wallpaper_blue, R.raw.wallpaper_green};
}
