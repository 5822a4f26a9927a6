package com.bririfen.shemrockaudio.web.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/*
 * load bitmap from server
 */
public class WebImageLoader {

	private Response callback;
	private static final String TAG = WebImageLoader.class.getSimpleName();

	/**
	 * With a null callback nothing is downloaded and the case is only logged; a null url is
	 * reported through the callback and no download starts.
	 */
	public WebImageLoader(String url, Response callback) {

		// check callback not be null
		if (callback == null) {
			Log.i(TAG, "No callback specified");
			return;
		}

		// check url not be null
		if (url == null) {
			callback.onError("Url must not be null");
			return;
		}

		// Set only after both checks pass, so Download always sees a non-null callback.
		this.callback = callback;

		// load bitmap
		new Download().execute(url);
	}

	private class Download extends AsyncTask<String, Void, Bitmap> {

		// The message of a failed download, reported once from onPostExecute.
		private String error;

		@Override
		protected Bitmap doInBackground(String... strings) {

			String url = strings[0];
			Log.i(TAG, "url: " + url);

			try {
				URLConnection connection = new URL(url).openConnection();
				InputStream inputStream = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				return bitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				error = e.getLocalizedMessage();
			} catch (IOException e) {
				e.printStackTrace();
				error = e.getLocalizedMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// A failed download reports its own message; a stream BitmapFactory cannot decode gives
			// null, reported as ERROR_NULL_RESPONSE.
			if (bitmap == null) {
				Log.i(TAG, "bitmap is null");
				callback.onError(error != null ? error : WebConstants.ERROR_NULL_RESPONSE);
				return;
			}

			callback.onSuccess(bitmap);
		}
	}

	/**
	 * Result of one image load; onSuccess always receives a non-null bitmap.
	 */
	public interface Response {
		void onSuccess(Bitmap bitmap);

		void onError(String error);
	}

}
