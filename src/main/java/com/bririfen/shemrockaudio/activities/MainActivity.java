/*
 * Hosts the app's screens in one container: on first creation it adds the LibraryBook fragment,
 * and the options menu swaps in AddBook, Contact_Us or MusicPlayer, or starts the SignUp activity.
 * Each fragment swap is put on the back stack, so Back returns to the screen that was below it.
 */
package com.bririfen.shemrockaudio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.fragments.AddBook;
import com.bririfen.shemrockaudio.fragments.Contact_Us;
import com.bririfen.shemrockaudio.fragments.LibraryBook;
import com.bririfen.shemrockaudio.fragments.MusicPlayer;
import com.facebook.FacebookSdk;

/**
 * The start: shows the library, and opens the other screens from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised on every creation, before the layout is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        // After a rotation the fragment manager restores the current fragment itself; adding
        // LibraryBook again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new LibraryBook()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_book:
                showScreen(new AddBook());
                return true;
            case R.id.menu_contact_us:
                showScreen(new Contact_Us());
                return true;
            case R.id.menu_music_player:
                showScreen(new MusicPlayer());
                return true;
            case R.id.menu_sign_up:
                startActivity(new Intent(this, SignUp.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showScreen(Fragment fragment) {
        // replace keeps a single screen in the container, and addToBackStack(null) lets Back undo
        // exactly this swap.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
