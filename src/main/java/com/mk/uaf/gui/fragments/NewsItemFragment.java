/*
 * Shows one news article. Its title and date come from the passed NewsItem. The full text, comment
 * count and up to two related articles come from a NewsReadItem, which GetItemTask fetches in the
 * background or saved state restores. NewsWebClient renders the article HTML in a WebView, fills
 * the related-news rows when the page finishes and restores a saved scroll fraction. It also opens
 * article links in a new details screen and sends other links through a browser prompt. A
 * CommentsView takes the place of the article and button bar, and back presses hide it first.
 * Comment and like actions that need a login go through LoginActivity and are replayed from its
 * result.
 */
package com.mk.uaf.gui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.model.NewsReadItem;
import com.mk.uaf.gui.activities.BackPressing;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.views.CommentsView;
import com.mk.uaf.interfaces.ProgressListener;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.StringUtils;
import com.mk.uaf.utils.Tag;

import java.util.List;

public class NewsItemFragment extends SherlockFragment implements BackPressing, CommentsView.CommentsListener {
    private static final String TAG = Tag.getTag(NewsItemFragment.class);

    /**
     * Public because the same key reads the NewsItem from the fragment arguments on first creation
     * and also stores it in saved state.
     */
    public static final String NEWS_SAVE_KEY = "com.mk.uaf.gui.fragments.NEWS_SAVE_KEY";
    private static final String NEWS_READ_SAVE_KEY = "com.mk.uaf.gui.fragments.NEWS_READ_SAVE_KEY";
    private static final String COMMENTS_VIEW_BUNDLE = "com.mk.uaf.gui.fragments.NewsItemFragment.COMMENTS_VIEW_BUNDLE";
    private static final String COMMENTS_VISIBLE_KEY = "com.mk.uaf.gui.fragments.COMMENTS_VISIBLE_KEY ";
    private static final String WEB_SCROLL_KEY = "com.mk.uaf.gui.fragments.WEB_SCROLL_KEY";
    /**
     * Values stored under COMMENTS_TYPE in the bundle given to login; onActivityResult replays a
     * like for 2 and a new comment for 1.
     */
    public static final int LIKE_COMMENT_TYPE = 2;
    public static final int ADD_COMMENT_TYPE = 1;
    /**
     * Keys of the login bundle, read back in onActivityResult from the result's LOGIN_DATA_BUNDLE
     * extra.
     */
    public static final String COMMENTS_TYPE = "com.mk.uaf.gui.fragments.COMMENTS_TYPE";
    public static final String COMMENTS_TEXT = "com.mk.uaf.gui.fragments.COMMENTS_TEXT";
    public static final String COMMENTS_NEWS_ID = "com.mk.uaf.gui.fragments.COMMENTS_NEWS_ID";
    public static final String COMMENTS_REPLY_TO_ID = "com.mk.uaf.gui.fragments.COMMENTS_REPLY_TO_ID";
    public static final String COMMENT_LIKE_ITEM_ID = "com.mk.uaf.gui.fragments.COMMENT_LIKE_ITEM_ID";
    public static final String COMMENT_LIKE = "com.mk.uaf.gui.fragments.COMMENT_LIKE";

