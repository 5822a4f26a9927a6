/*
 * Adds no fields; Gson fills only the inherited Status, Code and Message.
 */
package com.bririfen.shemrockaudio.audiobook;

public class FaceBookLogin extends ApiResponse {
}
