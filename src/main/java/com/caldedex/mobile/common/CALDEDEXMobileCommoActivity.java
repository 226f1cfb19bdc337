/*
 * Activity base that sets the make id to the fixed "002" and then calls the parent overload with
 * the same arguments. Each of the three overloads mirrors a parent overload. setIdMake runs first
 * so the parent's request setup sees this id.
 */
package com.caldedex.mobile.common;

import com.caldedex.mobile.common.utilities.SICOProcessRequest;

public class CALDEDEXMobileCommoActivity extends CALDEDEXCommonActivity {

    private final String idMarca = "002";

    public void initRequestManager(SICOProcessRequest listener, String table) {
        setIdMake(idMarca);
        super.initRequestManager(listener, table);
    }

    public void initRequestManager(SICOProcessRequest listener, String table, boolean showDialog) {
        setIdMake(idMarca);
        super.initRequestManager(listener, table, showDialog);
    }

    public void initRequestManager(SICOProcessRequest listener, String xml,
                                      String title, boolean useCTE, boolean showDialog) {
        setIdMake(idMarca);
        super.initRequestManager(listener, xml, title, useCTE, showDialog);
    }


}