    /**
     * Starts as the argument or saved NewsItem; updateUI replaces it with the loaded NewsReadItem,
     * so after loading both fields refer to the same object.
     */
    NewsItem item;
    /**
     * Null until the full article is loaded or restored; fillInfo uses that to choose between
     * fetching and redrawing.
     */
    NewsReadItem newsReadItem;
    View rootContainer;
    WebView fullTextWebView;
    View progressBar;
    /**
     * Set in onAttach and used as the context for intents, dialogs, toasts and date strings.
     */
    private Context activity;
    private View webContainer;
    private View buttonContainer;
    private CommentsView commentsView;
    private TextView commentsNumTextView;
    /**
     * Toggles progressBar around GetItemTask, so initViews must have bound progressBar before any
     * task starts.
     */
    private ProgressListener listener = new ProgressListener() {
        @Override
        public void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }
    };
    private static final int LOGIN_REQUEST_CODE = 100;
    /**
     * Only filled from saved state in onCreateView; the live state is read from commentsView's
     * visibility when saving.
     */
    private boolean isCommentsVisible = false;
    /**
     * Scroll fraction from saved state; a nonzero value makes onPageFinished scroll once, after
     * which it is reset to 0 so later reloads keep their position.
     */
    private float webOffset = 0.0f;
    /**
     * Milliseconds between page finish and restoring the scroll.
     */
    private static final long SCROLL_DELAY = 300L;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(NEWS_SAVE_KEY, item);
        outState.putSerializable(NEWS_READ_SAVE_KEY, newsReadItem);
        // Visibility and scroll are read from the views at save time, not from the fields, so they
        // match what is on screen.
        outState.putBoolean(COMMENTS_VISIBLE_KEY, commentsView.getVisibility() == View.VISIBLE);
        outState.putFloat(WEB_SCROLL_KEY, calculateProgression());
        // CommentsView writes its own entries into the same bundle; onCreateView hands it back
        // through restoreState.
        commentsView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Turns the container scroll, minus the container's top, into a fraction of the WebView
     * content height. Example: scrollY 600, top 100 and content height 1000 give (600 - 100) /
     * 1000 = 0.5. As float division, a content height of 0 yields an infinite or NaN result.
     */
    private float calculateProgression() {
        float positionTopView = webContainer.getTop();
        float contentHeight = fullTextWebView.getContentHeight();
        float currentScrollPosition = webContainer.getScrollY();
        return (currentScrollPosition - positionTopView) / contentHeight;
    }

    /**
     * Turns a stored fraction back into a scrollY, the reverse of calculateProgression. Example:
     * content height 1000, top 100 and an offset of 0.5 give 500, and the container scrolls to
     * 100 + 500 = 600.
     */
    private void moveWebToScroll(float scrollOffset) {
        float webviewsize = fullTextWebView.getContentHeight();
        float positionInWV = webviewsize * scrollOffset;
        int positionY = Math.round(webContainer.getTop() + positionInWV);
        webContainer.scrollTo(0, positionY);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored as a plain Context for later dialogs and intents.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootContainer = inflater.inflate(R.layout.news_item, null);

        // Saved state takes priority over arguments. After recreation the loaded NewsReadItem
        // returns too, so fillInfo can redraw without a network call.
        if (savedInstanceState != null) {
            item = (NewsItem) savedInstanceState.getSerializable(NEWS_SAVE_KEY);
            newsReadItem = (NewsReadItem) savedInstanceState.getSerializable(NEWS_READ_SAVE_KEY);
            isCommentsVisible = savedInstanceState.getBoolean(COMMENTS_VISIBLE_KEY, false);
            webOffset = savedInstanceState.getFloat(WEB_SCROLL_KEY, 0f);
        } else {
            // On first creation the arguments must hold the NewsItem under NEWS_SAVE_KEY.
            item = (NewsItem) getArguments().getSerializable(NEWS_SAVE_KEY);
        }

        // initViews must run first because fillInfo, updateUI and the progress listener use the
        // views it binds.
        initViews();
        fillInfo();

        if (savedInstanceState != null) {
            // Runs after initViews so commentsView exists to receive its saved state.
            commentsView.restoreState(savedInstanceState);
        }

        if (isCommentsVisible) {
            // showComments also refreshes the comment list.
            showComments();
        }
        return rootContainer;
    }

    /**
     * updateTitleView is called before the WebView lookup; this works because it only uses the
     * title and date views and commentsView, which is bound just above.
     */
    private void initViews() {
        commentsView = (CommentsView) rootContainer.findViewById(R.id.comments_container);
        commentsView.setCommentsListener(this);
        updateTitleView(item);
        fullTextWebView = (WebView) rootContainer.findViewById(R.id.fullText);
        fullTextWebView.setBackgroundColor(getResources().getColor(R.color.uaf_main_background_grey));
        progressBar = rootContainer.findViewById(R.id.progress_bar);
        final TextView commentsTextView = (TextView) rootContainer.findViewById(R.id.text_comments);
        // Both bottom labels go through bottomMenuClick, which chooses the action by view id.
        commentsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomMenuClick(commentsTextView);
            }
        });
        commentsNumTextView = (TextView) rootContainer.findViewById(R.id.comments_num);
        final TextView shareTextView = (TextView) rootContainer.findViewById(R.id.text_share);
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomMenuClick(shareTextView);
            }
        });
        webContainer = rootContainer.findViewById(R.id.web_view_container);
        buttonContainer = rootContainer.findViewById(R.id.button_container);
    }

    /**
     * Also hands the item to commentsView, so the comments follow the current item: first the
     * initial NewsItem, then the loaded NewsReadItem passed from updateUI. A null title or date
     * leaves that view's previous text.
     */
    private void updateTitleView(NewsItem item) {
        TextView title = (TextView) rootContainer.findViewById(R.id.title);
        TextView date = (TextView) rootContainer.findViewById(R.id.date);
        commentsView.setNewsItem(item);

        if (item.getTitle() != null) {
            title.setText(item.getTitle());
        }
        if (item.getPubDate() != null) {
            date.setText(StringUtils.getPastDateString(activity, item.getPubDate()));
        }
    }

    /**
     * Returns true only when it actually closed the comments; onBackPressed passes this on, so the
     * host knows whether the back press was consumed.
     */
    private boolean hideComments() {
        if (commentsView.getVisibility() == View.VISIBLE) {
            commentsView.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a loaded article it fetches by id, and the task calls updateUI on success. Otherwise
     * it redraws from the saved NewsReadItem.
     */
    private void fillInfo() {
        if (newsReadItem == null) {
            new GetItemTask(listener).execute(item.getId());
        } else {
            updateUI(newsReadItem);
        }
    }

    /**
     * A new NewsWebClient is set before loading, so that onPageFinished works with this readItem's
     * related news.
     */
    private void updateUI(NewsReadItem readItem) {
        newsReadItem = readItem;
        item = readItem;
        updateTitleView(readItem);
        fullTextWebView.setWebViewClient(new NewsWebClient(newsReadItem));
        // The full text is loaded from an HTML string, not a URL; link taps inside it reach
        // NewsWebClient.shouldOverrideUrlLoading.
        fullTextWebView.loadDataWithBaseURL("", newsReadItem.getFulltext(), "text/html", "UTF-8", "");
        commentsNumTextView.setText(String.valueOf(newsReadItem.getCommentsCount()));
    }

    public void bottomMenuClick(View view) {
        if (view.getId() == R.id.text_comments) {
            showComments();
        } else if (view.getId() == R.id.text_share) {
            // The subject is the title and the text is the link, or an empty string when the link
            // is null. A chooser is always shown.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getTitle());
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getLink() == null ? "" : item.getLink());
            shareIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, item.getThumbnail());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
    }

    /**
     * Each opening refreshes with refresh(false); the article and button bar are hidden so the
     * comments take their place.
     */
    private void showComments() {
        commentsView.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);
        commentsView.refresh(false);
        buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Fills one related-news row. &quot; in the title becomes a quote, and categories are joined
     * with ", ", so ["A","B","C"] gives "A, B, C" and a null list gives empty text. A null or
     * empty thumbnail shows the no_image placeholder. Tapping the row opens that article.
     */
    private void setMoreNews(View view, final NewsItem item) {
        TextView title = (TextView) view.findViewById(R.id.news_title);
        TextView date = (TextView) view.findViewById(R.id.news_date);
        TextView category = (TextView) view.findViewById(R.id.news_category);
        ImageView cover = (ImageView) view.findViewById(R.id.cover);

        title.setText(item.getTitle().replaceAll("&quot;", "\""));
        date.setText(StringUtils.getPastDateString(activity, item.getPubDate()));

        StringBuffer categories = new StringBuffer("");
        List<String> categoryItems = item.getCategories();

        if (categoryItems != null) {
            for (String categoryItem : item.getCategories()) {
                // The separator goes only before entries after the first, judged by whether
                // anything was appended yet.
                if (categories.length() != 0) {
                    categoryItem = ", " + categoryItem;
                }
                categories.append(categoryItem);
            }
        }
        category.setText(categories.toString());
        if (item.getThumbnail() != null && !item.getThumbnail().equals("")) {
            ApplicationController.getInstance().getImageDownloader().download(item.getThumbnail(), cover);
        } else {
            cover.setImageResource(R.drawable.no_image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(item);
            }
        });
    }

    /**
     * Starts NewsDetailsActivity with the item and the NEWS_ITEM type. Items built by getNewsItem
     * from a tapped link carry only their id.
     */
    private void openNews(NewsItem item) {
        Intent showDetailsFragment = new Intent(activity, NewsDetailsActivity.class);
        showDetailsFragment.putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA, item);
        showDetailsFragment.putExtra(NewsDetailsActivity.TYPE_EXTRA, SharedOptions.DETAILS_TYPE.NEWS_ITEM.toString());
        showDetailsFragment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(showDetailsFragment);
    }


    @Override
    public boolean onBackPressed() {
        return hideComments();
    }

    /**
     * Reloads whichever pane is visible: comments through refresh(true), or the article by
     * refetching it, which redraws through updateUI.
     */
    public void refresh() {
        if (commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refresh(true);
        } else {
            new GetItemTask(listener).execute(item.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result is handled. The bundle's COMMENTS_TYPE chooses between
        // replaying a new comment and a like; a missing bundle or any other type does nothing.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra(LoginActivity.LOGIN_DATA_BUNDLE);
            if (bundle != null && bundle.getInt(COMMENTS_TYPE) == ADD_COMMENT_TYPE) {
                commentsView.addComment(bundle.getString(COMMENTS_TEXT), bundle.getString(COMMENTS_NEWS_ID), bundle.getString(COMMENTS_REPLY_TO_ID));
            } else if (bundle != null && bundle.getInt(COMMENTS_TYPE) == LIKE_COMMENT_TYPE) {
                commentsView.like(bundle.getString(COMMENT_LIKE_ITEM_ID), bundle.getBoolean(COMMENT_LIKE));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by CommentsView through CommentsListener. The pending action's bundle travels as
     * LOGIN_DATA_BUNDLE so onActivityResult can read it back.
     */
    @Override
    public void login(Bundle bundleExtra) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setAction(LoginActivity.LOGIN_ACTION);
        intent.putExtra(LoginActivity.LOGIN_DATA_BUNDLE, bundleExtra);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Each instance keeps the NewsReadItem whose page it renders, so its related news matches that
     * page.
     */
    private class NewsWebClient extends WebViewClient {
        private final NewsReadItem readItem;

        NewsWebClient(NewsReadItem readItem) {
            this.readItem = readItem;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // activity is only ever set in onAttach; until then the whole method, super call
            // included, is skipped.
            if (activity != null) {
                // A non-empty list shows the block and its first item; the second row appears only
                // when there are at least two items. A null or empty list hides the block.
                if (readItem.getMoreNews() != null && readItem.getMoreNews().size() > 0) {
                    rootContainer.findViewById(R.id.read_more).setVisibility(View.VISIBLE);
                    View more1 = rootContainer.findViewById(R.id.readMore1);
                    setMoreNews(more1, readItem.getMoreNews().get(0));
                    View more2 = rootContainer.findViewById(R.id.readMore2);

                    if (readItem.getMoreNews().size() > 1) {
                        more2.setVisibility(View.VISIBLE);
                        setMoreNews(more2, readItem.getMoreNews().get(1));
                    } else {
                        more2.setVisibility(View.GONE);
                    }
                } else {
                    rootContainer.findViewById(R.id.read_more).setVisibility(View.GONE);
                }
                // The fraction is copied and cleared so it is applied only once. The scroll is
                // posted SCROLL_DELAY ms later, and moveWebToScroll reads the content height at
                // that moment.
                if (webOffset != 0.0f) {
                    final float scrollOffset = webOffset;
                    webOffset = 0.0f;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveWebToScroll(scrollOffset);
                        }
                    }, SCROLL_DELAY);
                }
                super.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogFile.d(TAG, "load url " + url);
            if (isNewsUrl(url)) {
                NewsItem newItem = getNewsItem(url);
                openNews(newItem);
            } else {
                openInBrowser(url);
            }
            return true;
        }
    }

    /**
     * Takes the id as the text between the last '/' and the last ".html", so a URL ending in
     * /news/12345.html yields id 12345. Returns null for URLs that isNewsUrl rejects. The new item
     * has only its id set.
     */
    public static NewsItem getNewsItem(String url) {
        if (!isNewsUrl(url)) {
            return null;
        }
        int start = url.lastIndexOf("/");
        int end = url.lastIndexOf(".html");
        String id = url.substring(start + 1, end);
        LogFile.d(TAG, "load url id" + id);

        NewsItem newItem = new NewsItem();
        newItem.setId(id);
        return newItem;
    }

    /**
     * Needs a non-null URL that contains the site's domain and ends in ".html", with a '/' before
     * that suffix. This keeps getNewsItem's substring in range; a URL ending in "/.html" gives an
     * empty id.
     */
    public static boolean isNewsUrl(String url) {
        int start;
        int end;
        boolean isUrlGood = url != null && url.contains("ua-football.com") && url.endsWith(".html");
        if (!isUrlGood) {
            return false;
        }
        start = url.lastIndexOf("/");
        end = url.lastIndexOf(".html");

        return start != -1 && end != -1 && start < end;
    }

    /**
     * Shows a confirmation naming the URL; cancel only closes the dialog.
     */
    private void openInBrowser(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.open_in_browser) + " " + url + "?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    BaseActionBarActivity.showToast(activity, R.string.cannot_open_link);
                }
            }
        }).setNegativeButton(R.string.cancel, null).create().show();

    }

    /**
     * Fetches the full article by id off the main thread, with progress shown from onPreExecute
     * until onPostExecute.
     */
    private class GetItemTask extends AsyncTask<String, Void, NewsReadItem> {
        ProgressListener listener;

        public GetItemTask(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.showProgress();
        }

        @Override
        protected NewsReadItem doInBackground(String... ids) {
            // Only the first id is used.
            return new UaFootballNewsApi().getItemById(ids[0]);
        }

        @Override
        protected void onPostExecute(NewsReadItem newsItem) {
            // Progress is hidden in every case. Results that arrive after detach are dropped, and
            // a null result means a network error toast.
            listener.hideProgress();
            if (!isDetached()) {
                if (newsItem == null) {
                    BaseActionBarActivity.showToast(activity, R.string.network_error);
                } else {
                    updateUI(newsItem);
                }
            }
        }
    }
}
