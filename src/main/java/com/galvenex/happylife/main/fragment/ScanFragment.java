package com.galvenex.happylife.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvenex.happylife.main.activity.ScanActivity;

/**
 * 扫码: choosing the tab opens the scanner; MainActivity takes its result (request 6) and goes
 * back to the tab before.
 */
public class ScanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().startActivityForResult(new Intent(getActivity(), ScanActivity.class), 6);
        return new View(getActivity());
    }
}
