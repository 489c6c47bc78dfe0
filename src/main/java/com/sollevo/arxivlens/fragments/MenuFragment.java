/*
 * Main menu screen with four HACViewSubject buttons: search, history, help and scan. onCreateView
 * binds the buttons, sets the shared toolbar's title and logo, tags each button with its subject
 * and loads a bold font from assets for the heading. onTouch turns a press into a selected look
 * and turns the release into a click. onClick then calls one of four methods, and each of them
 * adds a new fragment on top of the activity's fragment_container and records it on the back
 * stack. Touch listeners are attached once per view, while click listeners exist only between
 * onStart and onStop.
 */
package com.sollevo.arxivlens.fragments;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sollevo.arxivlens.ArxivViewModel;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACViewSubject;

public class MenuFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    HACViewSubject btnSearch;
    HACViewSubject btnHistory;
    HACViewSubject btnHelp;
    HACViewSubject btnScan;
    TextView title;
    /**
     * Obtained in onViewCreated with the activity as scope, so it is the same instance the other
     * fragments get.
     */
    private ArxivViewModel viewModel;

    public MenuFragment() {
        // Required empty public constructor
    }

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        btnSearch = v.findViewById(R.id.search);
        btnHelp = v.findViewById(R.id.help);
        btnHistory = v.findViewById(R.id.history);
        btnScan = v.findViewById(R.id.scan);
        title = v.findViewById(R.id.fragment_title);
        // The toolbar belongs to the host activity and is shared with other screens, which set
        // their own titles on it.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("ArXivLens");
        toolbar.setLogo(R.mipmap.ic_launcher);
        // subject ids understood by HACViewSubject
        btnSearch.setSubject(HACViewSubject.SEARCH);
        btnHistory.setSubject(HACViewSubject.HISTORY);
        btnHelp.setSubject(HACViewSubject.HELP);
        btnScan.setSubject(HACViewSubject.SCAN);
        AssetManager am = requireActivity().getAssets();
        // The font file is loaded from the app's assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(am, "Rubik-Bold.ttf");
        title.setTypeface(typeface);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity() rather than the fragment makes the ViewModel outlive this
        // fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(ArxivViewModel.class);
        btnSearch.setOnTouchListener(this);
        btnHistory.setOnTouchListener(this);
        btnHelp.setOnTouchListener(this);
        btnScan.setOnTouchListener(this);
    }

    /**
     * Click listeners are set on every start, because onStop clears them.
     */
    @Override
    public void onStart() {
        super.onStart();
        btnSearch.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but v is compared by identity with four distinct views, so at
        // most one show method runs.
        if (v == btnSearch) {
            showSearchMenu();
        }
        if (v == btnHistory) {
            showHistoryView();
        }
        if (v == btnHelp) {
            showHelp();
        }
        if (v == btnScan) {
            showScanView();
        }
    }

    private void showSearchMenu() {
        // Each tap builds a new fragment. add keeps this menu in the container underneath it, and
        // the back-stack entry means Back pops the transaction and shows the menu again.
        SearchFlavorFragment searchFlavorFragment = new SearchFlavorFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, searchFlavorFragment)
                .addToBackStack("SearchFlavorFragment")
                .commit();
    }

    private void showHistoryView() {
        HistoryFragment historyFragment = new HistoryFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, historyFragment)
                .addToBackStack("HistoryFragment")
                .commit();
    }

    private void showHelp() {
        // Builds the same arguments that InfoFragment.newInstance(INFO_HELP) would.
        InfoFragment infoFragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt(InfoFragment.INFO_ID, InfoFragment.INFO_HELP);
        infoFragment.setArguments(args);
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, infoFragment)
                .addToBackStack("InfoFragment")
                .commit();
    }

    private void showScanView() {
        ScanFragment scanFragment = new ScanFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, scanFragment)
                .addToBackStack("ScanFragment")
                .commit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL reaches this
        // listener. Because the listener consumes these events, the view's own click detection
        // does not run, and the performClick on UP is what leads to onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                v.setSelected(true);
                return true;
            }
            // A CANCEL only clears the selected look. An UP also clicks, wherever the finger is
            // lifted.
            case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                v.setSelected(false);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        }
        // Other actions, such as ACTION_MOVE, are left unconsumed.
        return false;
    }

    /**
     * Only click listeners are cleared here, and onStart sets them again; touch listeners stay
     * attached.
     */
    @Override
    public void onStop() {
        super.onStop();
        btnSearch.setOnClickListener(null);
        btnHistory.setOnClickListener(null);
        btnHelp.setOnClickListener(null);
        btnScan.setOnClickListener(null);
    }

}
