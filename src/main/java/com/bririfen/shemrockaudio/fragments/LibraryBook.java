/*
 * Shows the signed-in user's library of books in a list and lets each book be downloaded, deleted
 * or played. onCreate opens the local database, and onViewCreated wires the list, adapter and add
 * button and reads the stored email. onResume then loads the list: from the server when a network
 * is available, writing every returned book into the database tagged with that email, or otherwise
 * from the cached rows whose user id matches it. Row taps arrive through the adapter listener
 * methods, which either start a download through DownloaderUtils or open the player with the
 * book's local files; the download callbacks redraw the affected row.
 */
package com.bririfen.shemrockaudio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bririfen.shemrockaudio.Adapters.LibraryAdapter;
import com.bririfen.shemrockaudio.DataBase.DatabaseHandler;
import com.bririfen.shemrockaudio.ModelData.LibraryModel;
import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.activities.PlayerMusicActivity;
import com.bririfen.shemrockaudio.activities.ZxingScanner;
import com.bririfen.shemrockaudio.downloader.DownloaderListener;
import com.bririfen.shemrockaudio.downloader.DownloaderUtils;
import com.bririfen.shemrockaudio.downloader.FileUtils;
import com.bririfen.shemrockaudio.utils.CommonMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own adapter rows, the add button and the downloader, so all three
 * report back into this one instance.
 */
public class LibraryBook extends Fragment implements LibraryAdapter.LibraryAdapterListener, View.OnClickListener, DownloaderListener {
    public static List<File> downloadedList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private AppCompatButton btnAdd;
    private LibraryAdapter mLibraryAdapter;
    /**
     * Book of the last tap or download request; startMusicPlayerActivity reads this field rather
     * than an argument, so it must be set before that method runs.
     */
    private LibraryModel mSelectedBook;
    private ProgressDialog mDialog;
    public DatabaseHandler db;
    private ArrayList<String> mDownloadSongList;
    private File f;
    private SharedPreferences SaveUserDetails;
    /**
     * Read from preferences in getUserDetails and used both as the request parameter and as the
     * filter on cached rows, so it has to be read before the first load in onResume.
     */
    private String emailId;
    private SharedPreferences checkUpdateValues;
    private boolean updateData;
    /**
     * Rows handed to the adapter; both the server parse and the offline filter clear it before
     * refilling it.
     */
    private ArrayList<LibraryModel> mBookLibList = new ArrayList<>();
    /**
     * Every cached row for all users as the database returns it; only the offline paths filter it
     * by email.
     */
    private ArrayList<LibraryModel> libraryModelArrayList = new ArrayList<>();


    public LibraryBook() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the lists and the database
        // handler survive and onCreate is not run again for it.
        setRetainInstance(true);
        // One handler serves both the cache writes after a fetch and the offline reads.
        db = new DatabaseHandler(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_library__book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before the adapter is attached; the email, read last, is still ready
        // before onResume starts the first load.
        initViewIdAndSetListener(view);
        setUpRecyclerView();
        getUserDetails();


    }

