/*
 * Shows a news item's header and its paged comment list, and lets the user post comments, replies
 * and likes. init inflates the layout, connects the adapter's refresh callback to fetchData, and
 * builds two loading listeners that share one progress view. setNewsItem must run before either
 * loading path, because both read newsItem's id. refresh loads page 0 and replaces the list, while
 * fetchData appends later pages using the nextPage and pageCount kept from each response.
 * addComment sends a post, or hands it to the login callback when the user is not signed in, and
 * addCommentToList prepends a successful post and clears the reply target.
 */
package com.mk.uaf.gui.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.api.Response;
import com.mk.uaf.data.CommentItem;
import com.mk.uaf.data.CommentsData;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.AddCommentsTask;
import com.mk.uaf.data.tasks.CommentsTask;
import com.mk.uaf.data.tasks.LikeTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.adapters.CommentsAdapter;
import com.mk.uaf.gui.adapters.RefreshListener;
import com.mk.uaf.gui.fragments.NewsItemFragment;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.StringUtils;

import java.util.List;
import java.util.TreeSet;

public class CommentsView extends FrameLayout implements CommentsAdapter.CommentsItemClickListener {
    private static final String COMMENTS_DATA_KEY = "com.mk.uaf.gui.fragments.COMMENTS_DATA_KEY";
    private static final String COMMENTS_REPLY_KEY = "com.mk.uaf.gui.fragments.COMMENTS_REPLY_KEY";
    private CommentsAdapter commentsAdapter;
    private NewsItem newsItem;

    /**
     * True while a fetchData page request runs. That request's notifyStart and notifyStop set and
     * clear it under this view's monitor, so another refresh callback returns early instead of
     * loading the same page twice.
     */
    private boolean isStartFetchData;
    /**
     * Page number that fetchData asks for next. It stays 0 until a response has been handled, and
     * fetchData treats 0 as nothing to load yet.
     */
    private int nextPage = 0;
    private int pageCount = 0;
    /**
     * Total count reported by the server on the last refresh; it is -1 until then, and fetchData
     * leaves it unchanged.
     */
    private int commentsCount = -1;

    private TextView title;
    private TextView category;
    private TextView date;
    private ImageView cover;
    private EditText editText;
    private TextView sendButton;
    private View progress;

    /**
     * Comment being replied to. Null means the next post is top-level; otherwise its id is sent as
     * the parent id when the send button is clicked.
     */
    private CommentItem replyCommentItem = null;
    private ListView listView;

    private LoadingListener<CommentsData> listener;
    private LoadingListenerImpl<Response> addListener;
    private CommentsListener commentsListener;

