/*
 * Builds an in-memory tree of HTML elements, renders it as markup, and gathers generated
 * JavaScript for each element. Each tag holds string buffers for attributes, inline styles, event
 * script and inner HTML, which the add and replace methods grow or patch in place. It also holds
 * an ordered list of child tags. getHTML walks the tree depth-first, writing a tag's opening text
 * and inner HTML, then its children, then its closing tag. Each tag owns a ScriptCode, which the
 * request helpers fill with generated functions, and the script getters concatenate those buffers
 * over the whole subtree, parent before children.
 */
package com.caldedex.common.elements;

import com.caldedex.common.elements.constants.TargetConstants;
import com.caldedex.common.utilities.CommonConstants;

import java.util.ArrayList;

public class HTMLTag extends CommonConstants implements TargetConstants {
  
  private HTMLTag reference;
  private String id;
  private String attributes;
  private String styles;
  private String script;
  private String innerHTML;
  private String beforeHTML;
  private String tagName;
  private String className;  
  /**
   * Flat list of alternating name and value entries, created on the first addParameter call; while
   * it is null the tag has no parameters.
   */
  private ArrayList<String> parameters;
  private boolean useCloseTag;
  /**
   * Children in render order; getHTML and the script getters visit them by index.
   */
  private ArrayList<HTMLTag> childs;
  /**
   * This tag's own script sections; the script getters merge them with those of the children.
   */
  private ScriptCode scriptCode;

  /**
   * Null arguments become empty strings so later concatenation and length checks need no null
   * tests; tagName is kept as given and may be null.
   */
  public HTMLTag(String tagName, String id, String attributes, String styles, String script, String innerHTML) {
    super();
    this.id = id != null ? id : "";
    this.attributes = (attributes != null ? attributes : "");
    this.styles = (styles != null ? styles : "");
    this.script = (script != null ? script : "");
    this.innerHTML = innerHTML != null ? innerHTML : "";
    this.beforeHTML = "";
    this.className = "";
    this.useCloseTag = true;
    this.tagName = tagName;    
    this.childs = new ArrayList<HTMLTag>();
    this.scriptCode = new ScriptCode();
  }

  /**
   * The shorter constructors all leave tagName null, so the resulting tag writes no element of its
   * own and renders only its children.
   */
  public HTMLTag() {
    this(null, null, null, null, null, null);
  }  
  
  public HTMLTag(String id) {
    this(null, id, null, null, null, null);
  }

  public HTMLTag(String id, String attributes) {
    this(null, id, attributes, null, null, null);
  }

  public HTMLTag(String id, String attributes, String styles) {
    this(null, id, attributes, styles, null, null);
  }

  public HTMLTag(String id, String attributes, String styles, String script) {
    this(null, id, attributes, styles, script, null);
  }

  public HTMLTag(String id, String attributes, String styles, String script, String innerHTML) {
    this(null, id, attributes, styles, script, innerHTML);
  }
  
  /**
   * Returns the added child rather than this, so a call chain continues on the child.
   */
  public HTMLTag add(HTMLTag htmlTag) {
    childs.add(htmlTag);
    return htmlTag;
  }
  
  /**
   * Inserts at index and shifts later children; an index outside 0 to size() throws
   * IndexOutOfBoundsException.
   */
  public HTMLTag add(int index, HTMLTag htmlTag) {
    childs.add(index, htmlTag);
    return htmlTag;
  }
  
  public HTMLTag get(int index) {
    return childs.get(index);
  }  

  public String getId() {
    return id;
  }

  /**
   * Each call appends with a leading space, so repeated calls build a space-separated attribute
   * string that getHTML writes after the tag name.
   */
  public HTMLTag addAttributes(String attributes) {
    this.attributes += " " + attributes;
    return this;
  }

  public HTMLTag addHTML(String html) {
    innerHTML += html;
    return this;
  }

