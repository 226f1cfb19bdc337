package com.caldedex.common.elements.xml;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.StateConstants;

public class XMLStatus extends XMLTag
  implements StateConstants
{
  private StateConstants.StateType state;

  /**
   * Writes <status><message/><state/><show/></status>, the state as its numeric code.
   */
  public XMLStatus(String message, StateConstants.StateType state, boolean show)
  {
    super("status");
    this.state = state;

    super.add(new XMLMessage(message));
    super.add(new XMLState(state));
    super.add(new XMLShow(show));
  }

  public StateConstants.StateType getState()
  {
    return this.state;
  }
}
