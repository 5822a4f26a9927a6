/*
 * Fetches the user's library for the saved email each time the screen resumes and turns the result
 * into a summary line of text. The email is read from preferences once in onCreateView.
 * api_GetMusicPlayerList shows a blocking spinner and enqueues a Retrofit call, and its callbacks
 * fill modelArrayList and set txt_library_not. onPause closes the spinner, and callbacks that
 * arrive after the fragment has lost its activity are ignored. The scanner button opens only when
 * a network is reported.
 */
package com.bririfen.shemrockaudio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bririfen.shemrockaudio.ApiInterFcae.ApiClient;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiInterFcae;
import com.bririfen.shemrockaudio.ModelData.LibraryModel;
import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.activities.ZxingScanner;
import com.bririfen.shemrockaudio.audiobook.LibraryMusicList;
import com.bririfen.shemrockaudio.utils.CommonMethod;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*Opens the barcode scanner to add a book and shows how many
* books are in the user's library*/

public class AddBook extends Fragment {

    private AppCompatButton btn_addButton;
    private static final int BARCODE_SCANNER_RESULT = 102;
    private View view;
    private ProgressDialog mDialog;
    /**
     * Rebuilt on each 200 response, so its size is the count shown.
     */
    private ArrayList<LibraryModel> modelArrayList = new ArrayList<>();
    private SharedPreferences SaveUserDetails;
    private String emailId;
    private TextView txt_library_not;
    private String TAG = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_book, container, false);
        getUserDetails();
        initViewID();

        return view;
    }

    // Get the saved email from SharedPreferences
    private void getUserDetails() {
        SaveUserDetails = getActivity().getApplicationContext().getSharedPreferences("saveUserDetails", Context.MODE_PRIVATE);
        // With no saved email this is an empty string, which is still sent to the api.
        emailId = SaveUserDetails.getString("email_Id", "");
    }

    // Initialize view Id
    private void initViewID() {
        btn_addButton = view.findViewById(R.id.btn_add);
        txt_library_not = view.findViewById(R.id.txt_library_not);
        btn_addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity rather than for a result; returning from the scanner
                // resumes this fragment, and onResume refetches the count.
                if (CommonMethod.isNetworkAvailable(getActivity())) {
                    Intent mIntent = new Intent(getActivity(), ZxingScanner.class);
                    getActivity().startActivity(mIntent);
                } else {
                    Toast.makeText(getContext(), "no internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Api for Fetching Library Music list from the api's
    private void api_GetMusicPlayerList(String email) {
        // Each call replaces mDialog, so the callbacks dismiss whichever dialog was created last.
        mProgrssDialog();
        Call<LibraryMusicList> mCallModel = ApiClient.getClient().create(ApiInterFcae.class)
                .getLibrayMusicData(email, "YOUR_API_HEADER_VALUE");
        // Retrofit runs the request off the main thread and delivers onResponse or onFailure on
        // it, so views can be touched there.
        mCallModel.enqueue(new Callback<LibraryMusicList>() {
            @Override
            public void onResponse(Call<LibraryMusicList> call, Response<LibraryMusicList> response) {
                // A screen left or turned meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                mDialog.dismiss();
                // An HTTP success whose body has code 200 fills the list, another code shows the
                // body's message, and an HTTP error shows the no-books text. A successful response
                // with a null body leaves the text unchanged.
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            // Cleared before refilling so that repeated resumes do not pile up
                            // duplicate entries.
                            modelArrayList.clear();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // Only the image, title, barcode and library id are copied into
                                // each model.
                                LibraryModel libraryModel = new LibraryModel();
                                libraryModel.setImageUrl(response.body().getData().get(i).getProductImage());
                                libraryModel.setBook_title(response.body().getData().get(i).getName());
                                libraryModel.setBarcode(response.body().getData().get(i).getBarcode());
                                libraryModel.setLibrary_id(response.body().getData().get(i).getLibraryId());
                                modelArrayList.add(libraryModel);
                            }

                            // For example, three entries give "There are 3 books in your library";
                            // an empty data list gives the no-books text.
                            if (modelArrayList.size() > 0){
                                txt_library_not.setText("There are " + modelArrayList.size() + " books in your library");
                            }
                            else {
                                txt_library_not.setText("There are no books in your library");
                            }

                            Log.e("isSuccessful", " 200 pr" + response.body());
                        } else {
                            Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            txt_library_not.setText("There are no books in your library");
                            Log.e("isSuccessful", "not 200 pr");
                        }
                    }
                } else {
                    txt_library_not.setText("There are no books in your library");
                    Log.e("isSuccessful", " fail pr");
                }
            }

            @Override
            public void onFailure(Call<LibraryMusicList> call, Throwable t) {
                // A screen left or turned meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Network and parsing errors end here and show the same text as an HTTP error.
                Log.e("failure", "fail" + t.getMessage());
                txt_library_not.setText("There are no books in your library");
                mDialog.dismiss();
            }
        });
    }

    // set ProgressView on API calls
    private void mProgrssDialog() {
        mDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("Loading.....");
        // Not cancelable, so the spinner stays until a callback or onPause closes it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    // Call Api's on Resume
    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return, including after the scanner closes.
        api_GetMusicPlayerList(emailId);
    }

    // The dialog of a pending request closes with the screen; onResume shows a new one.
    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null) {
            // Null only if onResume has never run.
            mDialog.dismiss();
        }
    }
}