  /**
   * Text collected here is written after the inner HTML and the children, immediately before the
   * closing tag; it is not written when useCloseTag is false or tagName is null.
   */
  public HTMLTag addHTMLBefore(String html) {
    beforeHTML += html;
    return this;
  }
  
  /**
   * Numbers and booleans are stored in their string form, e.g. 3 becomes "3", 2.5 becomes "2.5"
   * and true becomes "true".
   */
  public HTMLTag addParameter(String name, int value) {
    addParameter(name, "" + value);
    return this;
  }
  
  public HTMLTag addParameter(String name, boolean value) {
    return addParameter(name, "" + value);
  }

  public HTMLTag addParameter(String name, double value) {
    return addParameter(name, "" + value);
  }
  
  /**
   * Names are not deduplicated: adding the same name twice stores two pairs, and both are
   * rendered.
   */
  public HTMLTag addParameter(String name, String value) {
    if(parameters==null)
      parameters = new ArrayList<String>();
    
    parameters.add(name);
    parameters.add(value);
    
    return this;
  }
  
  public int getParameterCount() {
    // Each pair takes two list slots, so six stored strings give a count of three.
    return parameters==null ? 0 : parameters.size() / 2;
  }
  
  public String getParameterName(int index) {
    // Pair index i maps to slot 2i for the name and 2i+1 for the value; an index at or past the
    // count throws IndexOutOfBoundsException from the list.
    return parameters==null ? null : parameters.get( index * 2);
  }
  
  public String getParameterValue(int index) {
    return parameters==null ? null : parameters.get( index * 2 + 1);
  }  
  
  public HTMLTag addStyles(String styles) {
    this.styles += " " + styles;
    return this;
  }
  
  public HTMLTag addScript(String script) {
    this.script += " " + script;
    return this;
  }
  
  public String getClassName() {
    return className;
  }
  
  /**
   * Renders this tag and its subtree; any exception is printed and the markup built up to that
   * point is returned.
   */
  public String getHTML() {
    String html = "";
    
    try
    {
      // With no tagName, no element is written, only the children, so such a tag acts as a
      // transparent container.
      if(tagName!=null) {
        html = "<" + tagName;
        // A non-empty id is written as both the id and the name attribute, with the same value.
        html += id.length() > 0 ? " id='" + id + "' name='" + id + "'" : ""; 
        html += attributes.length() > 0 ? (" " + attributes) : "";
        html += styles.length() > 0 ? (" style='" + styles + "'") : "";
        html += script.length() > 0 ? (" lenguage='javascript' " + script) : "";        
        // Parameters become numbered attributes: two pairs give parameterCount='2' followed by
        // parameterName0, parameterValue0, parameterName1 and parameterValue1.
        if(parameters!=null) {
          html += " parameterCount='" + (parameters.size() / 2) + "'";
          for(int i=0;i<parameters.size();i+=2) {
            html += " parameterName" + (i / 2) + "='" + parameters.get(i) + "'";
            html += " parameterValue" + (i / 2) + "='" + parameters.get(i + 1) + "'";
          }
        }
        // With useCloseTag false the opening tag ends in "/>", but the inner HTML and children are
        // still written after it; only the closing tag and the beforeHTML text are dropped.
        html += useCloseTag ? "" : "/";
        html += ">\n";
        html += innerHTML != null ? innerHTML : "";
      }
      
      // Each child renders its own subtree recursively, in list order, after this tag's inner
      // HTML.
      for(int i=0;childs!=null && i<childs.size();i++) {
        html += childs.get( i).getHTML();
      }
      
      html += (useCloseTag && tagName!=null) ? (beforeHTML + "</" + tagName + ">\n") : "";          
    }
    catch(Exception exception) {
      System.out.println(getClassName() + "." + id + "." + tagName + ": " + exception.toString());
    }
    
    return html;
  }

  public ScriptCode getScriptCode() {
    return scriptCode;
  }  
  