    /**
     * When online, the cached table is refilled from the server's answer. When offline, the list
     * is rebuilt only from cached rows.
     */
    private void isCheckInternetConnection() {
        if (CommonMethod.isNetworkAvailable(getActivity())) {
            getMusicPlayerList(emailId);
        } else {
            // The whole cached table is read and filtered here in Java, by email, rather than by
            // the database.
            libraryModelArrayList = db.getUserData();
            mBookLibList.clear();
            // looping through all rows and adding to list
            for (int i = 0; i < libraryModelArrayList.size(); i++) {
                // Example: with three cached rows of which two carry the stored email, the list
                // gets two entries.
                if (libraryModelArrayList.get(i).getUserId().equals(emailId)) {
                    // Only image, title, subtitle, barcode and library id are copied; the audio
                    // URL list and user id are not carried into the shown items.
                    LibraryModel libraryModel = new LibraryModel();
                    libraryModel.setImageUrl(libraryModelArrayList.get(i).getImageUrl());
                    libraryModel.setBook_title(libraryModelArrayList.get(i).getBook_title());
                    libraryModel.setBook_subTitle(libraryModelArrayList.get(i).getBook_subTitle());
                    libraryModel.setBarcode(libraryModelArrayList.get(i).getBarcode());
                    libraryModel.setLibrary_id(libraryModelArrayList.get(i).getLibrary_id());
                    mBookLibList.add(libraryModel);
                }
            }
            // With no matching rows the adapter is left as it was rather than emptied.
            if (mBookLibList.size() > 0) {
                mLibraryAdapter.addAll(mBookLibList);
                mLibraryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initViewIdAndSetListener(View mView) {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        btnAdd = mView.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
    }

    /**
     * setting up recycler view
     */
    private void setUpRecyclerView() {
        // Passing this fragment as listener routes row taps to onItemClick and
        // onDeleteOrDownloadItem.
        mLibraryAdapter = new LibraryAdapter(this, getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mLibraryAdapter);
    }

    private void getUserDetails() {
        // A missing key gives an empty email.
        SaveUserDetails = getActivity().getApplicationContext().getSharedPreferences("saveUserDetails", Context.MODE_PRIVATE);
        emailId = SaveUserDetails.getString("email_Id", "");


    }

    /**
     * Loads like isCheckInternetConnection, except that the server is asked only when the
     * updateData flag has been set to true in the checkUpdateValues preferences; otherwise the
     * cached rows are used.
     */
    private void saveSharedPrefCheck() {
        checkUpdateValues = getContext().getSharedPreferences("checkUpdateValues", Context.MODE_PRIVATE);
        updateData = checkUpdateValues.getBoolean("updateData", false);
        if (updateData == true) {
            getMusicPlayerList(emailId);
            checkUpdateValues = getContext().getSharedPreferences("checkUpdateValues", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = checkUpdateValues.edit();
            // reset the stored update flag
            mEditor.clear();
            // clear removes every key in the checkUpdateValues file, and the flag is then written
            // back as false; commit writes synchronously, so the next call already sees false.
            mEditor.putBoolean("updateData", false);
            mEditor.commit();
        } else {
            libraryModelArrayList = db.getUserData();
            mBookLibList.clear();
            // looping through all rows and adding to list
            for (int i = 0; i < libraryModelArrayList.size(); i++) {
                if (libraryModelArrayList.get(i).getUserId().equals(emailId)) {
                    LibraryModel libraryModel = new LibraryModel();
                    libraryModel.setImageUrl(libraryModelArrayList.get(i).getImageUrl());
                    libraryModel.setBook_title(libraryModelArrayList.get(i).getBook_title());
                    libraryModel.setBook_subTitle(libraryModelArrayList.get(i).getBook_subTitle());
                    libraryModel.setBarcode(libraryModelArrayList.get(i).getBarcode());
                    libraryModel.setLibrary_id(libraryModelArrayList.get(i).getLibrary_id());
                    mBookLibList.add(libraryModel);

                }
            }
            if (mBookLibList.size() > 0) {
                mLibraryAdapter.addAll(mBookLibList);
                mLibraryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getMusicPlayerList(String useremail) {
        // The dialog is not cancelable; it is dismissed in each response branch, in onError, or by
        // onPause.
        mProgrssDialog();
        AndroidNetworking.get("https://api.example/shemrock_audio_app/user/user_downloadbook")
                .addQueryParameter("useremail", useremail)
                .addHeaders("x-api-key", "YOUR_API_KEY")
                .setPriority(Priority.LOW)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    try {
                        boolean status = response.getBoolean("Status");
                        int code = response.getInt("Code");
                        // Both a true Status and a Code of 200 are needed; otherwise the server's
                        // Message is shown and the list and cache stay as they were.
                        if (status && code == 200) {
                            JSONArray jsonArray = response.getJSONArray("Data");
                            // Cleared first so repeated fetches replace the list and the cached
                            // rows instead of appending to them. A failed request keeps both.
                            mBookLibList.clear();
                            db.clearTable();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LibraryModel mSubModel = new LibraryModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                mSubModel.setImageUrl(jsonObject.getString("product_image"));
                                mSubModel.setBook_title(jsonObject.getString("name"));
                                mSubModel.setBook_subTitle(jsonObject.getString("description"));
                                mSubModel.setBarcode(jsonObject.getString("barcode"));
                                mSubModel.setLibrary_id(jsonObject.getString("library_id"));
                                // Tagging each row with the requesting email is what lets the
                                // offline path find it later.
                                mSubModel.setUserId(useremail);

                                // appMedia must be an array of strings; each entry is copied in
                                // order into the book's audio URL list.
                                JSONArray mediaArray = jsonObject.getJSONArray("appMedia");
                                ArrayList<String> urlList = new ArrayList<>();
                                for (int j = 0; j < mediaArray.length(); j++) {
                                    urlList.add(mediaArray.getString(j));
                                }
                                mSubModel.setAudioUrlList(urlList);
                                mBookLibList.add(mSubModel);
                                db.insertBook(mSubModel); // insert value in the data base
                            }
                            mDialog.dismiss();
                            // The adapter receives the rebuilt list only after every item has been
                            // parsed and cached.
                            mLibraryAdapter.addAll(mBookLibList);
                            mLibraryAdapter.notifyDataSetChanged();
                        } else {
                            mDialog.dismiss();
                            Toast.makeText(getContext(), response.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error after db.clearTable leaves in the cache only the rows
                        // inserted before it, and the adapter is not given the new list.
                        mDialog.dismiss();
                        // if the response can't be parsed, show the message sent by the server
                        try {
                            Toast.makeText(getContext(), response.getString("Message"), Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                } else {
                    mDialog.dismiss();
                    // A null response shows a fixed message instead of the server's.
                    Toast.makeText(getContext(), "no data for this user", Toast.LENGTH_SHORT).show();
                }
                Log.d("res", response.toString());
            }

            @Override
            public void onError(ANError error) {
                // A screen left meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                mDialog.dismiss();
                // Network or HTTP failures leave both the shown list and the cached table
                // untouched.
                Toast.makeText(getContext(), "no data for this user", Toast.LENGTH_SHORT).show();
                Log.d("res", "" + error);
            }
        });


    }

    private void mProgrssDialog() {
        // Each call builds a new dialog and overwrites mDialog, so every dismiss acts on the most
        // recent one.
        mDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("Loading.....");
        mDialog.setCancelable(false);
        mDialog.show();

    }

    /**
     * @param position   position of the book
     * @param mBookModel book model for which is pressed
     */
    @Override
    public void onItemClick(int position, LibraryModel mBookModel) {
        // Set before the branch because startMusicPlayerActivity reads the field.
        this.mSelectedBook = mBookModel;
        // A book not yet on the device is downloaded only when online; offline, the tap does
        // nothing.
        if (mBookModel != null && !FileUtils.isBookAvailable(mBookModel.getLibrary_id(), getActivity())) {
            if (CommonMethod.isNetworkAvailable(getActivity())) {
                DownloaderUtils.startDownload(position, mBookModel, this, getActivity());
            }
        } else {
            startMusicPlayerActivity(position);
        }
    }

    /**
     * downloading or deleting the book
     */
    @Override
    public void onDeleteOrDownloadItem(LibraryModel mBookModel, int position) {
        // Toggles the book's state: files on the device are deleted and the row redrawn only when
        // deletion succeeds; otherwise a download starts if online.
        if (FileUtils.isBookAvailable(mBookModel.getLibrary_id(), getActivity())) {
            boolean isOk = FileUtils.deleteBook(mBookModel.getLibrary_id(), getActivity());
            if (isOk) {
                mLibraryAdapter.notifyItemChanged(position);
            }
        } else {
            if (CommonMethod.isNetworkAvailable(getActivity())) {
                DownloaderUtils.startDownload(position, mBookModel, this, getActivity());
            }
            this.mSelectedBook = mBookModel;
        }
    }

    /**
     * start activity for playing audio
     * this method will call when user is selecting the book which is already downloaded
     */
    private void startMusicPlayerActivity(int position) {
        // Checks again that the files exist, then passes the title, image URL and the local file
        // list from FileUtils under the audio_title, imageUrl and audioList keys.
        if (FileUtils.isBookAvailable(mSelectedBook.getLibrary_id(), getActivity())) {
            Intent mIntent = new Intent(getActivity(), PlayerMusicActivity.class);
            mIntent.putExtra("audio_title", mSelectedBook.getBook_title());
            mIntent.putExtra("imageUrl", mSelectedBook.getImageUrl());
            ArrayList<String> mAudioList = FileUtils.fetchSongList(mSelectedBook.getLibrary_id(), getActivity());
            mIntent.putStringArrayListExtra("audioList", mAudioList);
            startActivity(mIntent);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // The scanner opens only when online; offline a toast is shown instead.
                if (CommonMethod.isNetworkAvailable(getActivity())) {
                    Intent n = new Intent(getActivity(), ZxingScanner.class);
                    getActivity().startActivity(n);
                } else {
                    Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();
                }


        }
    }

    @Override
    public void OnDownloadComplete(int position) {
        // Redrawing the row lets the adapter show the book's new on-device state; nothing happens
        // if the adapter was never created.
        if (mLibraryAdapter != null) {
            mLibraryAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadFail(String bookId, int position) {
        // The book's files from the failed attempt are deleted before its row is redrawn.
        FileUtils.deleteBook(bookId, getActivity());
        if (mLibraryAdapter != null) {
            mLibraryAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the scanner or player refreshes the list.
        // When online, each resume makes a new request, whose answer replaces the cached rows.
        isCheckInternetConnection();
    }

    // The dialog of a pending request closes with the screen; onResume shows a new one.
    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
