package com.brasavo.waimai_send.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads its data only when it is shown in a pager: the pager's adapter calls
 * setUserVisibleHint, which keeps isVisible in step and calls lazyLoad() when the page shows.
 */
public abstract class LazyFragment extends Fragment {

    /** True while this page is the one shown by the pager. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page is shown, not once, so lazyLoad should skip work it has already
        // done.
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected abstract void lazyLoad();

    /**
     * Optional hook, empty by default; override it to stop work when the page is hidden.
     */
    protected void onInvisible() {
    }
}
