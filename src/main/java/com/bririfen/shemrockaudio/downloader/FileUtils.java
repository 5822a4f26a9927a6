/*
 * Manages one folder per book under a books directory inside the app's internal files directory,
 * each named by the given folder name, such as a library id. getFileDir creates the books root and
 * the book folder as needed, and the create, list and delete helpers all go through it.
 * isBookAvailable creates only the root and checks for the book folder without creating it.
 * createBookDirWithLibID, fetchSongList and isBookAvailable give null or false for a null
 * activity.
 */
package com.bririfen.shemrockaudio.downloader;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {

    public static File createBookDirWithLibID(String folderName, Activity activity) {
        return getFileDir(folderName, activity);
    }

    public static ArrayList<String> fetchSongList(String folderName, Activity activity) {
        if (activity == null) {
            return null;
        }

        ArrayList<String> songList = null;
        // getFileDir creates the folder, so for a book never downloaded this yields an empty list
        // rather than null, unless mkdir fails.
        File libDirPath = getFileDir(folderName, activity);
        if (libDirPath.exists()) {
            songList = new ArrayList<String>();
            File[] files = libDirPath.listFiles();
            for (File file : files) {
                // Entries are absolute paths, in whatever order listFiles returns.
                songList.add(file.getAbsolutePath());
            }
        }
        return songList;
    }

    public static boolean isBookAvailable(String folderName, Activity activity) {

        if (activity == null) {
            return false;
        }
        String dirPath = activity.getFilesDir() + "/books/";
        File projDir = new File(dirPath);
        if (!projDir.exists())
            projDir.mkdir();

        // Only checked, not created, so asking about a book leaves no empty folder behind.
        File bookDir = new File(projDir, folderName);
        return bookDir.exists();
    }

    private static File getFileDir(String folderName, Activity activity) {
        if (activity == null) {
            return null;
        }

        String dirPath = activity.getFilesDir() + "/books/";
        File projDir = new File(dirPath);
        // A single mkdir is enough because the parent files directory already exists.
        if (!projDir.exists())
            projDir.mkdir();

        File bookDir = new File(projDir, folderName);
        if (!bookDir.exists())
            bookDir.mkdir();

        return bookDir;
    }

    /**
     * Files are deleted first because File.delete fails on a non-empty directory. Subfolders are
     * not recursed into, so a folder containing one makes this return false.
     */
    public static boolean deleteBook(String folderName, Activity activity) {
        File bookDir = getFileDir(folderName, activity);
        if (bookDir.exists() && bookDir.isDirectory()) {
            File[] list = bookDir.listFiles();
            for (File file : list) {
                file.delete();
            }
        }
        return bookDir.delete();
    }
}
