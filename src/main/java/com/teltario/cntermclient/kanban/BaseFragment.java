package com.teltario.cntermclient.kanban;

import android.os.Bundle;
import android.view.View;

import com.teltario.cntermclient.utils.LazyFragment;

/**
 * A kanban tab page. loadData runs once the page's view exists and the tab is shown, whichever
 * comes last, and again each time the tab is shown after that.
 */
public abstract class BaseFragment extends LazyFragment {

    private boolean isPrepared;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            loadData();
        }
    }

    protected abstract void loadData();
}
