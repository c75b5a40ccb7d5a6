/*
 * Names looked up in the manager's server map, which is keyed by server Name.
 */
package com.mirerix.common.manager.connect;

public class ConnectKey
{
    public static String ASSET = "ASSET";
    public static String TRADE = "TRADE";
    public static String QUOTE = "QUOTE";
}
