/*
 * Hosts a tabbed front screen in which action bar tabs and a ViewPager stay in step: picking a tab
 * moves the pager, and swiping the pager selects the tab. Both paths store the position through
 * SharedOptions, and the stored tab is selected again when the screen is next created. Intents
 * carrying one of two action strings route to a tab, and the notifications route also cancels a
 * notification and clears a stored count. Tapping the label of tab 0 offers a menu of news
 * sections. The home button returns to tab 0's first section.
 */
package com.mk.uaf.gui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.mk.uaf.R;
import com.mk.uaf.gcm.GcmActivity;
import com.mk.uaf.gcm.GcmIntentService;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.gui.fragments.MenuSelectDialog;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.network.NetworkUtil;
import com.mk.uaf.utils.Notifier;
import com.mk.uaf.utils.SharedOptions;

public class FrontActivity extends GcmActivity 
{

	TabsAdapter tabsAdapter;
	ViewPager viewPager;
	private ActionBar actionBar;
	/**
	 * Compared with TabsAdapter tab numbers in getSelection and with action bar tab positions in
	 * goToMainNews.
	 */
	private static final int MAIN_TAB_NUM = 0;
	/**
	 * Matched against the incoming intent's action in processIntent.
	 */
	public static final String PHOTO_FEED_ACTION = "com.mk.uaf.gui.activities.FrontActivity.PHOTOFEED_ACTION";
	public static final String ONLINE_ACTION = "com.mk.uaf.gui.activities.FrontActivity.ONLINE_ACTION";
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews(savedInstanceState);
		// When offline, the launching intent is never routed, so its notification is not cancelled
		// here. onNewIntent does not make this check.
		if (!NetworkUtil.isOnline()) 
		{
			Notifier.notifyNoInternet(this);
		} 
		else 
		{
			processIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		processIntent(intent);
	}

	private void processIntent(Intent intent) 
	{
		if (intent != null && intent.getAction() != null) 
		{
			if (intent.getAction().equals(PHOTO_FEED_ACTION)) 
			{
				goToPhoto();
			} 
			else 
				if (intent.getAction().equals(ONLINE_ACTION)) 
				{
					NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification id travels as an extra; if it is missing, id 0 is
					// cancelled.
					nMgr.cancel(intent.getIntExtra(GcmIntentService.MATCH_NOTIFICATION_EXTRA, 0));
					SharedOptions.clearNotifyMessagesCount();		  	            
					goToNotifications();
				}
		}
	}

	
	private void goToNotifications() 
	{
		// The tab number is stored first and then read back for selection. Selecting the
		// navigation item fires onTabSelected, which moves the pager.
		SharedOptions.setSelectedTabNum(TabsAdapter.NOTIFICATION_TAB);
		this.actionBar.setSelectedNavigationItem(SharedOptions.getSelectedTabNum());
	}

	/**
	 * Same store-then-select pattern as goToNotifications, for the online tab.
	 */
	private void goToOnline() 
	{
		SharedOptions.setSelectedTabNum(TabsAdapter.ONLINE_TAB);
		this.actionBar.setSelectedNavigationItem(SharedOptions.getSelectedTabNum());
	}

