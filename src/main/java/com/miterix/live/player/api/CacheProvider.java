package com.miterix.live.player.api;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.o;
import com.google.android.exoplayer2.upstream.cache.p;

import java.io.File;

public class CacheProvider {

    /**
     * Shared by all callers and created once, so the first Context passed fixes the directory.
     */
    private static p cache;

    public static p getCache(Context context) {
        if (cache==null){
            String dir=context.getCacheDir().getPath()+File.separator+"video_cache";
            cache=new p(ensureDirectory(dir),new o());
        }
        return cache;
    }

    /**
     * mkdirs also creates any missing parent directories.
     */
    private static File ensureDirectory(String dir) {
        File file = new File(dir);
        if(!file.exists()){
          file.mkdirs();
        }
        return file;
    }
}
