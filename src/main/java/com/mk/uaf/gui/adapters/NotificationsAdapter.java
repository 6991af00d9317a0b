/*
 * Builds a flat list of notification messages grouped under match titles and draws both kinds of
 * row from one shared layout. updateItems reads notifications from the database and inserts a
 * title row whenever the match id differs from the previous message, so grouping depends on
 * messages of one match arriving next to each other. Title rows whose stored text is empty ask the
 * listener to load it, and message rows alternate their background by list position.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.NotificationMessage;
import com.mk.uaf.database.DatabaseController;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends BaseListAdapter<NotificationObj> {

    /**
     * getItemViewType returns the enum ordinal, so this count has to cover every
     * NotificationViewType value.
     */
    private static final int TYPE_COUNT = 2;
    private final Context context;
    private NotificationsAdapterListener listener;

    public NotificationsAdapter(Context context) {
        super(R.layout.notifications_item, new ArrayList<NotificationObj>(), true);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    protected void updateView(View layout, int position) {
        NotificationObj item = getItem(position);

        // holder
        Holder holder = (Holder) layout.getTag();
        // The holder is created the first time a layout is bound and then reused through its tag.
        if (holder == null) {
            holder = new Holder(layout);
            layout.setTag(holder);
        }

        // Both row kinds share one layout, so each branch shows its own section and hides the
        // other.
        if (getItemViewType(position) == NotificationObj.NotificationViewType.TITLE.ordinal()) {
            updateTitleView(holder, (MatchTitle) item.getContent());
        } else {
            // Odd positions get the light background; title rows count as positions too, so the
            // shading follows the list, not the message order.
            updateMessageView(holder, (NotificationMessage) item.getContent(), position % 2 != 0);
        }
    }

    private void updateTitleView(Holder holder, MatchTitle title) {
        holder.titleContent.setVisibility(View.VISIBLE);
        holder.messageContent.setVisibility(View.GONE);

        // NO_MATCH_ID marks the general title, which already has its text. An empty title for a real
        // match asks the listener to load it and shows blank meanwhile. Without a listener the
        // empty title is shown as it is.
        if (!title.getMatchId().equals(MatchTitle.NO_MATCH_ID) && TextUtils.isEmpty(title.getMatchTitle())
                && listener != null) {
            listener.loadTitle(title.getMatchId());
            holder.titleContent.setText("");
        } else {
            holder.titleContent.setText(title.getMatchTitle());
        }
    }

    public void setListener(NotificationsAdapterListener listener) {
        this.listener = listener;
    }

    private void updateMessageView(Holder holder, NotificationMessage item, boolean isLight) {
        holder.titleContent.setVisibility(View.GONE);
        holder.messageContent.setVisibility(View.VISIBLE);

        holder.title.setText(item.getTitle());
        holder.text.setText(item.getMessage());
        holder.time.setText(item.getTime());

        if (isLight) {
            holder.messageContent.setBackgroundColor(ApplicationController.getInstance().getContext().getResources().getColor(R.color.uaf_online_light_gray));
        } else {
            holder.messageContent.setBackgroundColor(ApplicationController.getInstance().getContext().getResources().getColor(R.color.uaf_main_background_grey));
        }
    }

    /**
     * Example: messages with match ids 7, 7, 3 become title 7, message, message, title 3, message.
     * The new list replaces the old one entirely.
     */
    public void updateItems() {
        List<NotificationMessage> notif = DatabaseController.getInstance().getNotifications();
        ArrayList<NotificationObj> items = new ArrayList<>();

        String previousMatchId = null;

        for (NotificationMessage notificationMessage : notif) {
            if (previousMatchId == null || !previousMatchId.equals(notificationMessage.getMatchId())) {
                items.add(createTitleObj(notificationMessage.getMatchId()));
            }
            previousMatchId = notificationMessage.getMatchId();
            items.add(createMessageObj(notificationMessage));
        }

        setItems(items);
    }

    private NotificationObj createMessageObj(NotificationMessage notificationMessage) {
        NotificationObj notificationObj = new NotificationObj(NotificationObj.NotificationViewType.MESSAGE);
        notificationObj.setContent(notificationMessage);
        return notificationObj;
    }

    /**
     * For a real match id the title comes from the database and may be empty, which makes
     * updateTitleView request it from the listener.
     */
    private NotificationObj createTitleObj(String matchId) {
        NotificationObj notificationObj = new NotificationObj(NotificationObj.NotificationViewType.TITLE);
        // A null match id maps to the NO_MATCH_ID title with the general notification text.
        if (matchId == null) {
            notificationObj.setContent(new MatchTitle(MatchTitle.NO_MATCH_ID, context.getString(R.string.base_notification_title)));
        } else {
            notificationObj.setContent(new MatchTitle(matchId, DatabaseController.getInstance().getMatchTitle(matchId)));
        }
        return notificationObj;
    }

    /**
     * Lets the owning screen fetch a missing match title; after it is stored, a fresh updateItems
     * shows it.
     */
    public interface NotificationsAdapterListener {
        void loadTitle(String matchId);
    }

    /**
     * Looks up every view once per layout so rebinding avoids repeated findViewById calls.
     */
    private class Holder {

        private final TextView titleContent;
        private final View messageContent;
        private final TextView title;
        private final TextView time;
        private final TextView text;
        private final ImageView image;

        public Holder(View layout) {
            titleContent = (TextView) layout.findViewById(R.id.title_content);
            messageContent = layout.findViewById(R.id.message_content);
            title = (TextView) layout.findViewById(R.id.title);
            time = (TextView) layout.findViewById(R.id.time);
            text = (TextView) layout.findViewById(R.id.text);
            image = (ImageView) layout.findViewById(R.id.image);
        }
    }
}
