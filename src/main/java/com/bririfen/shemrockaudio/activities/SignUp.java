/*
 * The sign-up button runs checkValidation, which marks the first empty or malformed field; only
 * when all pass and a network is available does it hide the keyboard and call api_Register with
 * the four field texts. api_Register enqueues a Retrofit call whose callbacks run on the main
 * thread: code 200 stores the e-mail and replaces this screen with MainActivity, any other code
 * toasts the server's message, and a transport failure toasts the exception's message.
 */
package com.bririfen.shemrockaudio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bririfen.shemrockaudio.ApiInterFcae.ApiClient;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiInterFcae;
import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.audiobook.Register;
import com.bririfen.shemrockaudio.utils.CommonMethod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new user and keeps the e-mail as "email_Id" in "saveUserDetails", where the
 * library screens read it.
 */
public class SignUp extends AppCompatActivity {

    private EditText txt_firstName, txt_lastName, txt_email, txt_password;

    /**
     * Works for any activity; without a focused view there is no window token to hide the keyboard
     * from, so nothing happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        txt_firstName = (EditText) findViewById(R.id.txt_firstName);
        txt_lastName = (EditText) findViewById(R.id.txt_lastName);
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_password = (EditText) findViewById(R.id.txt_password);
        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    if (CommonMethod.isNetworkAvailable(SignUp.this)) {
                        hideSoftKeyboard(SignUp.this);
                        // The texts are read at the tap and sent as typed, without trimming.
                        api_Register(text(txt_firstName), text(txt_lastName), text(txt_email), text(txt_password));
                    } else {
                        Toast.makeText(SignUp.this, "Check the internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * email is final so the callback can store it once the answer arrives, without reading the
     * field again.
     */
    private void api_Register(String firstName, String lastName, final String email, String password) {
        Call<Register> mCallModel = ApiClient.getClient().create(ApiInterFcae.class)
                .getRegister(firstName, lastName, email, password, "YOUR_API_HEADER_VALUE");
        mCallModel.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                // Retrofit gives no body for an error HTTP status or an empty answer; such a
                // response is dropped with no toast and no navigation, leaving the user on the
                // form.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getCode() == 200) {
                    // commit writes synchronously, so the e-mail is stored before MainActivity
                    // starts and its library screen reads it.
                    getSharedPreferences("saveUserDetails", MODE_PRIVATE).edit().putString("email_Id", email).commit();
                    startActivity(new Intent(SignUp.this, MainActivity.class));
                    // Finishing removes the form, so Back from MainActivity does not lead to it.
                    finish();
                } else {
                    Toast.makeText(SignUp.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                Toast.makeText(SignUp.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }

    // stops at the first empty or invalid field and marks it, as Contact_Us does
    private boolean checkValidation() {
        // Example: first name Ann, last name empty and a malformed e-mail marks only the last
        // name; the e-mail is checked on a later tap.
        if (text(txt_firstName).isEmpty()) {
            return mark(txt_firstName, R.string.name_error);
        } else if (text(txt_lastName).isEmpty()) {
            return mark(txt_lastName, R.string.last_name_error);
        } else if (text(txt_email).isEmpty()) {
            // Emptiness is tested before format, so an empty e-mail gets email_error rather than
            // invalid_email_error.
            return mark(txt_email, R.string.email_error);
        } else if (!CommonMethod.isValidEmaillId(text(txt_email))) {
            return mark(txt_email, R.string.invalid_email_error);
        } else if (text(txt_password).isEmpty()) {
            return mark(txt_password, R.string.password_error);
        }
        return true;
    }

    /**
     * Returns false so each branch of checkValidation ends in one statement; requestFocus moves
     * the cursor to the marked field.
     */
    private boolean mark(EditText field, int error) {
        field.setError(getString(error));
        field.requestFocus();
        return false;
    }
}
