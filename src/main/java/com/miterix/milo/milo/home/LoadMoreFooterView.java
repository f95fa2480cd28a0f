/*
 * Supplies the layout and the loading, load-failed and load-end view ids that the adapter
 * library's load-more footer switches between as a list's paging state changes.
 */
package com.miterix.milo.milo.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.miterix.milo.milo.AppResources;

public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.simple_load_more_layout;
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
