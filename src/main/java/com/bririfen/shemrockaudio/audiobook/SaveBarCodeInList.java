/*
 * The answer to getSaveBarCodeOfBook in ZxingScanner; Code 200 closes the scanner.
 */
package com.bririfen.shemrockaudio.audiobook;

public class SaveBarCodeInList extends ApiResponse {
}
