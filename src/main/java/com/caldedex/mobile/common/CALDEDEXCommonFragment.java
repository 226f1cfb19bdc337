/*
 * Base fragment for screens hosted by CALDEDEXCommonActivity. It sets the host action bar's icon
 * and a black, HTML-formatted subtitle, and inflates layouts without attaching them. Each of the
 * three request callbacks only closes the host's progress dialog. A helper tests a string against
 * an email pattern.
 */
package com.caldedex.mobile.common;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XmlObject;

import java.util.regex.Pattern;

public class CALDEDEXCommonFragment extends Fragment implements SICOProcessRequest {

    protected void initLogin(final int logo, final String username) {
        getCALDEDEXActivity().getSupportActionBar().setIcon(logo);
        // The subtitle is HTML so the username renders in black.
        getCALDEDEXActivity().getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#000000'>" + username + "</font>"));
    }

    protected void initFragment(final String username) {
        getCALDEDEXActivity().getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#000000'>" + username + "</font>"));
    }

    /**
     * Assumes the host activity is a CALDEDEXCommonActivity; any other host throws
     * ClassCastException, and a detached fragment gets null.
     */
    protected CALDEDEXCommonActivity getCALDEDEXActivity() {
        return (CALDEDEXCommonActivity) super.getActivity();
    }

    protected View initFragmentView(LayoutInflater inflater, ViewGroup container, int layout) {
        // Passing false returns the inflated view unattached; the container only supplies layout
        // parameters.
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onSuccessfulRequest() {
        // These callbacks only dismiss the dialog, so a subclass that needs the result or error
        // must override them.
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

    public boolean checkEmail(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(email).matches();
    }
}
