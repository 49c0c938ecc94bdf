/*
 * Fragment that claims the host's Back key while it is started; subclasses report through
 * onBackPressed whether they handled it.
 */
package com.galnedex.project.lovefamily.fragment;

import android.support.v4.app.Fragment;

import com.galnedex.project.lovefamily.helper.BackHandledInterface;

/**
 * 处理返回键的 Fragment: 显示时把自己登记到宿主 (BackHandledInterface)
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true 表示返回键已被本 Fragment 处理
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        // A host that does not implement BackHandledInterface registers nothing. Subclasses that
        // override onStart must call super or they will not be registered.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
