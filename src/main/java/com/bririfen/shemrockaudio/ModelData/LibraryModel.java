/*
 * Holds one library book: display fields, barcode, price, owner and the database row id, plus an
 * optional list of audio URLs. DatabaseHandler stores and restores every field except appMedia and
 * audioUrlList, and toString prints only the image and the two titles.
 */
package com.bririfen.shemrockaudio.ModelData;

import java.util.ArrayList;

public class LibraryModel {

    private  String imageUrl;
    private  String book_title;
    /**
     * Saved to and read from the description column.
     */
    private  String book_subTitle;
    private  String price;
    private  String barcode;
    /**
     * Not written by DatabaseHandler, so it is null on models read back from the database.
     */
    private  String appMedia;
    /**
     * Filled from the useremail column when read from the database.
     */
    private  String userId;
    private  String library_id;
    /**
     * Not persisted; it stays null until setAudioUrlList is called.
     */
    private  ArrayList<String> audioUrlList;



    public ArrayList<String> getAudioUrlList() {
        return audioUrlList;
    }

    /**
     * Keeps the given list reference, so later changes made by the caller show through this model.
     */
    public void setAudioUrlList(ArrayList<String> audioUrlList) {
        this.audioUrlList = audioUrlList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppMedia() {
        return appMedia;
    }

    public void setAppMedia(String appMedia) {
        this.appMedia = appMedia;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getBook_subTitle() {
        return book_subTitle;
    }

    public void setBook_subTitle(String book_subTitle) {
        this.book_subTitle = book_subTitle;
    }
    @Override
    public String toString() {
        return "LibraryModel{" +
                "imageUrl='" + imageUrl + '\'' +
                ", book_title='" + book_title + '\'' +
                ", book_subTitle='" + book_subTitle + '\'' +
                '}';
    }

}
