/*
 * Declares one callback that receives an int request type and an untyped message object.
 */
package com.velvimex.resourcelist.control.intf;

public interface CameraDetailCallback
{
    void detailCallback(int requestType,Object msg);
}