  /**
   * Each child contributes the common script of its whole subtree, like the other script getters,
   * which recurse through the whole tree.
   */
  public String getCommonScript() {
    String scriptCode = "";
    
    try
    {
      scriptCode = this.scriptCode.getCommonScript();
      
      for(int i=0;childs!=null && i<childs.size();i++) {
        scriptCode += childs.get( i).getCommonScript();
      }          
    }
    catch(Exception exception) {
      System.out.println(exception.toString());
    }
    
    return scriptCode;
  }  
  
  /**
   * Pre-order concatenation: this tag's variables come first, then each child's subtree in order;
   * on an exception the message is printed and the text gathered so far is returned.
   */
  public String getGlobalVariables() {
    String variables = "";
    
    try
    {
      variables = scriptCode.getGlobalVariables();
      
      for(int i=0;childs!=null && i<childs.size();i++) {
        variables += childs.get( i).getGlobalVariables();
      }          
    }
    catch(Exception exception) {
      System.out.println(exception.toString());
    }
    
    return variables;
  }
  
  /**
   * Gathered in the same parent-first order as getGlobalVariables.
   */
  public String getInitScript() {
    String initScript = "";
    
    try
    {
      initScript = scriptCode.getInitScript();
      
      for(int i=0;childs!=null && i<childs.size();i++) {
        initScript += childs.get( i).getInitScript();
      }          
    }
    catch(Exception exception) {
      System.out.println(exception.toString());
    }
    
    return initScript;
  }
  
  /**
   * Gathered in the same parent-first order as getGlobalVariables.
   */
  public String getInitScriptBefore() {
    String initScriptBeforeCode = "";
    
    try
    {
      initScriptBeforeCode = scriptCode.getInitScriptBefore();
      
      for(int i=0;childs!=null && i<childs.size();i++) {
        initScriptBeforeCode += childs.get( i).getInitScriptBefore();
      }          
    }
    catch(Exception exception) {
      System.out.println(exception.toString());
    }
    
    return initScriptBeforeCode;
  }  
  
  /**
   * Gathered in the same parent-first order, so a parent's functions always precede those of its
   * descendants.
   */
  public String getScript() {
    String functionsScript = "";
    
    try
    {
      functionsScript = scriptCode.getScript();
      
      for(int i=0;childs!=null && i<childs.size();i++) {
        functionsScript += childs.get( i).getScript();
      }          
    }
    catch(Exception exception) {
      System.out.println(exception.toString());
    }
    
    return functionsScript;
  }

  /**
   * Replaces the quoted value of name='value' inside the attribute string, e.g. "width='10'
   * class='a'" with ("width", "20"): the match at 0 plus 7 gives the value start 7, the next quote
   * is at 9, and the result is "width='20' class='a'". Returns false and changes nothing when the
   * name is absent.
   */
  public boolean replaceAttribute(String attributeName, String attributeValue) {
    int indexOf1, indexOf2;
    boolean booleanValue = false;

    try {
      indexOf1 = attributes.indexOf(attributeName + "='");
      if (indexOf1 >= 0) {
        indexOf1 += attributeName.length() + 2;
        indexOf2 = attributes.indexOf("'", indexOf1 + 1);
        // If no closing quote is found, substring throws, the exception is swallowed, and
        // attributes stay unchanged while false is returned.
        attributes = attributes.substring(0, indexOf1) + attributeValue + attributes.substring(indexOf2);
        booleanValue = true;
      }
    } catch (Exception exception) {
    }

    return booleanValue;
  }
  
  /**
   * Uses the same value patching as replaceAttribute but on the event script; an absent event is
   * appended as name='value', so true means an existing value was replaced and false means it was
   * appended or an exception occurred.
   */
  public boolean replaceEvent(String eventName, String value) {
    int indexOf1, indexOf2;
    boolean booleanValue = false;

    try {
      indexOf1 = script.indexOf(eventName + "='");
      if (indexOf1 >= 0) {
        indexOf1 += eventName.length() + 2;
        indexOf2 = script.indexOf("'", indexOf1 + 1);
        script = script.substring(0, indexOf1) + value + script.substring(indexOf2);
        booleanValue = true;
      }
      else {
        addScript(eventName + "='" + value + "'");
      }
    } catch (Exception exception) {
    }

    return booleanValue;
  }
  
