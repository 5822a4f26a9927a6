/*
 * Declares no fields of its own; only the inherited Status, Code and Message.
 */
package com.bririfen.shemrockaudio.audiobook;

public class Contact_api extends ApiResponse {
}
