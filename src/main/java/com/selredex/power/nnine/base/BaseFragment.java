/*
 * Fragment base that keeps the attaching context and its application context, inflates
 * getLayoutId() and calls initView() each time a view is built. EventBus registration is guarded
 * against repeats and undone in onDestroy. refreshView and performPreview run their hooks through
 * the ad gate of the host activity.
 */
package com.selredex.power.nnine.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selredex.power.nnine.ad.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment base: inflates getLayoutId(), then initView() once the view exists. Navigation and
 * preview go through the ad gate of the host screen.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Context appContext;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /** initView runs again when the view is rebuilt, so a second call is skipped. */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView keeps one registration alive across
        // view rebuilds, which the guard in registerEventBus relies on.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected void refreshView() {
        // requireActivity() throws when the fragment is not attached, so call these only while it
        // is attached. The hook runs after the ad, or at once when ads are off.
        BaseActivity.runWithAd(requireActivity(), this::handleNavigation);
    }

    protected void handleNavigation() {
    }

    protected void performPreview() {
        BaseActivity.runWithAd(requireActivity(), this::openPreview);
    }

    protected void openPreview() {
    }
}
