/*
 * Writes one ORDER BY term as an "order" element with column and sort tags, the sort given by its
 * SQL name. The tags are added only on the first getXML call, so later calls return the same
 * content.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.OrderConstants;

public class XMLServiceOrder extends XMLParser
  implements OrderConstants
{
  private String column;
  private OrderConstants.OrderType sort;
  private boolean notAdded = true;

  public XMLServiceOrder(String column, OrderConstants.OrderType sort)
  {
    super("order");
    this.column = column;
    this.sort = sort;
  }

  public String getXML()
  {
    if (this.notAdded) {
      this.notAdded = false;
      super.add(new XMLTag("column", null, null, this.column));
      super.add(new XMLTag("sort", null, null, this.sort.getSQLName()));
    }
    return super.getXML();
  }
}