  /**
   * Replaces the value in a name:value; style pair, ending it at the next semicolon, e.g.
   * "color:red;width:5px;" with ("width", "9px") becomes "color:red;width:9px;".
   */
  public boolean replaceStyle(String styleName, String styleValue) {
    int indexOf1, indexOf2;
    boolean booleanValue = false;

    try {
      indexOf1 = styles.indexOf(styleName + ":");
      if (indexOf1 >= 0) {
        indexOf1 += styleName.length() + 1;
        indexOf2 = styles.indexOf(";", indexOf1 + 1);
        styles = styles.substring(0, indexOf1) + styleValue + styles.substring(indexOf2);
      }
      else {
        addStyles(styleName + ":" + styleValue + ";");
      }
      // Reached from both branches, so false is returned only when an exception is thrown.
      booleanValue = true;
    } catch (Exception exception) {
    }

    return booleanValue;
  }

  public HTMLTag setClassName(String className) {
    this.className = className;
    return this;
  }  
  
  public HTMLTag setId(String id) {
    this.id = id;
    return this;
  }
  
  /**
   * Protected so that subclasses can turn a tag into the self-closing form handled in getHTML.
   */
  protected void setUseCloseTag(boolean useCloseTag) {
    this.useCloseTag = useCloseTag;
  }  
  
  /**
   * Counts direct children only, not the whole subtree.
   */
  public int size()
  {
    return childs.size();
  }
  
  public void addRequest(String eventName, String url) {
    addRequest(eventName, url, null, null, true);
  }
  
  public void addRequest(String eventName, String url, boolean isPopupRequest) {
    addRequest(eventName, url, null, null, isPopupRequest);
  }
  
  public void addRequest(String eventName, String url, String containerId, String condition) {
    addRequest(eventName, url, containerId, condition, true);
  }
  
  public void addRequest(String eventName, String url, String containerId) {
    addRequest(eventName, url, containerId, null, true);
  }
  
  public void addRequest(String eventName, String url, String containerId, boolean isPopupRequest) {
    addRequest(eventName, url, containerId, null, isPopupRequest);
  }  
  
  /**
   * Appends a JavaScript function doRequest<id>(cn) to this tag's function script. It creates
   * cn.request as a RequestManager when none exists, optionally checks a guard, sets the target
   * container and sends; if cn.request already exists, it shows an in-progress message instead.
   * Each call appends another complete function.
   */
  public void addRequest(String eventName, String url, String containerId, String condition, boolean isPopupRequest) {
    getScriptCode().addFunctionsScript("function doRequest" + getId() + "(cn) {");
    getScriptCode().addFunctionsScript("if(cn.request==null) {");
    getScriptCode().addFunctionsScript("cn.request = new RequestManager(cn);");
    
    // The guard is isValid(document), joined by && with the condition when there is one; without
    // the popup check only the condition is used, and with neither, no guard is written.
    if(isPopupRequest)
      getScriptCode().addFunctionsScript("if(cn.request.isValid(document)" + ((condition==null) ? "" : (" && " + condition)) + ") {");
    else if(condition!=null)
      getScriptCode().addFunctionsScript("if(" + condition + ") {");
    
    if(containerId!=null)
      getScriptCode().addFunctionsScript("cn.request.setHTMLContainer(document.getElementById('" + containerId + "'));");
    // A null url writes the bare script name URL, which must resolve where the function runs;
    // otherwise the url is quoted, e.g. a.jsp gives cn.request.send('a.jsp').
    getScriptCode().addFunctionsScript("cn.request.send(" + ((url==null) ? "URL" : ("'" + url + "'")) + ");");
    
    // This test must match the one that opened the guard, or the generated braces do not balance;
    // a failing guard clears cn.request so a later call can start again.
    if(isPopupRequest || condition!=null) {
      getScriptCode().addFunctionsScript("} else {");
      getScriptCode().addFunctionsScript("cn.request = null;");
      getScriptCode().addFunctionsScript("}");      
    }

    // Closes the outer cn.request==null test; its else branch runs while a previous request object
    // is still set.
    getScriptCode().addFunctionsScript("} else {");
    getScriptCode().addFunctionsScript("cn.request.message('Petici" + "ó" + "n en proceso, espere un momento...');");
    getScriptCode().addFunctionsScript("}");
    
    getScriptCode().addFunctionsScript("}");
  }  
  
