/*
 * Integer request and result codes; the request codes 1 and 2 are distinct bits.
 */
package com.velvimex.more.control;

public class MoreConstant {

	public static final int REQUEST_CODE_GOTO_LINESELECTIN = 1;

	public static final int REQUEST_CODE_GOTO_SETTING = 1 << 1;

	public static final int RESULT_CODE_LOGOUT = 1;

}
