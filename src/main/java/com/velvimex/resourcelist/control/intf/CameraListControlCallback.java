/*
 * Declares one callback that receives an int message code and one int argument.
 */
package com.velvimex.resourcelist.control.intf;

public interface CameraListControlCallback
{
    void cameraListControlCallbackMessage(int what, int arg1);
}
