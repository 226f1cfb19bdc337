/*
 * Holds one column's definition for Table: its name, DataType, length, optional default and
 * whether it belongs to the primary key.
 */
package com.caldedex.mobile.common.database.common;

import com.caldedex.mobile.common.utilities.CommonConstants;

public class Column implements CommonConstants
{
  private String   name;
  private DataType type;
  private int      length;
  /**
   * May be null; getDefaultValue turns that into empty text, which Table reads as no default.
   */
  private String   defaultValue;
  /**
   * False unless setPrimary sets it.
   */
  private boolean  primary;
  
  public Column(String name, DataType type, int length, String defaultValue)
  {
    this.name = name;
    this.type = type;
    this.length = length;
    this.defaultValue = defaultValue;
  }
  
  public String getName()
  {
    return name;
  }
  
  public DataType getType()
  {
    return type;
  }
  
  public int getLength()
  {
    return length;
  }
  
  public String getDefaultValue()
  {
    if (defaultValue == null) { return ""; }
    return defaultValue;
  }
  
  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }
  
  /**
   * Returns the column itself so a subclass can chain it onto addColumn.
   */
  public Column setPrimary(boolean primary)
  {
    this.primary = primary;
    return this;
  }
  
  public boolean isPrimary()
  {
    return primary;
  }
}
