/*
 * Describes one result column both as a "column" XML element and as an SQL select item. The
 * constructor or the setters fill the fields. On its first call, getXML turns them into child
 * tags, so changes made after that call do not reach the XML.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;

public class XMLServiceColumn extends XMLTag
  implements DataTypeConstants
{
  private String name;
  private DataTypeConstants.DataType type;
  private int length;
  private String alias;
  /**
   * Stays true until getXML has appended the child tags, so repeated calls do not add them twice.
   */
  private boolean notAdded = true;

  public XMLServiceColumn(String name, DataTypeConstants.DataType type, int length, String alias)
  {
    super("column");
    this.name = name;
    this.type = type;
    this.length = length;
    this.alias = alias;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public DataTypeConstants.DataType getType()
  {
    return this.type;
  }

  public void setType(DataTypeConstants.DataType type)
  {
    this.type = type;
  }

  public int getLength()
  {
    return this.length;
  }

  public void setLength(int length)
  {
    this.length = length;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public String getSQLName()
  {
    String asColumnName = this.name;
    // The alias must not be null. Name "CustId" with alias "Customer" gives "CustId As Customer".
    // An empty alias, or "custid", which matches the name when case is ignored, leaves just
    // "CustId".
    if ((getAlias().length() > 0) && (!getAlias().equalsIgnoreCase(getName())))
      asColumnName = asColumnName + " As " + getAlias();
    return asColumnName;
  }

  public String getXML()
  {
    if (this.notAdded) {
      this.notAdded = false;
      super.add(new XMLTag("name", null, null, getName()));
      super.add(new XMLTag("type", null, null, getType().getSQLName()));
      // A length of zero or less writes no length tag. The alias tag follows the same rule as
      // getSQLName.
      if (getLength() > 0)
        super.add(new XMLTag("length", null, null, getLength()));
      if ((getAlias().length() > 0) && (!getAlias().equalsIgnoreCase(getName())))
        super.add(new XMLTag("alias", null, null, getAlias()));
    }
    return super.getXML();
  }
}
