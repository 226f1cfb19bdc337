/*
 * Represents one WHERE condition, written both as an SQL fragment and as a "filter" XML element.
 * An end value marks a range. getXML writes a single value tag when the end is null, and begin
 * plus end tags otherwise; XMLServiceFilters.addFilter(Node) reads that layout back. The XML
 * children are built once, on the first getXML call.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;
import com.caldedex.common.elements.constants.OperatorTypeConstants;

public class XMLServiceFilter extends XMLTag
  implements DataTypeConstants, OperatorTypeConstants
{
  private String column;
  private OperatorTypeConstants.OperatorType operator;
  private String beginValue;
  private String endValue;
  private boolean notAdded = true;

  public XMLServiceFilter(String column, OperatorTypeConstants.OperatorType operator, String beginValue, String endValue)
  {
    super("filter");
    this.column = column;
    this.operator = operator;
    this.beginValue = beginValue;
    this.endValue = endValue;
  }

  public String getColumn()
  {
    return this.column;
  }

  public void setColumn(String column)
  {
    this.column = column;
  }

  public OperatorTypeConstants.OperatorType getOperator()
  {
    return this.operator;
  }

  public void setOperator(OperatorTypeConstants.OperatorType operator)
  {
    this.operator = operator;
  }

  public String getBeginValue()
  {
    return this.beginValue;
  }

  public void setBeginValue(String beginValue)
  {
    this.beginValue = beginValue;
  }

  public String getEndValue()
  {
    return this.endValue;
  }

  public void setEndValue(String endValue)
  {
    this.endValue = endValue;
  }

  public String getSQLFilter(DataTypeConstants.DataType dataType)
  {
    String columnIndicator = "";
    // Text and date/time types are always wrapped in single quotes. Other types get quotes only
    // when toSQLValue finds that the value is neither a number nor a single word.
    if ((dataType == DataTypeConstants.DataType.Text) || (dataType == DataTypeConstants.DataType.Date) || (dataType == DataTypeConstants.DataType.Time) || (dataType == DataTypeConstants.DataType.DateTime)) {
      columnIndicator = "'";
    }

    String filter = getColumn() + " " + this.operator.getSQLName();
    // Between on a numeric column with begin 10 and end 20 gives the column, the operator's SQL
    // name, then "10 And 20". Other operators get the value appended right after the operator's
    // SQL name, with no space added here.
    if (this.operator == OperatorTypeConstants.OperatorType.Between)
      return filter + " " + toSQLValue(this.beginValue, columnIndicator) + " And " + toSQLValue(this.endValue, columnIndicator);
    return filter + toSQLValue(this.beginValue, columnIndicator);
  }

  private static String toSQLValue(String value, String columnIndicator)
  {
    String text = String.valueOf(value);
    // A null value becomes the text "null", which passes unquoted on non-quoted types because it
    // is a word. With no indicator, "12.5", "-3e2" and "abc" stay bare, while "a b" becomes 'a b'.
    if ((columnIndicator.length() == 0) && !text.matches("[+-]?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|\\w+")) {
      columnIndicator = "'";
    }
    // Embedded quotes are doubled, so "O'Brien" on a Text column becomes 'O''Brien'.
    return columnIndicator + text.replace("'", "''") + columnIndicator;
  }

  public String getXML()
  {
    if (this.notAdded) {
      this.notAdded = false;
      super.add(new XMLTag("column", null, null, getColumn()));
      // The XML carries the operator's name, not its SQL name. XMLServiceFilters.addFilter(Node)
      // resolves it back through getOperatorType.
      super.add(new XMLTag("operator", null, null, getOperator().getName()));
      if (getEndValue() == null)
        super.add(new XMLTag("value", null, null, getBeginValue()));
      else
      {
        super.add(new XMLTag("begin", null, null, getBeginValue()));
        super.add(new XMLTag("end", null, null, getEndValue()));
      }
    }
    return super.getXML();
  }
}
