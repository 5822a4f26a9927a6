/*
 * The scanner view is the whole content; onResume registers this activity as result handler and
 * starts the camera, and onPause stops it. handleResult sends the stored e-mail and the scanned
 * text to the server; on code 200 the activity finishes, and in every other case, a missing body
 * and a failed call included, it resumes the preview so another barcode can be scanned. Toasts
 * show the server's message or the failure's.
 */
package com.bririfen.shemrockaudio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bririfen.shemrockaudio.ApiInterFcae.ApiClient;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiInterFcae;
import com.bririfen.shemrockaudio.audiobook.SaveBarCodeInList;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scans a book's barcode and adds the book to the signed-in user's library on the server. The
 * library screens reload when they resume after it finishes.
 */
public class ZxingScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the camera starts, so the first decoded frame has a handler to go to.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground and reopened in
        // onResume.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String emailId = getSharedPreferences("saveUserDetails", MODE_PRIVATE).getString("email_Id", "");
        Call<SaveBarCodeInList> mCallModel = ApiClient.getClient().create(ApiInterFcae.class)
                .getSaveBarCodeOfBook(emailId, result.getText(), "1", "YOUR_API_HEADER_VALUE");
        mCallModel.enqueue(new Callback<SaveBarCodeInList>() {
            @Override
            public void onResponse(Call<SaveBarCodeInList> call, Response<SaveBarCodeInList> response) {
                SaveBarCodeInList body = response.body();
                if (body != null) {
                    Toast.makeText(ZxingScanner.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                    if (body.getCode() == 200) {
                        finish();
                        return;
                    }
                }
                // After handing over a result the view stops its preview and drops its handler;
                // resumeCameraPreview restarts it with this activity as handler so the next
                // barcode is delivered.
                mScannerView.resumeCameraPreview(ZxingScanner.this);
            }

            @Override
            public void onFailure(Call<SaveBarCodeInList> call, Throwable t) {
                Toast.makeText(ZxingScanner.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                mScannerView.resumeCameraPreview(ZxingScanner.this);
            }
        });
    }
}
