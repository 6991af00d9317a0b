/*
 * Holds comments in a TreeSet, so they stay sorted by CommentItem's natural order and equal
 * entries are dropped. Every change rebuilds an array snapshot that serves position lookups and
 * then notifies the list. getView fills a row with the author, avatar, date, like and dislike
 * counts, and the comment body. The like, dislike and reply taps are passed to the
 * CommentsItemClickListener. Loading of further pages is delegated to a NextRefreshableBuilder
 * that initRefreshable creates.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.CommentItem;
import com.mk.uaf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommentsAdapter extends BaseAdapter implements NextRefreshable {

    private final Context context;
    private TreeSet<CommentItem> items;
    private CommentsItemClickListener commentsItemClickListener;
    /**
     * A snapshot of items in set order, needed because a TreeSet has no index access; every change
     * to items must go through updateCache or positions go stale.
     */
    private CommentItem[] cache;
    private NextRefreshableBuilder builder;

    public CommentsAdapter(Context context) {
        this.context = context;
        this.items = new TreeSet<CommentItem>();
        // Running setItems with an empty list makes cache an empty array, so getCount and getItem
        // agree before any data arrives.
        setItems(new ArrayList<CommentItem>());
    }

    private void fillContent(LinearLayout linearLayout, final CommentItem commentItem) {
        // A recycled row still holds the previous comment's views, so they are removed before
        // rebuilding.
        linearLayout.removeAllViews();
        // A reply gets a quote-styled first line naming the parent, ahead of the comment's own
        // content.
        if (!StringUtils.isNullOrEmpty(commentItem.getParent())) {
            TextView tw = (TextView) LayoutInflater.from(context).inflate(R.layout.comments_content_quote, null);
            tw.setText(context.getString(R.string.reply_to) + " " + commentItem.getParent().toString());
            linearLayout.addView(tw);
        }
        List<CommentItem.Content> contentList = commentItem.getContentList();
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                CommentItem.Content item = contentList.get(i);
                switch (item.getContentType()) {
                    case QUOTE: {
                        TextView tw = (TextView) LayoutInflater.from(context).inflate(R.layout.comments_content_quote, null);
                        tw.setText(item.getContent().toString());
                        linearLayout.addView(tw);
                        break;
                    }
                    default: {
                        TextView tw = (TextView) LayoutInflater.from(context).inflate(R.layout.comments_content_text, null);
                        // Non-quote parts are read as HTML, and the movement method makes their
                        // links tappable.
                        tw.setText(Html.fromHtml(item.getContent().toString()));
                        tw.setMovementMethod(LinkMovementMethod.getInstance());
                        linearLayout.addView(tw);
                        break;
                    }
                }
            }
        }
    }

    public void addItems(List<CommentItem> items) {
        // The union is built in a separate set because setItems clears this.items before adding,
        // which would lose the current comments if they were passed in directly.
        Set<CommentItem> merged = new HashSet<CommentItem>(this.items);
        merged.addAll(items);
        setItems(merged);
    }

    public CommentsItemClickListener getCommentsItemClickListener() {
        return commentsItemClickListener;
    }

    public void setCommentsItemClickListener(CommentsItemClickListener commentsItemClickListener) {
        this.commentsItemClickListener = commentsItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentItem getItem(int position) {
        return cache[position];
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, not from its position.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(ApplicationController.getInstance().getContext())
                    .inflate(R.layout.comments_item, parent, false);
        }
        final CommentItem item = getItem(position);
        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        nameView.setText(item.getName());

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        ApplicationController.getInstance().getImageDownloader().download(item.getImageUrl(), imageView);

        TextView dateView = (TextView) itemView.findViewById(R.id.date);
        dateView.setText(StringUtils.getSimpleDateString(item.getDate()));

        TextView likeView = (TextView) itemView.findViewById(R.id.like_text);
        likeView.setText(Integer.toString(item.getLike()));
        // The listeners are set again on every bind, so a recycled row acts on the comment it now
        // shows.
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsItemClickListener.like(item.getId(), true);
            }
        });

        TextView dislikeView = (TextView) itemView.findViewById(R.id.dislike_text);
        dislikeView.setText(Integer.toString(item.getDislike()));
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsItemClickListener.like(item.getId(), false);
            }
        });
        View replyView = itemView.findViewById(R.id.reply);
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsItemClickListener.reply(item);
            }
        });
        fillContent((LinearLayout) itemView.findViewById(R.id.content), item);
        return itemView;
    }

    public TreeSet<CommentItem> getItems() {
        return items;
    }

    public void setItems(Collection<CommentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        updateCache();
    }

    @Override
    public void initRefreshable(ListView listView, RefreshListener listener) {
        builder = new NextRefreshableBuilder().build(context, listView, this, listener);
    }

    @Override
    public void stopLoading() {
        if (builder != null) {
            builder.stopLoading();
        }
    }

    @Override
    public ProgressBar getNextProgress() {
        return builder != null ? builder.getNextProgress() : null;
    }

    /**
     * Removing and re-adding puts the new version of an equal comment into the set; its place
     * still follows the set's natural ordering.
     */
    public void addFirstItem(CommentItem item) {
        items.remove(item);
        items.add(item);
        updateCache();
    }

    private void updateCache() {
        this.cache = items.toArray(new CommentItem[items.size()]);
        notifyDataSetChanged();
    }

    public interface CommentsItemClickListener {

        void like(String id, boolean isLike);

        void reply(CommentItem item);
    }
}
