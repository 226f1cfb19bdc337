package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLTag;

/**
 * One value of a row, written as <column>value</column> with the value as given.
 */
public class XMLServiceValue extends XMLTag
{
  private String value;

  public XMLServiceValue(String column, String value)
  {
    super(column, null, null, value);
    this.value = value;
  }

  public String getValue()
  {
    return this.value;
  }
}
