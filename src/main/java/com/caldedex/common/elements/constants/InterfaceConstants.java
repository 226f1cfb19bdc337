/*
 * Enumerates two database kinds, MySQL and SQL Server, with no extra data.
 */
package com.caldedex.common.elements.constants;

public abstract interface InterfaceConstants
{
  public static enum InterfaceType
  {
    MySQL, SQLServer;
  }
}
