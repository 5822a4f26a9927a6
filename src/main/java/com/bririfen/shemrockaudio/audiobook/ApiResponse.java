package com.bririfen.shemrockaudio.audiobook;

import com.google.gson.annotations.SerializedName;

/**
 * What every answer of the server carries: Status, Code (200 on success) and Message.
 */
public class ApiResponse {

    @SerializedName("Status")
    private boolean status;
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;

    public boolean getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
