/*
 * Hands out one shared ExoPlayer SimpleCache that lives in the app cache directory and never
 * evicts entries.
 */
package com.miterix.live.player.api;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class CacheProvider {

    private static SimpleCache cache;

    public static SimpleCache getCache(Context context) {
        // The cache is built on the first call and then reused. SimpleCache locks its folder, so
        // creating it only once avoids a clash over video_cache.
        if (cache==null){
            String dir=context.getCacheDir().getPath()+File.separator+"video_cache";
            cache=new SimpleCache(ensureDirectory(dir),new NoOpCacheEvictor());
        }
        return cache;
    }

    private static File ensureDirectory(String dir) {
        File file = new File(dir);
        if(!file.exists()){
          file.mkdirs();
        }
        return file;
    }
}
