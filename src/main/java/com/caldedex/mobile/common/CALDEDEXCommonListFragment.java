package com.caldedex.mobile.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XmlObject;

/**
 * List counterpart of CALDEDEXCommonFragment; the subtitle here is plain text, not HTML.
 */
public class CALDEDEXCommonListFragment extends ListFragment implements SICOProcessRequest {

    protected void initFragment(final String username) {
        getCALDEDEXActivity().getSupportActionBar().setSubtitle(username);
    }

    /**
     * Casts the host to CALDEDEXCommonActivity; another host type throws ClassCastException, and null
     * is returned when detached.
     */
    protected CALDEDEXCommonActivity getCALDEDEXActivity() {
        return (CALDEDEXCommonActivity) super.getActivity();
    }

    protected View initFragmentView(LayoutInflater inflater, ViewGroup container, int layout) {
        return inflater.inflate(layout, container, false);
    }

    /**
     * Each callback only dismisses the host's progress dialog, whatever the result.
     */
    @Override
    public void onSuccessfulRequest() {
        getCALDEDEXActivity().dismissProgressDialog();
    }

    @Override
    public void onSuccessfulRequest(XmlObject result) {
        getCALDEDEXActivity().dismissProgressDialog();
    }

    @Override
    public void onFailedRequest(String errorMessage) {
        getCALDEDEXActivity().dismissProgressDialog();
    }
}
