package com.mk.uaf.gui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.mk.uaf.R;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.fragments.AddReportFragment;
import com.mk.uaf.gui.fragments.CreateNewReportFragment;

/**
 * Activity for add and submit new report
 * 
 */
public class AddReportPage extends BaseActionBarActivity {

	public static final String URI_EXTRA = AddReportPage.class.getName() + ".URI_EXTRA";
	
	public static final String ITEM_EXTRA = AddReportPage.class.getName() + ".ITEM_EXTRA";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStandardActionBar(getString(R.string.add_photo));
		setContentView(R.layout.fragment_page);
		dismissMenu();
		// URI_EXTRA wins over ITEM_EXTRA. With neither, the activity finishes and shows an error
		// without adding a fragment.
		AddReportFragment fragment = null;
		if(getIntent() != null && getIntent().hasExtra(URI_EXTRA)){
			Uri item = getIntent().getParcelableExtra(URI_EXTRA);
			fragment = new AddReportFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(AddReportFragment.URI_ITEM_KEY, item);
			fragment.setArguments(bundle);
		} else if (getIntent() != null && getIntent().hasExtra(ITEM_EXTRA)) {
			NewsItem item = (NewsItem) getIntent().getSerializableExtra(ITEM_EXTRA);
			fragment = new AddReportFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(AddReportFragment.NEWS_ITEM_KEY,
					item);
			fragment.setArguments(bundle);
		}else{
			finish();
			Toast.makeText(this, R.string.error_capture_image, Toast.LENGTH_LONG).show();
			return;
		}
		showAddFragment(fragment);
	}

	private void showTakePhoto() {
		CreateNewReportFragment createReportFragment = new CreateNewReportFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, createReportFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}

	/**
	 * replace removes any fragment already in the container. The transaction is not added to the
	 * back stack, so back leaves the activity.
	 */
	private void showAddFragment(AddReportFragment addReportFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, addReportFragment);
		fragmentTransaction.commit();
	}
}
