package com.teltario.cntermclient.utils;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only once it is shown: isVisible follows the page's user
 * visible hint, and lazyLoad runs each time the page becomes visible. Subclasses also call
 * lazyLoad when their views are ready and load only when both hold.
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
