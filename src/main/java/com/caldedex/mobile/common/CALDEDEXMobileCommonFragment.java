/*
 * Narrows the fragment's activity getter to the nested activity type in CALDEDEXMobileCommonFont;
 * any other host activity makes the cast throw ClassCastException.
 */
package com.caldedex.mobile.common;

public class CALDEDEXMobileCommonFragment extends CALDEDEXCommonFragment{

    @Override
    protected CALDEDEXMobileCommonFont.CALDEDEXMobileCommoActivity getCALDEDEXActivity() {
        return (CALDEDEXMobileCommonFont.CALDEDEXMobileCommoActivity) super.getActivity();
    }


}
