package com.sollevo.arxivlens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivlens.fragments.InfoFragment;
import com.sollevo.arxivlens.fragments.MenuFragment;
import com.sollevo.arxivlens.fragments.ScanFragment;

/**
 * Main activity
 *
 */
public class MainActivity extends AppCompatActivity {

    // Variables
    Toolbar myToolbar;
    ProgressBar progressBar;
    // Selects which options menu is inflated:
    // on true the thanks menu, on false the regular menu
    boolean mDonation;
    // ViewModel for background data
    private ArxivViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize view model
        viewModel = new ViewModelProvider(this).get(ArxivViewModel.class);
        // Progress bar
        progressBar=findViewById(R.id.progress_bar);
        // Our toolbar widget
        myToolbar=findViewById(R.id.toolbar);
        // The options menu built in onCreateOptionsMenu appears in this toolbar.
        setSupportActionBar(myToolbar);
        // When first create our application show our MenuFragment
        if(savedInstanceState==null){
            // Instantiate a new menu fragment
            Fragment fragment=new MenuFragment();
            // Skipped when the activity is recreated, because the fragment manager restores the
            // earlier fragments itself and a second add would stack a duplicate MenuFragment.
            FragmentManager fm= getSupportFragmentManager();
            // Add fragment
            fm.beginTransaction().replace(R.id.fragment_container,fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu with needed icons
        if(mDonation){
            // A change to mDonation shows only once the options menu is created again.
            getMenuInflater().inflate(R.menu.thanks_menu,menu);
        }else {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
        return true;
    }

    // Manage the click on menu options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        int itemId=item.getItemId();
        if(itemId==R.id.action_home){
            // Empty the back stack first so that no InfoFragment stays behind Home, and Back from
            // the fresh menu leaves the activity.
            clearBackStack();
            Fragment fragment=new MenuFragment();
            ft.replace(R.id.fragment_container,fragment).commit();
            return true;
        }
        if(itemId==R.id.action_share){
            showInfo(InfoFragment.INFO_SHARE);
            return true;
        }
        if(itemId==R.id.action_about){
            showInfo(InfoFragment.INFO_ABOUT);
            return true;
        }
        if(itemId==R.id.action_help){
            showInfo(InfoFragment.INFO_HELP);
            return true;
        }
        if(itemId==R.id.action_scan){
            // Opens the scan screen as the home menu's Scan tile does.
            ft.add(R.id.fragment_container,new ScanFragment()).addToBackStack("ScanFragment").commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Show an InfoFragment page
    private void showInfo(int infoId){
        FragmentManager fm=getSupportFragmentManager();
        Fragment fragment=InfoFragment.newInstance(infoId);
        // Add, not replace, keeps the current fragment underneath, so Back returns to it.
        fm.beginTransaction().add(R.id.fragment_container,fragment)
                .addToBackStack("InfoFragment").commit();
    }
    // Clear back stack
    private void clearBackStack(){
        FragmentManager fm=getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and each call
        // queues one pop.
        int end=fm.getBackStackEntryCount();
        for(int i=0;i<end;i++) {
            fm.popBackStack();
        }
    }

    // receiver class to communicate with service
    private class ResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast hides the bar; the intent's contents are not read.
            progressBar.setVisibility(View.GONE);
        }
    }
}
