/*
 * Base fragment whose lifecycle calls its hooks in a fixed order: init from onCreate, then
 * inflation of the getLayoutId layout in onCreateView, then afterInject with the new view and
 * onDataStart once the view exists.
 */
package com.miterix.milo.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Context mContext;
    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext stays null until the view is created, so init cannot use it.
        mContext = inflater.getContext();
        // Inflating with a null parent means the layout parameters on the root element are not
        // resolved against the container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterInject(view);
        onDataStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onDataStart() {
    }

    protected void afterInject(View view) {

    }

    protected void init(){

    }
}
