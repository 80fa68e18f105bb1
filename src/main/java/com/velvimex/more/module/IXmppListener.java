package com.velvimex.more.module;

/**
 * Listener interface with a single disconnect method, onXmppDisConnected.
 */
public interface IXmppListener
{

	void onXmppDisConnected();
}
