/*
 * Callback through which AnchorPool.loadAnchors hands over each batch, which may be empty.
 */
package com.miterix.milo.milo.home.data;

import java.util.List;

public interface AnchorListCallback {
    public void onAnchorsLoaded(List<MiloRoomBean> l);
}
