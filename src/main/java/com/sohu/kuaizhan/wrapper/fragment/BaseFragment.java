package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
