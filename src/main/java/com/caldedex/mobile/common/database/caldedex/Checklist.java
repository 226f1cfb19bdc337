/*
 * Declares a three-column schema keyed on IdCheckList, whose two other columns are one-character
 * text with no default set.
 */
package com.caldedex.mobile.common.database.caldedex;

import android.database.sqlite.SQLiteDatabase;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.utilities.CommonConstants;

public class Checklist extends Table {
    public Checklist(SQLiteDatabase mDatabase) {
        // The name handed to Table is "CheckList", not the class name.
        super(mDatabase, "CheckList");
        addColumn("IdCheckList", CommonConstants.DataType.Text, 10).setPrimary(true);
        addColumn("CheckListMecanico", CommonConstants.DataType.Text, 1);
        addColumn("CheckListLegal", CommonConstants.DataType.Text, 1);


    }
}
