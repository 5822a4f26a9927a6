/*
 * Declares nothing; its instances expose only ApiResponse's getters for the common keys.
 */
package com.bririfen.shemrockaudio.audiobook;

public class MusicDetailPage extends ApiResponse {
}
