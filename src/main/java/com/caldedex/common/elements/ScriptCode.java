/*
 * Accumulates five separate buffers of JavaScript text: global variables, init, init-before,
 * common and function code. Each add method appends its text plus a newline, and each getter
 * returns the buffer as built so far.
 */
package com.caldedex.common.elements;

/** Guarda las diferentes secciones de un script en HTML.
 */

public class ScriptCode
{
  private String variables;
  private String initScript;
  private String initScriptBefore;
  private String commonScript;
  private String script;
  
  public ScriptCode()
  {
    variables = ""; 
    initScript = "";
    initScriptBefore = "";
    commonScript = "";
    script = "";
  }
  
  public void addCommonScript(String text)
  {
    commonScript += text + "\n";
  } 
  
  public void addGlobalVariable(String name, String value)
  {
    // The value is inserted verbatim, so a string must carry its own quotes: ("x", "'a'") gives
    // var x = 'a';.
    variables += "var " + name + " = " + value + ";\n";
  } 
  
  public void addFunctionsScript(String text)
  { 
    script += text + "\n";
  }
  
  public void addInitScript(String text)
  {
    initScript += text + "\n";
  } 
  
  public void addInitScriptBefore(String text)
  {
    initScriptBefore += text + "\n";
  } 
  
  public String getCommonScript()
  {
    return commonScript;
  }
  
  public String getGlobalVariables()
  {
    return variables;
  }
  
  public String getInitScript()
  {
    return initScript;
  } 
  
  public String getInitScriptBefore()
  {
    return initScriptBefore;
  }
  
  public String getScript()
  {
    return script;
  }  
}
