/*
 * Public fields for two user IDs and a server IP and port.
 */
package com.velvimex.live.module;

public class TalkCallInfo {
  public String userID; 
  public String toUserID;
  public int servPort;
  public String servIP;
}
