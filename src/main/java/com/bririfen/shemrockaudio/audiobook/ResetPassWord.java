/*
 * Holds no more than the Status, Code and Message every ApiResponse carries.
 */
package com.bririfen.shemrockaudio.audiobook;

public class ResetPassWord extends ApiResponse {
}
