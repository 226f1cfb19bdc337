/*
 * Wraps a state as its numeric code, so StateType.Incorrect renders as <state>1</state> and
 * Correct as <state>0</state>.
 */
package com.caldedex.common.elements.xml;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.StateConstants;

public class XMLState extends XMLTag
  implements StateConstants
{
  public XMLState(StateConstants.StateType state)
  {
    super("state", null, null, state.getValue() + "");
  }
}
