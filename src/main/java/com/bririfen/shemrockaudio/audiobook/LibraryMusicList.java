/*
 * Gson maps the answer's Data array onto Datum entries; the tests take the first entry's library
 * id to address that book in delete calls and in its download folder.
 */
package com.bririfen.shemrockaudio.audiobook;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The books of a user's library, read from the same keys as LibraryBook parses.
 */
public class LibraryMusicList extends ApiResponse {

    /**
     * Stays null when an answer has no Data key, since Gson leaves absent fields unset.
     */
    @SerializedName("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One book entry; a getter returns null when its key is absent.
     */
    public static class Datum {
        @SerializedName("library_id")
        private String libraryId;
        @SerializedName("name")
        private String name;
        @SerializedName("barcode")
        private String barcode;
        @SerializedName("product_image")
        private String productImage;

        public String getLibraryId() {
            return libraryId;
        }

        public String getName() {
            return name;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getProductImage() {
            return productImage;
        }
    }
}
