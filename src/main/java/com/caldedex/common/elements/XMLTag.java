/*
 * Holds XML markup as a tree of tags and renders it as text. The constructors turn a null id,
 * attribute string or inner text into an empty string, so getXML can test lengths. Callers build
 * children with add and then call getXML on the root, which writes each tag's inner text before
 * its children, depth first.
 */
package com.caldedex.common.elements;

import com.caldedex.common.utilities.ErrorManager;

import java.util.ArrayList;

public class XMLTag extends ErrorManager
{
  protected String tagName;
  private String id = "";
  private String attributes = "";
  private String innerXML = "";

  /**
   * Child tags in rendering order; clean replaces this list, dropping every child while keeping
   * inner text and attributes.
   */
  private ArrayList<XMLTag> childs;

  public XMLTag(String tagName, String id, String attributes, String innerXML)
  {
    this.tagName = tagName;
    this.id = (id == null ? "" : id);
    this.attributes = (attributes == null ? "" : attributes);
    this.innerXML = (innerXML == null ? "" : innerXML);
    this.childs = new ArrayList();
  }

  public XMLTag(String tagName)
  {
    this(tagName, null, null, null);
  }

  public XMLTag(String tagName, String id)
  {
    this(tagName, id, null, null);
  }

  public XMLTag(String tagName, String id, String attributes)
  {
    this(tagName, id, attributes, null);
  }

  public XMLTag(String tagName, String id, String attributes, double value)
  {
    this(tagName, id, attributes, value + "");
  }

  public XMLTag(String tagName, String id, String attributes, int value)
  {
    this(tagName, id, attributes, value + "");
  }

  public void addXML(String innerXML)
  {
    if (this.innerXML == null)
      this.innerXML = innerXML;
    else
      this.innerXML += innerXML;
  }

  public void clean()
  {
    this.childs = new ArrayList();
  }

  public XMLTag add(XMLTag tag)
  {
    return add(this.childs.size(), tag);
  }

  /**
   * Inserts at position i and shifts later children; i must lie in 0..size or ArrayList throws.
   * Returns the child itself so calls can be chained on it.
   */
  public XMLTag add(int i, XMLTag tag)
  {
    this.childs.add(i, tag);

    return tag;
  }

  public XMLTag get(int i)
  {
    return this.childs.get(i);
  }

  public void addAttributes(String attribute)
  {
    this.attributes = (this.attributes + " " + attribute);
  }

  public String getId()
  {
    return this.id;
  }

  public String getInnerXML()
  {
    return this.innerXML;
  }

  /**
   * A non-empty id is written twice, as id and name: tag "input", id "q", attributes "size='3'"
   * gives <input id='q' name='q' size='3'></input>. With a null tagName only the inner text and
   * children are emitted.
   */
  public String getXML()
  {
    String xml = "";

    if (this.tagName != null) {
      xml = xml + "<" + this.tagName;
      xml = xml + (this.id.length() > 0 ? " id='" + this.id + "' name='" + this.id + "'" : "");
      xml = xml + (this.attributes.length() > 0 ? " " + this.attributes : "");
      xml = xml + ">";
    }

    xml = xml + (this.innerXML.length() > 0 ? this.innerXML : "");

    for (int i = 0; i < this.childs.size(); i++) {
      xml = xml + this.childs.get(i).getXML();
    }
    if (this.tagName != null) {
      xml = xml + "</" + this.tagName + ">";
    }
    return xml;
  }

  public int size() {
    return this.childs.size();
  }
}
