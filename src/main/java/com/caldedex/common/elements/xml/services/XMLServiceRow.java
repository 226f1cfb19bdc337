/*
 * Stores one data row of named string values, each also attached as an XMLServiceValue child.
 * Typed reads fall back to defaults instead of throwing.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLServiceRow extends XMLParser
{
	private HashMap<String, XMLServiceValue> values;
	private ArrayList<String> indexes;
	
	public XMLServiceRow()
	{
		super("row");
		
		values = new HashMap<String, XMLServiceValue>();
		indexes = new ArrayList<String>();
	}
	
	/**
	 * Setting the same name twice leaves both values in the XML, while lookups see only the
	 * latest.
	 */
	public XMLServiceValue setValue(String name, String value)
	{
		XMLServiceValue serviceValue = new XMLServiceValue(name, value);
		
		values.put(name, serviceValue);
		indexes.add(name);

		super.add(serviceValue);

		return serviceValue;
	}
	
	/**
	 * Any failure returns 0, whether the name is missing (null lookup) or the text won't parse. So
	 * 0 can't be told apart from an absent value. getValue likewise returns "" for a missing name.
	 */
	public double getDouble(String name)
	{
		try
		{
			return Double.parseDouble(values.get(name).getValue());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
	
	public int getInt(String name)
	{
		try
		{
			return Integer.parseInt(values.get(name).getValue());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
	
	public String getValue(String name)
	{
		try
		{
			return values.get(name).getValue();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
