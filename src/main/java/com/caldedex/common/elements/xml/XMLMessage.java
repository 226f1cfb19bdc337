/*
 * Tag named message whose inner text is the given string, for example <message>Saved</message>.
 */
package com.caldedex.common.elements.xml;

import com.caldedex.common.elements.XMLTag;

public class XMLMessage extends XMLTag
{
  public XMLMessage(String message)
  {
    super("message", null, null, message);
  }
}
