/*
 * Groups ORDER BY terms under an "orderby" element. add wraps each column and sort direction in an
 * XMLServiceOrder and appends them in call order.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.OrderConstants;

public class XMLServiceOrderBy extends XMLParser
  implements OrderConstants
{
  public XMLServiceOrderBy()
  {
    super("orderby");
  }

  public XMLTag add(String column, OrderConstants.OrderType sort)
  {
    return super.add(new XMLServiceOrder(column, sort));
  }
}
