/*
 * The answer to getRegister in SignUp, read for its Code and Message.
 */
package com.bririfen.shemrockaudio.audiobook;

public class Register extends ApiResponse {
}
