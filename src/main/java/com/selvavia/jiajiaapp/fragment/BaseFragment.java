package com.selvavia.jiajiaapp.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tabs.
 */
public class BaseFragment extends Fragment {
}
