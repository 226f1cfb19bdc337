/*
 * Parses an XML string into a DOM, keeps its root element in main, and offers lookups relative to
 * any element. A lookup takes a slash-separated path of tag names such as "order/item", which
 * getNode matches case-insensitively one child level per segment; the content, attribute and
 * presence helpers all find their node through it. The string, int and boolean helpers return "",
 * 0 or false for a missing node, and returned text has each apostrophe replaced by ´.
 */
package com.caldedex.common.elements;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser extends XMLTag {
  
  /**
   * Root element from the latest parse call; it is null before any parse and after a failed one.
   */
  protected Element main;

  /**
   * Depth-first search: for "a/b" it tries each child element named a in order and returns the
   * first b found beneath any of them. When nameAttribute is given, the attribute filter applies
   * only to the last segment and compares case-insensitively. Returns null when nothing matches.
   */
  protected Node getNode(Node node,String codeNode,String nameAttribute,String valueAttribute) {
    Node      nodeResult  = null;
    Node      nodeChild;
    NodeList  nodeList;
    Element   element;
    String[]  codeNodes;
    int       i;

    // codeNode must not be null, because this split runs outside the try block.
    codeNodes = codeNode.split("/");
    try {
      nodeList = node.getChildNodes();      
      for(i=0;i<nodeList.getLength();i++) {
        nodeChild = nodeList.item(i);
        if(nodeChild.getNodeType()==Node.ELEMENT_NODE && (element = (Element) nodeChild).getTagName().equalsIgnoreCase(codeNodes[0])) {
          if(codeNodes.length==1 && (nameAttribute==null || element.getAttribute(nameAttribute).equalsIgnoreCase(valueAttribute))) {
            nodeResult = nodeChild;
            return nodeResult;
          }
          else if(codeNodes.length > 1) {
            // The rest of the path is everything after the first '/'.
            nodeResult = getNode(nodeChild,codeNode.substring(codeNode.indexOf('/')+1),nameAttribute,valueAttribute);
            if(nodeResult!=null)
              return nodeResult;
          }
        }
        else
          nodeResult = null;
      }
    }
    catch(Exception exception) {}
    return nodeResult;
  } 
  
  protected NodeList getNodeCollection(Element element,String codeNode)
  {
    // Unlike getNode, this matches the exact tag name at any depth below element, not only direct
    // children.
    return element==null ? null : (element).getElementsByTagName(codeNode);
  }  
  
  protected String getNodeAttribute(Element element,String nodeAttribute) {
    return (element==null ? "" : (element.getAttributes().getNamedItem(nodeAttribute)!=null ? element.getAttributes().getNamedItem(nodeAttribute).getNodeValue().replace("'", "´") : ""));
  }
  
  protected String getNodeAttribute(Element element,String codeNode,String nodeAttribute)
  {
    Node node;
    
    node = getNode(element,codeNode,null,null);
    // Returns "" when the node exists but lacks the attribute, like the two-argument form.
    return node==null ? "" : (node.getAttributes().getNamedItem(nodeAttribute)!=null ? node.getAttributes().getNamedItem(nodeAttribute).getNodeValue().replace("'", "´") : "");    
  }   
  
  protected int getNodeIntContent(Element element,String codeNode)
  {
    int content;
    
    // A missing node, empty text, or a non-integer such as "12a" or " 7" all yield 0.
    try { content = Integer.parseInt(getNodeContent(element,codeNode,null,null)); } catch(Exception exception) { content = 0; }
    return content;
  }  
  
  protected String getNodeContent(Element element,String codeNode)
  {
    return getNodeContent(element,codeNode,null,null);
  }
  
  protected String getNodeContent(Element element,String codeNode,String nodeAttribute,String valueAttribute) {
    Node node;

    node = getNode(element,codeNode,nodeAttribute,valueAttribute);
    // Returns the value of the node's first child only; for a plain text element such as
    // <code>X1</code> that is "X1".
    return node==null ? "" : (node.getFirstChild()!=null ? node.getFirstChild().getNodeValue().replace("'", "´") : "");
  }
  
  protected boolean nodeHasAttribute(Element element,String nodeAttribute)
  {
    return element==null ? false : (element.getAttributes().getNamedItem(nodeAttribute)!=null ? true : false);
  }
  
  protected boolean nodeHasAttribute(Element element,String codeNode,String attribute)
  {
    Node node;
    
    node = getNode(element,codeNode,null,null);
    return node==null ? false : (node.getAttributes().getNamedItem(attribute)!=null ? true : false);
  }   
  
  public XMLParser(String id) {
    this(id, null, null, null);
  }

  public XMLParser(String id, String attributes) {
    this(id, attributes, null, null);
  }

  public XMLParser(String id, String attributes, String styles) {
    this(id, attributes, styles, null);
  }

  public XMLParser(String id, String attributes, String styles, String script) {
    super(id, attributes, styles, script);
  }
  
  public void parse(String message) {
    DocumentBuilderFactory dbf;
    DocumentBuilder db;
    Document doc;
    InputSource inStream; 

    try
    {
      dbf = DocumentBuilderFactory.newInstance();
      // No external entities or DTDs are resolved while parsing
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      db = dbf.newDocumentBuilder();
      inStream = new InputSource(); 
      inStream.setCharacterStream(new StringReader(message)); 
      doc = db.parse(inStream); 
      
      // Assumes the first child is the root element; a leading comment or processing instruction
      // makes the cast fail, and main is then null.
      main = ((Element) doc.getFirstChild());
    }
    catch(Exception e) {
      // Any failure, including malformed XML, sets main to null instead of keeping an earlier
      // root, so helpers called with main then return "", 0 or false.
      main = null;
      System.out.println(e.toString());
    }    
  }
}
