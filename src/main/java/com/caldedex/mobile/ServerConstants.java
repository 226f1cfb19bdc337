/*
 * Holds the endpoints of the seguimientos and ejecutivos web services as shared constants.
 */
package com.caldedex.mobile;

public class ServerConstants {

    public static final String GET_SEGUIMIENTOS= "http://192.168.2.15/ws/seguimientos";

    public static final String GET_EJECUTIVOS = "http://192.168.2.15/ws/ejecutivos";

}
