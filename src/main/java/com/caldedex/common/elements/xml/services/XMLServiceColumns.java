/*
 * Collects column definitions so they can be looked up by name or by insertion position. Each
 * column is also attached as a child of the "columns" element, in the order it was added. Columns
 * come either from the typed overloads, which all funnel into the four-argument addColumn, or from
 * DOM "column" elements.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.constants.DataTypeConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceColumns extends XMLParser implements DataTypeConstants
{
	/**
	 * Keyed by column name, so a second column with the same name replaces the first here. Both
	 * still stay as XML children, and the name appears twice in indexes, so getColumn(int) returns
	 * the newer column at both positions.
	 */
	private HashMap<String, XMLServiceColumn> columns;
	private ArrayList<String> indexes;
	
	public XMLServiceColumns()
	{
		super("columns");
		
		columns = new HashMap<String, XMLServiceColumn>();
		indexes = new ArrayList<String>();
	}
	
	public XMLServiceColumn addColumn(String name)
	{
		// Defaults to Text with length 0. The alias equals the name, so no alias is rendered.
		return addColumn(name, DataType.Text, 0, name);
	}
	
	public XMLServiceColumn addColumn(String name, int length)
	{
		return addColumn(name, DataType.Text, length, name);
	}
	
	public XMLServiceColumn addColumn(String name, DataType type, int length)
	{
		return addColumn(name, type, length, name);
	}
	
	public XMLServiceColumn addColumn(String name, DataType type, int length, String alias)
	{
		XMLServiceColumn column = new XMLServiceColumn(name, type, length, alias);
		
		columns.put(name, column);
		indexes.add(name);
		
		super.add(column);
		
		return column;
	}
	
	public XMLServiceColumn getColumn(String name)
	{
		return columns.get(name);
	}
	
	public XMLServiceColumn getColumn(int item)
	{
		return columns.get(indexes.get(item));
	}

	/**
	 * Reads the name, type, length and alias child elements. The type text is resolved through
	 * getDataType on the Text constant.
	 */
	public XMLServiceColumn addColumn(Node node)
	{
		Element element = (Element) node;
		
		return addColumn(getNodeContent(element, "name"), DataType.Text.getDataType(getNodeContent(element, "type")), getNodeIntContent(element, "length"), getNodeContent(element, "alias"));
	}
}