  /**
   * Overloads without a condition default targetType to TargetType.Self, while those with a
   * condition pass null; isPopupRequest defaults to true wherever it is not given.
   */
  public void addFrameRequest(String eventName, String url)
  {
    addFrameRequest(eventName, url, null, TargetType.Self, true);
  }
  
  public void addFrameRequest(String eventName, String url, TargetType targetType)
  {
    addFrameRequest(eventName, url, null, targetType, true);
  }  
  
  public void addFrameRequest(String eventName, String url, boolean isPopupRequest)
  {
    addFrameRequest(eventName, url, null, TargetType.Self, isPopupRequest);
  }  
  
  public void addFrameRequest(String eventName, String url, TargetType targetType, boolean isPopupRequest)
  {
    addFrameRequest(eventName, url, null, targetType, isPopupRequest);
  }
  
  public void addFrameRequest(String eventName, String url, String condition)
  {
    addFrameRequest(eventName, url, condition, null, true);
  }
  
  public void addFrameRequest(String eventName, String url, String condition, TargetType targetType)
  {
    addFrameRequest(eventName, url, condition, targetType, true);
  }
  
  public void addFrameRequest(String eventName, String url, String condition, boolean isPopupRequest)
  {
    addFrameRequest(eventName, url, condition, null, isPopupRequest);
  }  
  
  /**
   * Same shape as addRequest but navigates instead of sending; a null targetType omits the target
   * argument. A condition is applied with or without the popup check.
   */
  public void addFrameRequest(String eventName, String url, String condition, TargetType targetType, boolean isPopupRequest)
  {
    getScriptCode().addFunctionsScript("function doRequest" + getId() + "(cn) {");    
    getScriptCode().addFunctionsScript("if(cn.request==null) {");
    getScriptCode().addFunctionsScript("cn.request = new RequestManager(cn);");    
    
    String target = "";
    
    if(isPopupRequest)
      getScriptCode().addFunctionsScript("if(cn.request.isValid(document)" + ((condition==null) ? "" : (" && " + condition)) + ") {");    
    
    else if(condition!=null)
      getScriptCode().addFunctionsScript("if(" + condition + ") {");
    
    // The target becomes a second argument to navigateTo, written as ", " followed by
    // targetType.getValue(); with a null targetType only the URL argument is written.
    getScriptCode().addFunctionsScript("navigateTo(cn.request.getURLWithParameters(" + ((url==null) ? "URL" : ("'" + url + "'")) + ")" + (targetType==null ? target : (", " + targetType.getValue())) + ");");
    
    if(isPopupRequest || condition!=null) {
      getScriptCode().addFunctionsScript("} else {");
      getScriptCode().addFunctionsScript("cn.request = null;");
      getScriptCode().addFunctionsScript("}");      
    }    
    
    getScriptCode().addFunctionsScript("} else {");
    getScriptCode().addFunctionsScript("cn.request.message('Petici" + "ó" + "n en proceso, espere un momento...');");
    getScriptCode().addFunctionsScript("}");
    
    getScriptCode().addFunctionsScript("}");
  }
  
  /**
   * With a null url the generated function takes URL as a second parameter, so the address is
   * supplied when the function is called.
   */
  public void addDrillDownRequest() {
    addDrillDownRequest(null, null, null, true);
  }
  
