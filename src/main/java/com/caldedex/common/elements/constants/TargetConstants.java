package com.caldedex.common.elements.constants;

public abstract interface TargetConstants
{
  /**
   * The window a frame request navigates: the page itself, a new one, its parent or the top
   * window. The code goes to the page's navigateTo as is.
   */
  public static enum TargetType
  {
    Self(0), Blank(1), Parent(2), Top(3);

    private int type;

    private TargetType(int t) {
      this.type = t;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
