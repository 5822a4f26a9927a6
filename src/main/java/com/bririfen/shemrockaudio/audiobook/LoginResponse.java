/*
 * An answer type that reads only the Status, Code and Message keys.
 */
package com.bririfen.shemrockaudio.audiobook;

public class LoginResponse extends ApiResponse {
}