	private void initViews(Bundle savedInstanceState) 
	{
		this.viewPager = (ViewPager) findViewById(R.id.pager);
		this.tabsAdapter = new TabsAdapter(this);
		this.viewPager.setAdapter(this.tabsAdapter);
		// Runs after the adapter is attached, because its initial tab.select() moves the pager
		// through onTabSelected. The page listener is attached only after this, so that initial
		// move does not pass through it.
		initActionBar();
		this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// This does not loop back to the pager. Selecting a tab that is already selected
				// reaches onTabReselected, which does nothing.
				actionBar.setSelectedNavigationItem(position);
				SharedOptions.setSelectedTabNum(position);
			}
		});
	}

	private void initActionBar() 
	{
		ActionBar.TabListener tabListener = new ActionBar.TabListener() 
		{
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
			{

			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
			{
				int position = tab.getPosition();
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
			{
			}
		};


		actionBar = getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order is significant. The tab position is passed straight to the pager, so it follows
		// TabsAdapter's tab numbers.
		actionBar.addTab(actionBar.newTab().setCustomView(getCustomView(R.string.news, TabsAdapter.NEWS_TAB)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getCustomView(R.string.statistic, TabsAdapter.STATISTIC_TAB)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getCustomView(R.string.online, TabsAdapter.ONLINE_TAB)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getCustomView(R.string.notifications, TabsAdapter.NOTIFICATION_TAB)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setCustomView(getCustomView(R.string.photofeed, TabsAdapter.PHOTO_TAB)).setTabListener(tabListener));

		// The stored number must name one of the five tabs added above, or getTabAt has no tab to
		// return.
		ActionBar.Tab tab = actionBar.getTabAt(SharedOptions.getSelectedTabNum());
		tab.select();
	}

	private View getCustomView(int textId, final int tabNum) 
	{
		View view = getLayoutInflater().inflate(R.layout.main_tab_view, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(textId);
		// The label has its own click listener. After showing any menu, it therefore selects its
		// tab explicitly.
		textView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				tabsClicked(v, tabNum);
				ActionBar.Tab tab = FrontActivity.this.actionBar.getTabAt(tabNum);
				tab.select();
			}
		});
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp);
		return view;
	}

	public void tabsClicked(View view, int tabNum) 
	{
		// The result is null for every tab number except 0, so only that tab opens a menu.
		String[] selection = getSelection(tabNum);
		if (selection != null) 
		{
			final MenuSelectDialog menuSelectDialog = new MenuSelectDialog(this, view, selection);
			menuSelectDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// The clicked row's index becomes the news section index. For example, the
					// third row, "foreign", passes 2.
					FrontActivity.this.tabsAdapter.setNewsFragment(position);
					menuSelectDialog.dismiss();
				}
			});
			menuSelectDialog.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch (item.getItemId()) 
		{
		// The home button is handled here and never passed to the superclass.
		case android.R.id.home:
			goToMainNews();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private String[] getSelection(int tabNum) 
	{
		String[] selection = null;
		switch (tabNum) 
		{
		case MAIN_TAB_NUM:
			selection = new String[] { getString(R.string.main), getString(R.string.ukraine), getString(R.string.foreign), getString(R.string.all) };
			break;

		default:
			break;
		}
		return selection;
	}

	@Override
	protected void refresh() 
	{
		// The fragment currently shown is refreshed only if it implements Updateable. Other
		// fragments are left alone.
		Fragment fragment = tabsAdapter.getCurrentItem(viewPager, viewPager.getCurrentItem());
		if (fragment instanceof Updateable) 
		{
			((Updateable) fragment).update(true);
		}
	}

	protected void goToMainNews() 
	{
		boolean isMainNewsSelected = false;
		if (actionBar.getSelectedTab() != null) 
		{
			// Nothing changes only when tab 0 is already selected and the stored news section is
			// 0.
			if (actionBar.getSelectedTab().getPosition() == MAIN_TAB_NUM && SharedOptions.getTabMainNews() == 0) 
			{
				isMainNewsSelected = true;
			}
		}
		if (!isMainNewsSelected) 
		{
			// Every tab is scanned for position 0, which is selected, and its section is reset to
			// 0. For example, from tab 2, or from tab 0 showing section 3, home ends on tab 0 with
			// section 0.
			for (int i = 0; i < actionBar.getTabCount(); i++) 
			{
				ActionBar.Tab tab = actionBar.getTabAt(i);
				if (tab.getPosition() == MAIN_TAB_NUM) 
				{
					tab.select();
					tabsAdapter.setNewsFragment(0);
				}
			}
		}
	}
}
