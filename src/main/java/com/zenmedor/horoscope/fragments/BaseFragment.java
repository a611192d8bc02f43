package com.zenmedor.horoscope.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.zenmedor.horoscope.BaseFragmentActivity;
import com.zenmedor.horoscope.data.SignUtils;

/**
 * Base for fragments hosted by a BaseFragmentActivity. Subclasses supply the layout and fill their
 * views in initViews().
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = SignUtils.getLogTag(BaseFragment.class);
    private View rootView;
    protected BaseFragmentActivity activity;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on any other host, so activity is non-null from attach to detach.
        if (context instanceof BaseFragmentActivity) {
            activity = (BaseFragmentActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragmentActivity");
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks of a removed fragment are dropped.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once and reused when the view is recreated. initViews() still runs
        // every time, so it must be safe to repeat.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }

        initViews();
        return rootView;
    }

    /**
     * Finds a view inside the fragment's root view.
     *
     * @param id id of view to find
     * @return the view, or null if there is none with this id
     */
    protected final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Sets the host's toolbar title. It does nothing before attach.
     */
    protected void setToolbarTitle(String title) {
        if (activity != null) {
            activity.setToolbarTitle(title);
        }

    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();


    /**
     * Drops the runnable when there is no host or the host is finishing, so late callbacks do not
     * touch a dying screen.
     */
    protected void runOnUiThreadSafely(Runnable runnable) {
        if (activity != null) {
            if (activity.isFinishing()) {
                Log.e(TAG, "runOnUiThread: activity finished / destroyed");
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }
}
