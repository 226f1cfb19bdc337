/*
 * Boolean flag tag: true renders as <show>true</show>, and false as <show>false</show>.
 */
package com.caldedex.common.elements.xml;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.StateConstants;

public class XMLShow extends XMLTag
  implements StateConstants
{
  public XMLShow(boolean show)
  {
    super("show", null, null, show ? "true" : "false");
  }
}
