package com.miterix.milo.milo.home.data;

import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

/**
 * A page of a list reply: the items (getData) and whether more pages follow. Comes inside the
 * envelope's data, or as the whole envelope (the album and room lists).
 */
public class MiloRoomDataWrapper<T> extends MiddleBaseDataWrapper<T> {
    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }
}
