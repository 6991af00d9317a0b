/*
 * Hosts a PhotoFeedFragment in one container and titles the action bar from the feed type passed
 * in the intent; refresh reloads that fragment's feed.
 */
package com.mk.uaf.gui.activities;

import android.os.Bundle;

import com.mk.uaf.R;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.gui.fragments.PhotoFeedFragment;

public class PhotoActivity extends BaseActionBarActivity {

  private PhotoFeedFragment fragment;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // MY and MATCH feeds get their own titles; any other type, or no extra, leaves title null and
    // the default action bar is used.
    String title = null;
    if (getIntent() != null) {
      GetPhotoFeedTask.PhotoFeedType type = (GetPhotoFeedTask.PhotoFeedType) getIntent().getSerializableExtra(
          PhotoFeedFragment.TYPE_EXTRA);
      if (type == GetPhotoFeedTask.PhotoFeedType.MY) {
        title = getString(R.string.my_photo);
      } else if (type == GetPhotoFeedTask.PhotoFeedType.MATCH) {
        title = getString(R.string.match_title);
      }
    }
    if (title == null) {
      initStandardActionBar();
    } else {
      initStandardActionBar(title);
    }

    setContentView(R.layout.fragment_page);
    getSupportFragmentManager().beginTransaction()
                               .replace(R.id.fragment_container, fragment = new PhotoFeedFragment())
                               .commit();
  }

  @Override
  protected void refresh() {
    // Works on the fragment created in onCreate.
    fragment.update(true);
  }

}
