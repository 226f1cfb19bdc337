/*
 * Represents one sort entry. On the first getXML call it builds an "order" element holding the
 * column and the SQL name of the sort direction. The notAdded flag keeps later calls from
 * appending those tags again.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.OrderConstants;

public class XMLServiceOrder extends XMLParser implements OrderConstants
{
	private boolean notAdded = true;

	private String column;
	private OrderType sort;
	
	public XMLServiceOrder(String column, OrderType sort)
	{
		super("order");
		
		this.column = column;
		this.sort = sort;
	}

	@Override
	public String getXML()
	{
		if (notAdded)
		{
			notAdded = false;
			
			super.add(new XMLTag("column", null, null, column));
			super.add(new XMLTag("sort", null, null, sort.getSQLName()));
		}
		
		return super.getXML();
	}
}
