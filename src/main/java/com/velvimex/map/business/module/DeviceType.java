/*
 * Declares an empty class with no fields or methods.
 */
package com.velvimex.map.business.module;

public class DeviceType {

}
