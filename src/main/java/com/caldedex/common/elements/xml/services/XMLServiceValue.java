package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLTag;

/**
 * One value of a row, written as <name>value</name> with the value as given.
 */
public class XMLServiceValue extends XMLTag
{
	private String value;
	
	public XMLServiceValue(String name, String value)
	{
		super(name, null, null, value);
		
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}
}
