/*
 * Callback contract that takes a status flag and returns a boxed Boolean.
 */
package com.bririfen.shemrockaudio.CallBackInterface;

public interface HidePlayNextAndForward {
    public Boolean mCallBackHide(boolean status);
}
