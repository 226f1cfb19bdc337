/*
 * Defines integer codes for text alignment, data types and submit modes, and turns an alignment
 * code into CSS text.
 */
package com.caldedex.common.utilities;

public class CommonConstants {
    public static final int TEXT_ALIGN_LEFT = 0;
    public static final int TEXT_ALIGN_RIGHT = 1;
    public static final int TEXT_ALIGN_CENTER = 2;

    /**
     * Undefined is -1, so it stays outside the 0 to 9 range of the defined data types.
     */
    public static final int DATA_TYPE_UNDEFINED = -1;
    public static final int DATA_TYPE_TEXT = 0;
    public static final int DATA_TYPE_INTEGER = 1;
    public static final int DATA_TYPE_DECIMAL = 2;
    public static final int DATA_TYPE_DATE = 3;
    public static final int DATA_TYPE_DATETIME = 4;
    public static final int DATA_TYPE_TIME = 5;
    public static final int DATA_TYPE_HOUR = 6;
    public static final int DATA_TYPE_BOOLEAN = 7;
    public static final int DATA_TYPE_MONEY = 8;
    public static final int DATA_TYPE_MEMO = 9;

    public static final int SUBMIT_TYPE_NORMAL = 0;
    public static final int SUBMIT_TYPE_SEND = 1;
    public static final int SUBMIT_TYPE_REPLACE = 2;
    public static final int SUBMIT_TYPE_REPLACE_WITH_OUT_VALIDATIONS = 3;

    public CommonConstants(){

    }

    /**
     * Any code other than 0, 1 or 2 falls through the switch and yields an empty string, e.g.
     * getAlign(5) returns "".
     */
    public String getAlign(int align){
        switch (align){
            case TEXT_ALIGN_LEFT:return "left";
            case TEXT_ALIGN_RIGHT:return "right";
            case TEXT_ALIGN_CENTER:return "center";
        }

        return "";
    }

    /**
     * Builds a CSS declaration from getAlign, so 2 gives "text-align: center;" and an unknown code
     * gives "text-align: ;".
     */
    public String getStyleAlign(int align){
        return "text-align: " + getAlign(align) + ";";
    }
}
