/*
 * Holds a column, an operator and a value, which XmlObject.initTable copies into a serialized
 * filter element.
 */
package com.caldedex.mobile.common.xml;

import com.caldedex.common.elements.constants.OperatorTypeConstants;

public class XmlTableFilter {
    private String column;
    private String value;
    private OperatorTypeConstants.OperatorType operator;

    /**
     * Defaults the operator to Equal. Note that the argument order differs from the three-argument
     * form, where the operator sits between column and value.
     */
    public XmlTableFilter(String column, String value) {
        this.column = column;
        this.value = value;
        this.operator = OperatorTypeConstants.OperatorType.Equal;
    }

    public XmlTableFilter(String column, OperatorTypeConstants.OperatorType operator, String value) {
        this.column = column;
        this.value = value;
        this.operator = operator;

    }

    public String getColumn() {
        return column;
    }

    public OperatorTypeConstants.OperatorType getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }
}
