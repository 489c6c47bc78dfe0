/*
 * Shows one of three information pages (about, share or help) inside an HACInfo widget, picked by
 * an integer stored in the fragment's arguments. onCreate reads that id, onCreateView inflates the
 * layout and tells the widget whether the screen is in landscape, and onViewCreated fills two
 * lists, titles and contents, from string resources and hands both to the widget. The about and
 * share pages also give the widget a callback that launches an ACTION_SEND intent. The two lists
 * are read as pairs, so entry i of titles belongs with entry i of contents.
 */
package com.sollevo.arxivlens.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {
    /**
     * Key in the arguments Bundle that holds the page id; both newInstance and
     * MenuFragment.showHelp write the id under it.
     */
    public static final String INFO_ID = "INFO_ID";
    public static final int INFO_ABOUT = 1;
    public static final int INFO_SHARE = 2;
    public static final int INFO_HELP = 3;
    int INFO_SCAN = 4;
    HACInfo hacInfo;
    /**
     * Stays 0 when no arguments were set, and 0 matches none of the three page constants.
     */
    private int infoId;
    ScrollView scrollView;
    List<String> contents;
    List<String> titles;
    private int orientation;


    public InfoFragment() {
        // Required empty public constructor
    }

    /**
     * infoId should be INFO_ABOUT, INFO_SHARE or INFO_HELP. Any other value matches no branch in
     * onViewCreated, so both lists stay empty.
     */
    public static InfoFragment newInstance(int infoId) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt(INFO_ID, infoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor and
        // setArguments is never called; infoId then keeps its default of 0.
        if (getArguments() != null) {
            infoId = getArguments().getInt(INFO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        hacInfo = v.findViewById(R.id.hacinfo);
        scrollView = v.findViewById(R.id.scrollView);
        scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The orientation is read once, each time the view is built. Any value other than
        // portrait, including an undefined one, puts the widget in landscape mode.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            hacInfo.setLand(false);
            Log.d("Orr", "Portrait");
        } else {
            hacInfo.setLand(true);
            Log.d("Orr", "Landscape");
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are created fresh on every view creation, so a rebuilt view starts from empty
        // lists and never receives repeated entries.
        titles = new ArrayList<>();
        contents = new ArrayList<>();
        if (infoId == INFO_ABOUT) {
            hacInfo.setDonation(false);
            hacInfo.setAbout(true);
            titles.add(getString(R.string.about));
            contents.add(getString(R.string.about_content));
            // The widget calls this back from the about page. The intent carries a preset subject,
            // body and recipient for a mail app to fill in.
            hacInfo.setMailAuthor(new HACInfo.MailAuthor() {
                @Override
                public void mailAuthor() {
                    Intent mail = new Intent()
                            .setAction(Intent.ACTION_SEND)
                            .setType("text/html")
                            .putExtra(android.content.Intent.EXTRA_SUBJECT, "Write your subject")
                            .putExtra(Intent.EXTRA_TEXT, "Write something")
                            .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"author@mail.example"});
                    startActivity(mail);
                }
            });

        }

        // The ifs are independent, but the three constants differ, so at most one branch runs for
        // any infoId.
        if (infoId == INFO_SHARE) {
            hacInfo.setShare(true);
            titles.add(getString(R.string.share_this_app));
            contents.add(getString(R.string.share_content));
            // The widget calls this back from the share page. The shared text comes from a string
            // resource, so it can change without code changes.
            hacInfo.setShareApp(new HACInfo.ShareApp() {
                @Override
                public void shareApp() {
                    String sharedText = getString(R.string.msg_share_app_link);
                    Intent share_intent = new Intent()
                            .setAction(Intent.ACTION_SEND)
                            .setType("text/html")
                            .putExtra(android.content.Intent.EXTRA_SUBJECT, "New Awesome App ArXivLens")
                            .putExtra(android.content.Intent.EXTRA_TEXT, sharedText);
                    startActivity(share_intent);
                }
            });

        }

        // The help page adds three titles and three bodies in the same order. For example, index 1
        // pairs set_custom_search with custom_content.
        if (infoId == INFO_HELP) {
            hacInfo.setHelp(true);
            titles.add(getString(R.string.full_search));
            titles.add(getString(R.string.set_custom_search));
            titles.add(getString(R.string.history));
            contents.add(getString(R.string.search_content));
            contents.add(getString(R.string.custom_content));
            contents.add(getString(R.string.history_content));
        }

        // Both lists are passed even when empty, which is the case when infoId matched no branch.
        hacInfo.setTitle(titles);
        hacInfo.setContent(contents);

    }

}
