/*
 * Binds photo feed entries into list rows and runs the actions each row offers. updateView fills a
 * cached PhotoHolder from a NewsItem. updateEditView then shows the edit and delete controls only
 * on rows whose user id equals the logged-in user's id. Tapping the match area opens PhotoActivity
 * for that match. Edit either opens AddReportPage or, when no authorization id is stored, hands
 * the item to the LoginListener. Delete runs DeleteTask, which removes the item from the shared
 * items list once the server returns a non-null response.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.api.PhotoSpottingApi;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.gui.activities.AddReportPage;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.LoginListener;
import com.mk.uaf.gui.activities.PhotoActivity;
import com.mk.uaf.gui.adapters.holders.PhotoHolder;
import com.mk.uaf.gui.fragments.PhotoFeedFragment;
import com.mk.uaf.gui.views.LazyImageView;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.StringUtils;

import java.util.ArrayList;

public class PhotoFeedAdapter extends BaseListAdapter<NewsItem> {
	private final Context context;
	/**
	 * May be null here, but editImage throws UnsupportedOperationException if it is still null
	 * when an edit is tried without an authorization id.
	 */
	private final LoginListener loginListener;
	Resources resources;

	public PhotoFeedAdapter(Context context, LoginListener loginListener) {
		// Starts with an empty list owned by the base adapter; updateView reads that same items
		// list by position and DeleteTask removes from it.
		super(R.layout.photofeed_list_item, new ArrayList<NewsItem>(), false);
		this.context = context;
		this.loginListener = loginListener;
		this.resources = context.getResources();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	protected void updateView(View view, final int position) {
		final NewsItem newsItem = items.get(position);
		// Rows are recycled, so the holder built on a view's first bind is kept in its tag and
		// reused, which avoids repeating the findViewById lookups.
		PhotoHolder holder = (PhotoHolder) view.getTag();
		if (holder == null) {
			holder = getPhotoHolder(view);
		}

		holder.setTitle(newsItem.getUserName());
		// A null or empty thumbnail gets the no_image drawable; setting it explicitly also
		// replaces any picture left in a recycled row.
		if (newsItem.getThumbnail() != null && !newsItem.getThumbnail().equals("")) {
			imageDownloader.download(newsItem.getThumbnail(), holder.getCoverView());
		} else {
			holder.getCoverView().setImageResource(R.drawable.no_image);
		}
		if (newsItem.getPubDate() != null) {
			holder.setDate(StringUtils.getSimpleDateString(newsItem.getPubDate()));
		} else {
			// Cleared rather than skipped, so a recycled row does not keep the previous item's
			// date.
			holder.setDate("");
		}
		holder.getMatch().setText(newsItem.getMatchTitle());

		updateEditView(holder,  newsItem);

		// The listener is replaced on every bind, so the closure holds this row's current NewsItem
		// and not the item the view showed before it was recycled.
		holder.getMatchContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openMatchPhoto(newsItem);
			}
		});
	}

	private void openMatchPhoto(NewsItem newsItem) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(PhotoFeedFragment.TYPE_EXTRA, GetPhotoFeedTask.PhotoFeedType.MATCH);
		intent.putExtra(PhotoFeedFragment.MATCH_ID_EXTRA , newsItem.getMatchId());
		intent.putExtra(PhotoFeedFragment.MATCH_TITLE_EXTRA , newsItem.getMatchTitle());
		context.startActivity(intent);
	}

	private void updateEditView(final PhotoHolder holder, final NewsItem newsItem) {
		// A null logged-in user id hides the controls. Otherwise they show only when the two user
		// ids are equal by equals.
		if(SharedOptions.getLoginData().getUserId() == null || !SharedOptions.getLoginData().getUserId().equals(newsItem.getUserId())) {
			holder.getEditContainer().setVisibility(View.GONE);
		}else {
			holder.getEditContainer().setVisibility(View.VISIBLE);
			holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteImage(newsItem, holder.getDeleteButton(), holder.getEditButton());
				}
			});
			holder.getEditButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editImage(newsItem);
				}
			});
		}
	}

	public void editImage(NewsItem newsItem) {
		// Authorization is checked again at click time, because visibility of the button was
		// decided from the user id alone.
		if(SharedOptions.getLoginData().getAuthorizationId()  == null) {
			if(loginListener !=null) {
				loginListener.startLogin(newsItem);
			} else {
				throw new UnsupportedOperationException("loginListener can not be null");
			}
		} else {
			final Intent editIntent = new Intent(context, AddReportPage.class);
			editIntent.putExtra(AddReportPage.ITEM_EXTRA, newsItem);
			// NEW_TASK lets startActivity work even when the context is not an Activity.
			editIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(editIntent);
		}
	}

	private void deleteImage(final NewsItem newsItem, final TextView deleteButton, final TextView editButton) {
		new DeleteTask(newsItem, deleteButton, editButton).execute();
	}

	/**
	 * Sends the delete request off the UI thread. It keeps the row's item and both buttons so it
	 * can re-enable them whatever the outcome.
	 */
	private class DeleteTask extends LoadTask<Void, String> {
		private final NewsItem newsItem;
		private final TextView deleteButton;
		private final TextView editButton;

		public DeleteTask(NewsItem newsItem, TextView deleteButton,  TextView editButton) {
			this.newsItem = newsItem;
			this.deleteButton = deleteButton;
			this.editButton = editButton;
		}

		@Override
		protected void onPreExecute() {
			// Both buttons are disabled before the request, so repeated taps cannot start a second
			// delete for the same item.
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... voids) {
			return new PhotoSpottingApi().deletePhoto(newsItem.getId());
		}

		@Override
		protected void onPostExecute(String response) {
			// Any non-null response counts as success and its content is not inspected. The item
			// is removed by object equality, and notifyDataSetChanged redraws the list without it.
			if(response != null) {
				items.remove(newsItem);
				notifyDataSetChanged();
			} else {
				FrontActivity.showToast(R.string.network_error);
			}
			// Re-enabled after both success and failure, so a failed delete can be tried again.
			deleteButton.setEnabled(true);
			editButton.setEnabled(true);
			super.onPostExecute(response);
		}
	}

	private PhotoHolder getPhotoHolder(final View view) {
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView match = (TextView) view.findViewById(R.id.photofeed_match_name);
		final TextView date = (TextView) view.findViewById(R.id.date);
		final TextView category = (TextView) view.findViewById(R.id.news_category);
		final LazyImageView cover = (LazyImageView) view.findViewById(R.id.cover);
		final View editContainer = view.findViewById(R.id.edit_container);
		final TextView deleteButton = (TextView) view.findViewById(R.id.delete_button);
		final TextView editButton = (TextView) view.findViewById(R.id.edit_button);
		final View matchContainer = view.findViewById(R.id.match_container);
		final PhotoHolder holder;
		holder = new PhotoHolder(title, date, match, category, cover, editContainer, deleteButton, editButton, matchContainer);
		// Stored as the tag, so updateView finds it on the next bind of this view.
		view.setTag(holder);
		return holder;
	}

}
