/*
 * Contact form for name, email, mobile number and comment. On a tap, checkValidation copies all
 * four fields into member fields and checks them in order, stopping at the first problem. Only
 * then, and only when a network is reported, the keyboard is hidden and the values are posted
 * through Retrofit. A 200 code in the body shows the server message and swaps the hosting activity
 * for MainActivity; any other code shows the message and keeps the form. A non-cancelable spinner
 * covers the request, and callbacks after the fragment has lost its activity are ignored.
 */
package com.bririfen.shemrockaudio.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bririfen.shemrockaudio.ApiInterFcae.ApiClient;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiInterFcae;
import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.activities.MainActivity;
import com.bririfen.shemrockaudio.activities.SignUp;
import com.bririfen.shemrockaudio.audiobook.Contact_api;
import com.bririfen.shemrockaudio.utils.CommonMethod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contact_Us extends Fragment {

    private View view;
    private TextView sendBtn;
    /**
     * txt_address holds the email address; checkValidation reads it into email.
     */
    private EditText txt_name, txt_address, txt_mobileNo, txt_comment;
    private ProgressDialog mDialog;
    /**
     * These are set by checkValidation and read by the click handler, so validation must run
     * before api_Contact_us uses them.
     */
    private String name;
    private String email;
    private String mobileNo;
    private String comment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact__us, container, false);
        sendBtn = view.findViewById(R.id.tvSignUp);
        txt_name = view.findViewById(R.id.txt_name);
        txt_address = view.findViewById(R.id.txt_address);
        txt_mobileNo = view.findViewById(R.id.txt_mobileNo);
        txt_comment = view.findViewById(R.id.txt_comment);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    if (CommonMethod.isNetworkAvailable(getActivity())) {
                        SignUp.hideSoftKeyboard(getActivity());
                        // Hiding the keyboard first keeps it from covering the spinner and the
                        // toast.
                        api_Contact_us(name, email, mobileNo, comment);
                    } else {
                        Toast.makeText(getContext(), "Check the internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    //    Api for Contact US
    private void api_Contact_us(String userName, String email, String mobileNo, String comment) {
        mProgrssDialog();
        // The api takes mobileNo before email, the reverse of this method's parameter order.
        Call<Contact_api> mCallModel = ApiClient.getClient().create(ApiInterFcae.class).
                getContact_us(userName, mobileNo, email, comment, "YOUR_API_HEADER_VALUE");
        mCallModel.enqueue(new Callback<Contact_api>() {
            @Override
            public void onResponse(Call<Contact_api> call, Response<Contact_api> response) {
                // A screen left or turned meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before any branch, so every outcome, including an HTTP error or a null
                // body, leaves the form usable again.
                mDialog.dismiss();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {

                            Log.e("isSuccessful", " 200 pr" + response.body());

                            Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), MainActivity.class));
                            // Closing the hosting activity means Back does not return to the form
                            // that was just sent.
                            getActivity().finish();

                        } else {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            Log.e("isSuccessful", "not 200 pr");
                        }
                    }
                } else {
                    // An HTTP error is only logged; the user sees the spinner close with no
                    // message.
                    Log.e("isSuccessful", " fail pr");
                }
            }

            @Override
            public void onFailure(Call<Contact_api> call, Throwable t) {
                // A screen left or turned meanwhile has no activity; its answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                Log.e("failure", "fail" + t.getMessage());
                // Network and parsing failures also give the user no message beyond the closed
                // spinner.
                mDialog.dismiss();
            }
        });
    }

    //    Set Progress Dialog
    private void mProgrssDialog() {
        mDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("Loading.....");
        // Not cancelable, so the form is blocked until a callback arrives.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Values are not trimmed, so a field of spaces passes the empty checks. Example: a filled name
     * with the email "abc" passes the first two checks and stops at the format check with
     * invalid_email_error.
     */
    private boolean checkValidation() {
        name = txt_name.getText().toString();
        email = txt_address.getText().toString();
        mobileNo = txt_mobileNo.getText().toString();
        comment = txt_comment.getText().toString();

        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.name_error));
            // Focus moves to the first failing field so that its error popup is shown.
            txt_name.requestFocus();
            return false;
        } else if (email.isEmpty()) {
            txt_address.setError(getString(R.string.email_error));
            return false;
        } else if (!CommonMethod.isValidEmaillId(email)) {
            txt_address.setError(getString(R.string.invalid_email_error));
            txt_address.requestFocus();
            return false;
        } else if (mobileNo.isEmpty()) {
            txt_mobileNo.setError(getString(R.string.mobile_error));
            txt_mobileNo.requestFocus();
            return false;
        } else if (comment.isEmpty()) {
            txt_comment.setError(getString(R.string.comment_error));
            txt_comment.requestFocus();
            return false;
        }
        return true;
    }
}
