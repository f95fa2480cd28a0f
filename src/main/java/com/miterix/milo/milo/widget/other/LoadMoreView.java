/*
 * Supplies the app's footer layout, plus the ids of its loading, failed and finished views, to the
 * adapter library's load-more footer, which shows one of those views according to the load state.
 */
package com.miterix.milo.milo.widget.other;

import com.miterix.milo.milo.AppResources;

public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {
    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return AppResources.ViewIds.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return AppResources.ViewIds.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return AppResources.ViewIds.load_more_load_end_view;
    }
}
