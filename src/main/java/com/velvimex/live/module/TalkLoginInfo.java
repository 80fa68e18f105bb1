/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.velvimex.live.module;

public class TalkLoginInfo {
}