    /**
     * Handles a refresh response by replacing the adapter's items and recording paging. For
     * example, pageNum 1 with pagesCount 3 gives nextPage 2 and pageCount 3, so fetchData may then
     * request pages 2 and 3.
     */
    private void updateComments(CommentsData commentsData) {
        commentsAdapter.setItems(commentsData.getCommentItems());
        nextPage = commentsData.getPageNum() + 1;
        pageCount = commentsData.getPagesCount();
        commentsCount = commentsData.getCount();
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates comments_container into this FrameLayout; every findViewById below depends on
        // it, so it has to come first.
        LayoutInflater.from(getContext()).inflate(R.layout.comments_container, this);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(null);
        commentsAdapter = new CommentsAdapter(getContext());
        // The adapter's refresh callback loads the next page, so newsItem must be set before the
        // list can trigger it.
        commentsAdapter.initRefreshable(listView, new RefreshListener() {
            @Override
            public void start() {
                fetchData(newsItem.getId());
            }
        });
        commentsAdapter.setCommentsItemClickListener(this);

        title = (TextView) findViewById(R.id.news_title);
        date = (TextView) findViewById(R.id.news_date);
        category = (TextView) findViewById(R.id.news_category);

        cover = (ImageView) findViewById(R.id.cover);

        editText = (EditText) findViewById(R.id.input);
        sendButton = (TextView) findViewById(R.id.send);
        initReply();
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment(editText.getText().toString(), newsItem.getId(), replyCommentItem != null ? replyCommentItem.getId() : null);
            }
        });

        progress = findViewById(R.id.progress_bar);
        progress.setVisibility(View.GONE);
        // On success the response replaces the whole list through updateComments; hasAndShowError
        // handles failures.
        listener = new LoadingListenerImpl<CommentsData>(progress) {
            @Override
            public void callback(CommentsData result) {
                if (!hasAndShowError(result)) {
                    updateComments(result);
                }
            }
        };
        addListener = new LoadingListenerImpl<Response>(progress) {
            @Override
            public void callback(final Response result) {
                // An AUTH_ERROR carries a Bundle in its content, which is passed to the login
                // callback; commentsListener must be set by then.
                if (!result.isSuccess() && result.getError() == Response.Error.AUTH_ERROR) {
                    commentsListener.login((Bundle) result.getContent());
                } else if (!hasAndShowError(result) && result.isSuccess()) {
                    addCommentToList((CommentItem) result.getContent());
                }

            }

            @Override
            public void notifyStart() {
                super.notifyStart();
                // Disables the input and the send button while the post request runs, so the same
                // text cannot be sent twice.
                lockAddComment(true);
            }

            @Override
            public void notifyStop() {
                super.notifyStop();
                lockAddComment(false);
            }
        };
    }

    private void lockAddComment(boolean locked) {
        editText.setEnabled(!locked);
        sendButton.setEnabled(!locked);
    }

    /**
     * Matches the reply bar to replyCommentItem, showing the target's name and simple date string
     * when one is set. The close icon clears the target and hides the bar.
     */
    private void initReply() {
        TextView replyTextView = (TextView) findViewById(R.id.reply_text);
        final View replyContainer = findViewById(R.id.reply_container);
        ImageView replyDelete = (ImageView) findViewById(R.id.close_icon);
        replyDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                replyCommentItem = null;
                replyContainer.setVisibility(View.GONE);
            }
        });

        if(replyCommentItem == null) {
            replyContainer.setVisibility(View.GONE);
        } else {
            String text = replyCommentItem.getName() + " " + StringUtils.getSimpleDateString(replyCommentItem.getDate());
            replyTextView.setText(text);
            replyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepends a posted comment without resetting the scroll. The first visible position and its
     * child's top offset are captured before the change and reapplied after it.
     */
    private void addCommentToList(CommentItem commentItem) {
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        commentsAdapter.addFirstItem(commentItem);

        listView.setSelectionFromTop(index, top);

        editText.setText("");
        replyCommentItem = null;
        initReply();
    }

    public void addComment(String comment, String newsId, String parentCommentId) {
        // Without an authorization id, the pending text, news id and parent id are packed into a
        // Bundle so the login callback can resume the post. If no listener is set, the task is
        // started anyway.
        if (SharedOptions.getLoginData().getAuthorizationId() == null && commentsListener != null) {
            Bundle bundle = new Bundle();

            bundle.putInt(NewsItemFragment.COMMENTS_TYPE, NewsItemFragment.ADD_COMMENT_TYPE);
            bundle.putString(NewsItemFragment.COMMENTS_TEXT, comment);
            bundle.putString(NewsItemFragment.COMMENTS_NEWS_ID, newsId);
            bundle.putString(NewsItemFragment.COMMENTS_REPLY_TO_ID, parentCommentId);

            commentsListener.login(bundle);
        } else {
            new AddCommentsTask(addListener, comment, newsId, parentCommentId).execute();
        }

    }

    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;

        if (newsItem.getTitle() != null) {
            // Of the HTML entities, only &quot; is decoded.
            title.setText(newsItem.getTitle().replaceAll("&quot;", "\""));
            date.setText(StringUtils.getPastDateString(getContext(), newsItem.getPubDate()));
            StringBuffer categories = new StringBuffer("");
            List<String> categoryItems = newsItem.getCategories();

            if (categoryItems != null) {
                // Joins the categories with a comma and a space, so Sport and Football give
                // "Sport, Football"; a null list yields an empty string.
                for (String categoryItem : newsItem.getCategories()) {
                    if (categories.length() != 0) {
                        categoryItem = ", " + categoryItem;
                    }
                    categories.append(categoryItem);
                }
            }

            category.setText(categories.toString());
        }

        // A null or empty thumbnail URL shows the no_image drawable instead of starting a
        // download.
        if (newsItem.getThumbnail() != null && !newsItem.getThumbnail().equals("")) {
            ApplicationController.getInstance().getImageDownloader().download(newsItem.getThumbnail(), cover);
        }else {
            cover.setImageResource(R.drawable.no_image);
        }

    }

    public void setCommentsListener(CommentsListener commentsListener) {
        this.commentsListener = commentsListener;
    }

    public void refresh(boolean force) {
        // refresh starts only while the progress view is hidden, and only if forced or the list is
        // empty. It always asks for page 0, and updateComments then replaces the list.
        if (progress.getVisibility() == View.GONE && (force || (commentsAdapter.getCount() == 0))) {
            new CommentsTask(listener, newsItem.getId(), 0).execute();
        }
    }

    @Override
    public void like(String id, boolean like) {
        new LikeTask(new LoadingListenerImpl<Response>(progress) {
            @Override
            public void callback(Response result) {
                if (!result.isSuccess() && result.getError() == Response.Error.AUTH_ERROR) {
                    commentsListener.login((Bundle) result.getContent());
                } else if (result != null) {
                    commentsAdapter.addFirstItem((CommentItem) result.getContent());
                }
            }
        }, id, like).execute();
    }

    @Override
    public void reply(CommentItem commentItem) {
        // Stores the target and redraws the reply bar, so the next send uses this comment's id as
        // the parent.
        this.replyCommentItem = commentItem;
        initReply();
    }

    void fetchData(String newsItemId) {
        synchronized (this) {
            // Guards against overlapping page loads. The flag is set only when the task's
            // notifyStart runs, not here.
            if (isStartFetchData) {
                return;
            }
        }
        // Pages after the last one that the server reported are not asked for.
        if (nextPage == 0 || nextPage > pageCount) {
            // A nextPage of 0 means no refresh response has arrived yet. For example, after
            // pageNum 2 of pagesCount 2, nextPage is 3, which exceeds pageCount, so the footer
            // progress is hidden.
            commentsAdapter.getNextProgress().setVisibility(View.GONE);
            return;
        }
        new CommentsTask(new LoadingListenerImpl<CommentsData>(commentsAdapter.getNextProgress()) {
            @Override
            public void notifyStart() {
                super.notifyStart();
                synchronized (CommentsView.this) {
                    isStartFetchData = true;
                }
            }

            @Override
            public void notifyStop() {
                super.notifyStop();
                synchronized (CommentsView.this) {
                    isStartFetchData = false;
                }
            }

            @Override
            public void callback(CommentsData result) {
                if (!hasAndShowError(result)) {
                    commentsAdapter.addItems(result.getCommentItems());
                    nextPage = result.getPageNum() + 1;
                    pageCount = result.getPagesCount();
                }
            }
        }, newsItemId, nextPage).execute();
    }

    public void restoreState(Bundle savedInstanceState) {
        // The paging counters are not saved, so on a newly built view nextPage stays 0 and
        // fetchData loads no further pages until a refresh response arrives.
        TreeSet<CommentItem> commentItems = (TreeSet<CommentItem>) savedInstanceState.getSerializable(COMMENTS_DATA_KEY);
        commentsAdapter.setItems(commentItems);
        replyCommentItem = (CommentItem) savedInstanceState.getSerializable(COMMENTS_REPLY_KEY);
        initReply();
    }

    public void onSaveInstanceState(final Bundle outState) {
        outState.putSerializable(COMMENTS_DATA_KEY, commentsAdapter.getItems());
        outState.putSerializable(COMMENTS_REPLY_KEY, replyCommentItem);
    }

    /**
     * Implemented by the host to start a login flow. The Bundle describes the action to resume;
     * addComment builds it, or it arrives in an AUTH_ERROR response.
     */
    public static interface CommentsListener {
        public void login(Bundle bundle);
    }
}
