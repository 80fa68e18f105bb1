package com.velvimex.androidpn;

/**
 * Address of the XAPP (XMPP) server that the push leader assigns to this device.
 */
public class XappAddr {
    public String xappIP = "";
    public int xappPort = 0;
}
