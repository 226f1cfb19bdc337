/*
 * Builds the "filters" element from individual filter conditions, added either through the typed
 * overloads or from parsed DOM "filter" elements. Filters can be retrieved by column name or by
 * position.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.constants.OperatorTypeConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceFilters extends XMLParser implements OperatorTypeConstants
{
	/**
	 * Keyed by column, so only the latest filter on a column is found by name. filterList keeps
	 * every filter, so getFilter(int) still reaches earlier filters on the same column.
	 */
	private HashMap<String, XMLServiceFilter> filters;
	private ArrayList<String> indexes;
	private ArrayList<XMLServiceFilter> filterList;

	public XMLServiceFilters()
	{
		super("filters");

		filters = new HashMap<String, XMLServiceFilter>();
		indexes = new ArrayList<String>();
		filterList = new ArrayList<XMLServiceFilter>();
	}
	
	/**
	 * Single-value filters reach this with a null end value. Between filters come through the
	 * three-string overload.
	 */
	private XMLServiceFilter addFilter(String column, OperatorType operator, String beginValue, String endValue)
	{
		XMLServiceFilter filter = new XMLServiceFilter(column, operator, beginValue, endValue);
		
		filters.put(column, filter);
		indexes.add(column);
		filterList.add(filter);
		
		super.add(filter);
		
		return filter;
	}
	
	public XMLServiceFilter addFilter(String column, OperatorType operator, String value)
	{
		return addFilter(column, operator, value, null);
	}
	
	public XMLServiceFilter addFilter(String column, String beginValue, String endValue)
	{
		return addFilter(column, OperatorType.Between, beginValue, endValue);
	}
	
	public XMLServiceFilter getFilter(String name)
	{
		return filters.get(name);
	}
	
	public XMLServiceFilter getFilter(int item)
	{
		return filterList.get(item);
	}
	
	public XMLServiceFilter addFilter(Node node)
	{
		Element element = (Element) node;
		// The operator name is resolved through getOperatorType on the Equal constant. Between
		// reads the begin and end elements; every other operator reads the value element.
		OperatorType operator = OperatorType.Equal.getOperatorType(getNodeContent(element, "operator"));
		
		if (operator == OperatorType.Between)
		{
			return addFilter(getNodeContent(element, "column"), getNodeContent(element, "begin"), getNodeContent(element, "end"));
		}
		else
		{
			return addFilter(getNodeContent(element, "column"), operator, getNodeContent(element, "value"));
		}
	}
}
