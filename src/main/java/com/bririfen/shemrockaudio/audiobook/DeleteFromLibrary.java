/*
 * A named answer type with nothing beyond ApiResponse's Status, Code and Message.
 */
package com.bririfen.shemrockaudio.audiobook;

public class DeleteFromLibrary extends ApiResponse {
}
