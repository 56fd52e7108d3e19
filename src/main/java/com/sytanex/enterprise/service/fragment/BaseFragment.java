package com.sytanex.enterprise.service.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }
}
