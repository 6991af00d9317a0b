/*
 * onCreateView reads the arguments, binds the views, and starts loading the match tags for the
 * picture's date. send takes the chosen match and the text and runs SendTask. SendTask uploads a
 * new file or edits the existing photo, depending on whether uri is set. Its listener finishes the
 * activity on success, starts a relogin on an auth error, and shows a network error otherwise.
 * After a successful relogin, onActivityResult sends the report again.
 */
package com.mk.uaf.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.api.PhotoSpottingApi;
import com.mk.uaf.api.Response;
import com.mk.uaf.data.MatchTag;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.utils.SharedOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends a new photo report, or the changes of the user's own photo. The arguments hold either the
 * Uri of a new picture under URI_ITEM_KEY or the photo to edit under NEWS_ITEM_KEY. The matches
 * offered are the server's match tags for the day of the picture.
 */
public class AddReportFragment extends SherlockFragment {
    public static final String URI_ITEM_KEY = "com.mk.uaf.gui.fragments.AddReportFragment.URI_ITEM_KEY";
    public static final String NEWS_ITEM_KEY = "com.mk.uaf.gui.fragments.AddReportFragment.NEWS_ITEM_KEY";
    /**
     * Ties the LoginActivity result back to onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 100;

    private View rootContainer;
    private View progressBar;
    private ImageView image;
    private EditText description;
    private Spinner matchSpinner;
    private View sendButton;
    /**
     * A file Uri of a new picture, or null when an existing photo is edited.
     */
    private Uri uri;
    private NewsItem item;
    /**
     * Starts empty so that send works before the tags arrive. Afterwards it holds the list whose
     * positions match the spinner entries.
     */
    private List<MatchTag> matchTags = new ArrayList<MatchTag>();
    private LoadingListenerImpl<Response> sendListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Which of uri and item is set decides the mode: fillInfo and SendTask take the edit path
        // whenever uri is null, and then they read item.
        uri = getArguments().getParcelable(URI_ITEM_KEY);
        item = (NewsItem) getArguments().getSerializable(NEWS_ITEM_KEY);
        rootContainer = inflater.inflate(R.layout.add_report_fragment, null);
        // initViews must run before fillInfo, because fillInfo writes into the views that
        // initViews looks up.
        initViews();
        fillInfo();
        return rootContainer;
    }

    private void initViews() {
        progressBar = rootContainer.findViewById(R.id.progress_bar);
        image = (ImageView) rootContainer.findViewById(R.id.report_image);
        description = (EditText) rootContainer.findViewById(R.id.report_description);
        matchSpinner = (Spinner) rootContainer.findViewById(R.id.report_match);
        sendButton = rootContainer.findViewById(R.id.report_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The send button stays disabled while a report is being sent.
        sendListener = new LoadingListenerImpl<Response>(progressBar) {
            @Override
            public void notifyStart() {
                super.notifyStart();
                sendButton.setEnabled(false);
            }

            @Override
            public void notifyStop() {
                super.notifyStop();
                sendButton.setEnabled(true);
            }

            @Override
            public void callback(Response result) {
                // A null result goes to the network error toast, like any failure other than an
                // auth error.
                if (result != null && result.isSuccess()) {
                    BaseActionBarActivity.showToast(getActivity(), uri != null ? R.string.report_sent : R.string.report_saved);
                    PhotoFeedFragment.setNeedUpdate();
                    getActivity().finish();
                } else if (result != null && result.getError() == Response.Error.AUTH_ERROR) {
                    login();
                } else {
                    BaseActionBarActivity.showToast(getActivity(), R.string.network_error);
                }
            }
        };
    }

    /**
     * A new picture is dated by its file, an edited photo by its publication date.
     */
    private void fillInfo() {
        Date date;
        if (uri != null) {
            image.setImageURI(uri);
            // If no file exists at the path, lastModified returns 0 and the date becomes the 1970
            // epoch.
            date = new Date(new File(uri.getPath()).lastModified());
        } else {
            ApplicationController.getInstance().getImageDownloader().download(item.getLink(), image);
            description.setText(item.getDescription());
            date = item.getPubDate();
        }
        // The tags arrive asynchronously; until then matchTags is empty, so a send carries no
        // match.
        new MatchTagsTask(new LoadingListenerImpl<List<MatchTag>>(progressBar) {
            @Override
            public void callback(List<MatchTag> result) {
                // The spinner is filled only when hasAndShowError reports no error for the result.
                if (!hasAndShowError(result)) {
                    setMatchTags(result);
                }
            }
        }).execute(date);
    }

    /**
     * An edited photo starts with its own match selected, when the list holds it.
     */
    private void setMatchTags(List<MatchTag> result) {
        matchTags = result;
        List<String> names = new ArrayList<String>();
        for (MatchTag matchTag : matchTags) {
            names.add(matchTag.getMatchName());
        }
        // The names are added in the same order as matchTags, so a spinner position indexes
        // matchTags directly in send.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        matchSpinner.setAdapter(adapter);
        if (item != null) {
            for (int i = 0; i < matchTags.size(); i++) {
                // The loop does not stop at the first hit, so if two tags share the id, the last
                // one is selected.
                if (matchTags.get(i).getMatchId().equals(item.getMatchId())) {
                    matchSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * With no match in the list, the match id is null and the server is sent no match.
     */
    private void send() {
        String matchId = null;
        int position = matchSpinner.getSelectedItemPosition();
        // The bounds check covers the -1 the spinner returns when nothing is selected, and a
        // spinner that is out of step with matchTags.
        if (position >= 0 && position < matchTags.size()) {
            matchId = matchTags.get(position).getMatchId();
        }
        // The text and match are read here, before the task starts, so doInBackground never
        // touches the views.
        new SendTask(sendListener, description.getText().toString(), matchId).execute();
    }

    private void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setAction(LoginActivity.RELOGIN_ACTION);
        // Starting it for a result brings control back to onActivityResult with
        // LOGIN_REQUEST_CODE.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the report is sent again.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            send();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Being static, it holds no reference to the fragment; it needs only the date passed to
     * execute.
     */
    private static class MatchTagsTask extends LoadTask<Date, List<MatchTag>> {

        public MatchTagsTask(LoadingListenerImpl<List<MatchTag>> listener) {
            super(listener);
        }

        @Override
        protected List<MatchTag> doInBackground(Date... params) {
            // Only the first date passed to execute is used.
            return new PhotoSpottingApi().getMatchTags(params[0]);
        }
    }

    /**
     * Uploads the new picture, or saves the changes of the edited photo.
     */
    private class SendTask extends LoadTask<Void, Response> {
        private final String description;
        private final String matchId;

        public SendTask(LoadingListenerImpl<Response> listener, String description, String matchId) {
            super(listener);
            this.description = description;
            this.matchId = matchId;
        }

        @Override
        protected Response doInBackground(Void... params) {
            // The user id is read when the task runs, so a send repeated after a relogin uses the
            // new login data.
            String userId = SharedOptions.getLoginData().getUserId();
            if (uri != null) {
                // Adding sends the file at the Uri's path; editing sends the existing photo id and
                // no file.
                return new PhotoSpottingApi().addPhotoData(uri.getPath(), userId, description, matchId);
            } else {
                return new PhotoSpottingApi().editPhotoData(userId, description, matchId, item.getPhotoId());
            }
        }
    }
}