  public void addDrillDownRequest(String eventName, String url) {
    addDrillDownRequest(eventName, url, null, true);
  }
  
  public void addDrillDownRequest(String eventName, String url, boolean isPopupRequest) {
    addDrillDownRequest(eventName, url, null, isPopupRequest);
  }
  
  public void addDrillDownRequest(String eventName, String url, String condition) {
    addDrillDownRequest(eventName, url, condition, true);
  }
  
  /**
   * Appends a function doDrillDown<id> that loads the address into a full-size iframe laid over
   * the page. The absolutely positioned div container and the iframe are created once per cn and
   * then reused. Each new iframe takes top.drillDownzIndex as its z-index, which is then
   * incremented so later frames stack above earlier ones.
   */
  public void addDrillDownRequest(String eventName, String url, String condition, boolean isPopupRequest) {
    // The extra URL parameter is declared only when url is null, to match the bare URL name
    // written into the src assignment below.
    getScriptCode().addFunctionsScript("function doDrillDown" + getId() + "(cn" + (url == null ? ", URL" : "") + ") {");
    getScriptCode().addFunctionsScript("if(cn.request==null) {");
    getScriptCode().addFunctionsScript("if(cn.drillDownContainer==null) {");
    getScriptCode().addFunctionsScript("cn.drillDownContainer = addDiv(document, 'drilldown', '100%', '100%');");
    getScriptCode().addFunctionsScript("cn.drillDownContainer.style.left = '0px';");
    getScriptCode().addFunctionsScript("cn.drillDownContainer.style.top = '0px';");
    getScriptCode().addFunctionsScript("cn.drillDownContainer.style.position = 'absolute';");
    getScriptCode().addFunctionsScript("cn.drillDownContainer.style.zIndex = 1000;");
    getScriptCode().addFunctionsScript("window.document.body.appendChild(cn.drillDownContainer);");
    getScriptCode().addFunctionsScript("}");
    getScriptCode().addFunctionsScript("if(cn.drillDownFrame==null) {");
    getScriptCode().addFunctionsScript("cn.drillDownFrame = addIframe(document, 'drilldown', '100%', '100%');");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.style.position = 'absolute';");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.style.left = '0px';");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.style.top = '0px';");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.style.zIndex = top.drillDownzIndex;");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.control = cn;");
    getScriptCode().addFunctionsScript("top.drillDownzIndex++;");
    getScriptCode().addFunctionsScript("}");
    // The frame is appended on every call; appending a node that is already in the DOM moves it
    // rather than copying it.
    getScriptCode().addFunctionsScript("cn.drillDownContainer.appendChild(cn.drillDownFrame);");
    getScriptCode().addFunctionsScript("cn.request = new RequestManager(cn);");
    if(isPopupRequest)
      getScriptCode().addFunctionsScript("if(cn.request.isValid(document)" + ((condition==null) ? "" : (" && " + condition)) + ") {");
    else if(condition!=null)
      getScriptCode().addFunctionsScript("if(" + condition + ") {");
    getScriptCode().addFunctionsScript("cn.drillDownFrame.src = cn.request.getURLWithParameters(" + ((url == null) ? "URL" : "'" + url + "'") + ");");    
    // Unlike addRequest, a failing guard has no else branch here; cn.request is cleared on both
    // paths right after.
    if(isPopupRequest || condition!=null)
      getScriptCode().addFunctionsScript("}");    
    // Because cn.request is cleared before the function returns, the in-progress message appears
    // only when cn.request is non-null on entry.
    getScriptCode().addFunctionsScript("cn.request = null;");
    getScriptCode().addFunctionsScript("} else {");
    getScriptCode().addFunctionsScript("cn.request.message('Petici" + "ó" + "n en proceso, espere un momento...');");
    getScriptCode().addFunctionsScript("}");
    getScriptCode().addFunctionsScript("}");    
  }  
  
  public void setReference(HTMLTag reference) {
    this.reference = reference;
  }
  
  public HTMLTag getReference() {
    return reference;
  }
}
