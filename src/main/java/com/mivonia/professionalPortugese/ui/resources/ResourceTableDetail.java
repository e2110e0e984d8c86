/*
 * Shows one locally stored HTML table page in a WebView and wires its bottom-bar buttons for
 * about, forward, back, favorite and share. onCreateView reads the "mediaResponse" argument, which
 * is either a MediaResponse or a title string that comes with "topicId" and "url". From it the
 * method builds a relative path, loads that path from a fixed folder under the app's files
 * directory, and after each load runs a script that expands the anchored table and scrolls to it.
 * Taps on links are intercepted, and web links need confirmation before they open outside the app.
 * Favorites and shortcuts live in StorageUtil as parallel string lists that must stay
 * index-aligned, and onAttach has to find the toolbar title view before onCreateView and the other
 * title updates use it.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.analytics.AnalyticsUtils;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

/**
 * A framework Fragment that handles clicks for its own bottom-bar buttons; onClick tells them
 * apart by comparing the clicked view with each stored ImageView.
 */
public class ResourceTableDetail extends Fragment implements View.OnClickListener {
	/**
	 * Both are set at the start of onCreateView, and a failure there is only logged.
	 */
	private ProfessionalApplication mResTabDetApplication;
	private StorageUtil mResTabDetStore;
	private RelativeLayout mResTabDetBarLayout;
	private WebView mResTabDetWebView;
	/**
	 * The toolbar title view belongs to the host activity, not to this fragment's layout, so
	 * onAttach looks it up through the activity.
	 */
	private TextView mResTabDetTxt;
	/**
	 * Holds the toolbar text as it was when onAttach ran, before this fragment changed it;
	 * onDetach falls back to it when it restores the title.
	 */
	private String mResTabDetParentTitle = "";
	/**
	 * The title is parsed as HTML wherever it is shown; the URL holds the table anchor taken from
	 * the arguments.
	 */
	String mResTabDetTitle = "", mResTabDetUrl = "";
	/**
	 * Every table page resolves against this root folder, and shouldOverrideUrlLoading matches
	 * link URLs against its absolute path.
	 */
	private File mResTabDetFRoot;

	private ImageView mResTabDetIvLcAbout, mResTabDetIvBmNxt, mResTabDetIvBmPrevious, mResTabDetIvBmFav,
			mResTabDetIvBmShare;
	/**
	 * The three favorite lists share one index per entry (title, page path, category), so every
	 * add and every remove must touch all three at the same index.
	 */
	private List<String> mResTabDetFavResTopicList, mResTabDetFavResUrlList, mResTabDetFavResCategoryList;
	/**
	 * The four shortcut lists are index-aligned in the same way: topic title, URL, section name
	 * and chapter name.
	 */
	private List<String> mResTabDetShortcutTopicList, mResTabDetShortcutUrlList, mResTabDetShortcutSecList,
			mResTabDetShortcutChapList;
	/**
	 * True while the current title is in the in-memory favorite lists but has not yet been saved
	 * by this fragment's favorite button; onClick toggles on it.
	 */
	private boolean mResTabDetAdded = false;
	/**
	 * mResTabDetNxtFrag becomes "AboutHomeFragment" once the about button is used, which lets the
	 * next button reopen it. mResTabDetSectionId is the page path relative to the root, including
	 * any query and anchor.
	 */
	private String mResTabDetNxtFrag = "", mResTabDetSectionId = "";
	/**
	 * The anchor id split off the section id, used by javaScriptString when a finished URL
	 * contains "false".
	 */
	private String mTagString = "";

	@Override
	@SuppressLint({ "ObsoleteSdkInt", "SetJavaScriptEnabled" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_webview, container, false);

		// Both lookups go through getActivity(), which is valid here because onCreateView runs
		// while the fragment is attached.
		try {
			mResTabDetApplication = (ProfessionalApplication) getActivity().getApplication();
			mResTabDetStore = StorageUtil.getInstance(getActivity()
					.getApplicationContext());
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}

		// From API 10 upward, a permit-all thread policy stops StrictMode from flagging disk or
		// network work on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}

		mResTabDetWebView = view.findViewById(R.id.wvFcwWebVw);
		mResTabDetIvLcAbout = view.findViewById(R.id.mIvLcAbout);
		mResTabDetIvBmNxt = view.findViewById(R.id.mIvBmbNext);
		mResTabDetIvBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
		mResTabDetIvBmFav = view.findViewById(R.id.mIvBmbFavorite);
		mResTabDetIvBmShare = view.findViewById(R.id.mIvBmbShare);

		mResTabDetBarLayout = view.findViewById(R.id.pBarLayout);

		// JavaScript must be on, because onPageFinished loads javascript: URLs that expand the
		// table and scroll to it.
		mResTabDetWebView.getSettings().setJavaScriptEnabled(true);
		mResTabDetWebView.getSettings().setLoadWithOverviewMode(true);
		mResTabDetWebView.getSettings().setUseWideViewPort(true);

		mResTabDetWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mResTabDetWebView.setScrollbarFadingEnabled(true);
		mResTabDetWebView.getSettings().setBuiltInZoomControls(true);
		mResTabDetWebView.getSettings().setDisplayZoomControls(false);
		mResTabDetWebView.getSettings().setSupportZoom(true);
		mResTabDetWebView.getSettings().setLoadsImagesAutomatically(true);
		mResTabDetWebView.getSettings().setDomStorageEnabled(true);
		WebSettings webSetting = mResTabDetWebView.getSettings();
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Below API 19 the page is laid out as a single column. From 19 on, overview mode and wide
		// viewport are set again only if something turned them off after the calls above.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (!mResTabDetWebView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN))
				mResTabDetWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			if (!mResTabDetWebView.getSettings().getLoadWithOverviewMode())
				mResTabDetWebView.getSettings().setLoadWithOverviewMode(true);
			if (!mResTabDetWebView.getSettings().getUseWideViewPort())
				mResTabDetWebView.getSettings().setUseWideViewPort(true);
		}
		
		mResTabDetWebView.setWebChromeClient(new WebChromeClient());

		// The argument's runtime type picks the source; if it is neither type, title and section
		// id keep their empty defaults.
		String mTopicId = "";
		final Serializable ser = getArguments().getSerializable("mediaResponse");
		// Example: topicId "T1" and tableUrl "tab2" give the section id "T1.html#tab2".
		if (ser instanceof MediaResponse) {
			MediaResponse mediaResponse = (MediaResponse) ser;
			String medicalTopicUrl = mediaResponse.getTopicId();
			mResTabDetUrl = mediaResponse.getTableUrl();
			mResTabDetTitle = mediaResponse.getTitle();

			mResTabDetSectionId = medicalTopicUrl + ".html#" + mResTabDetUrl;
		} else if (ser instanceof String) {
			// Here the serializable is the title itself, and the "topicId" argument is used as the
			// path without change, so it may already carry an anchor.
			mTopicId = getArguments().getString("topicId");

			try {
				mResTabDetUrl = getArguments().getString("url");
			} catch (Exception e) {
				Log.w("EXCEPTION", e);
			}

			mResTabDetTitle = (String) ser;
			mResTabDetSectionId = mTopicId;
		}

		// Example: "T1.html#tab2" splits into page "T1.html" and anchor "tab2", which become
		// "T1.html?src=tables#tab2". Only the first two parts of the split are kept, so text after
		// a second '#' is dropped.
		if (mResTabDetSectionId != null && mResTabDetSectionId.contains("#")) {
			try {
				String pageName = mResTabDetSectionId.split("#")[0];
				mTagString = mResTabDetSectionId.split("#")[1];
				mResTabDetSectionId = pageName + "?src=tables#" + mTagString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mResTabDetFRoot = new File(ProfessionalApplication.getFilesDirectory(),
				"MSDProfessionalPT");
		String mFPath = new File(mResTabDetFRoot.getAbsolutePath(),
				mResTabDetSectionId).getAbsolutePath();

		try {
			mResTabDetWebView.loadUrl("file://" + mFPath);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
		// This needs mResTabDetTxt, which onAttach found before this method ran; the title goes
		// through Html.fromHtml so markup and entities render.
		mResTabDetTxt.setText(Html.fromHtml(mResTabDetTitle));

		// Analytics
		AnalyticsUtils.getInstance().postEvents(getActivity(),
				"Resources_View",
				AnalyticsUtils.getInstance().getTitle(mResTabDetTitle),
				"Table", "");

		// For Favorites
		mResTabDetFavResCategoryList = mResTabDetStore
				.getListString("resourceCategoryName_fav");
		// The three favorite lists are read fresh on each view creation, and the favorite icon
		// starts active only if the title is already stored.
		mResTabDetFavResTopicList = mResTabDetStore.getListString("resourceTopicName_fav");
		mResTabDetFavResUrlList = mResTabDetStore.getListString("resourceTopicUrl_fav");

		if (mResTabDetFavResTopicList.contains(mResTabDetTitle))
			mResTabDetIvBmFav.setImageResource(R.drawable.favoriteactive);
		else {
			// When the title is not yet a favorite it is added to the in-memory lists only;
			// nothing is saved until the favorite button is pressed, and mResTabDetAdded marks
			// this pending state.
			mResTabDetFavResTopicList.add(mResTabDetTitle);
			mResTabDetFavResUrlList.add(mResTabDetSectionId);
			mResTabDetFavResCategoryList.add(getString(R.string.tables));
			mResTabDetAdded = true;
		}
		mResTabDetWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar shows on every page start, and onPageFinished hides it again.
				mResTabDetBarLayout.setVisibility(View.VISIBLE);

				// The next button is visible only while the WebView has forward history.
				if (mResTabDetWebView.canGoForward())
					mResTabDetIvBmNxt.setVisibility(View.VISIBLE);
				else
					mResTabDetIvBmNxt.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// The root is rebuilt on each tap, but the prefix match below uses the field
				// mResTabDetFRoot; both point at the same folder.
				try {
					final File mFRoot = new File(ProfessionalApplication.getFilesDirectory(),
							"MSDProfessionalPT");
					final String mFRootPath = mFRoot.getAbsolutePath();

					// The substring test also matches https and any URL containing "http". With no
					// network nothing happens, and the tap is still consumed because the method
					// returns true.
					if (url.contains("http")) {
						boolean isAvailable = mResTabDetApplication.isNetworkAvailable();

						if (isAvailable) {
							// The dialog cannot be cancelled, so the user must choose; only
							// "proceed" hands the URL to an ACTION_VIEW intent.
							final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									getActivity())
									.setCancelable(false)
									.setMessage(R.string.proceed_outside_app)
									.setNegativeButton(
											R.string.noThanks,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(
											R.string.proceed,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent i = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(url));
													startActivity(i);
													dialog.dismiss();
												}
											});
							alertDialog.show();
						}
					} else if (url.contains("file://"
							+ mResTabDetFRoot.getAbsolutePath() + "/")) {
						String action = URLDecoder.decode(url.split("file://"
								+ mResTabDetFRoot.getAbsolutePath() + "/")[1],
								"UTF-8");
						try {
							// An anchored local link opens as a related topic. "abc.html#s1" gives
							// the file "abc.html" and the topicId "abc".
							if (action.contains("#")) {
								String fileName = action.split("#")[0];
								String topicId = fileName.replace(".html", "");
								File mFile = new File(mFRoot.getAbsolutePath(),
										fileName);
								// A link to a file that does not exist is silently ignored.
								if (!mFile.exists()) {
									return true;
								}

								TopicsFragment mtfragment = new TopicsFragment();
								Bundle tbundle = new Bundle();
								tbundle.putString("topicName", "");
								tbundle.putString("topicId", topicId);
								tbundle.putString("TableDetail",
										"ResourceTableDetail");

								mtfragment.setArguments(tbundle);

								// The fragment is added rather than replaced, so this fragment
								// stays underneath, and the "RelatedTopic" back-stack entry
								// returns to it.
								getFragmentManager()
										.beginTransaction()
										.add(R.id.container_fragment,
												mtfragment, "tableDetail")
										.addToBackStack("RelatedTopic")
										.commit();

							} else {
								// A link without an anchor loads in this same WebView if the file
								// exists.
								File mFile = new File(mFRoot.getAbsolutePath(),
										action);
								if (!mFile.exists()) {
									return true;
								}
								view.loadUrl("file:" + mFRootPath + "/"
										+ action);
							}
						} catch (Exception e) {
							Log.w("EXCEPTION", e);
						}
					} else {
						// Any other scheme loads in place.
						view.loadUrl(url);
					}
					if (mResTabDetWebView.canGoForward())
						mResTabDetIvBmNxt.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.w("EXCEPTION", e);
				}
				// Returning true on every path means the WebView never follows a link by itself;
				// each branch above decides.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This rechecks the forward history once loading ends, because
				// shouldOverrideUrlLoading only ever shows the next button and never hides it.
				if (mResTabDetWebView.canGoForward()) {
					mResTabDetIvBmNxt.setVisibility(View.VISIBLE);
				} else {
					mResTabDetIvBmNxt.setVisibility(View.GONE);
				}

				String js = "";
				// URLs containing "false" get the stored anchor injected through javaScriptString.
				// All other URLs get a script that reads the anchor from location.href after the
				// '#'.
				if (url.contains("false")) {
					String[] tagString = url.split("#");
					String normalUrl = tagString[0];

					js = normalUrl + "#" + mTagString;
					view.loadUrl(javaScriptString(mTagString));
				} else {
					// After 10 ms the script finds the element whose id is the anchor. If that
					// element is inside an FHead, GHead, HHead or EHead section, it expands the
					// enclosing section (the outer EHead when an FHead sits inside one). It then
					// clicks the element, turns its offset parent white, unbinds its click, hides
					// show-tab buttons and animates the scroll to 20 px above it, using the page's
					// $ functions.
					js = "javascript:(function() { var currentHref = location.href.split('#')[1];setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {if($('#'+currentHref).parents('section.FHead').length) {if($('#'+currentHref).parents('section.FHead').parents('section.EHead').length) {$('#'+currentHref).parents('section.FHead').parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()";
					view.loadUrl(js);
					js = "";
				}
				// Hides the progress bar that onPageStarted showed.
				if (mResTabDetBarLayout != null)
					if (mResTabDetBarLayout.getVisibility() == View.VISIBLE)
						mResTabDetBarLayout.setVisibility(View.GONE);

				// The base class gets js rather than the loaded URL, which is the rebuilt anchor
				// URL in the first branch and empty in the second.
				super.onPageFinished(view, js);
			}
		});

		// For Shortcuts
		mResTabDetShortcutTopicList = mResTabDetStore
				.getListString("medicalTopicName_shortcuts");
		// The shortcut lists are loaded so that removing a favorite can also remove the matching
		// shortcut by title.
		mResTabDetShortcutUrlList = mResTabDetStore
				.getListString("medicalTopicUrl_shortcuts");
		mResTabDetShortcutSecList = mResTabDetStore
				.getListString("medicalSectionName_shortcuts");
		mResTabDetShortcutChapList = mResTabDetStore
				.getListString("medicalChapterName_shortcuts");

		// All five buttons route to onClick.
		mResTabDetIvLcAbout.setOnClickListener(this);
		mResTabDetIvBmNxt.setOnClickListener(this);
		mResTabDetIvBmPrevious.setOnClickListener(this);
		mResTabDetIvBmFav.setOnClickListener(this);
		mResTabDetIvBmShare.setOnClickListener(this);

		return view;
	}

	/**
	 * This runs before onCreateView, so the toolbar view and the parent title are ready for the
	 * first setText there; a lookup failure is only printed.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			try {
				mResTabDetTxt = activity
						.findViewById(R.id.toolbartext);
				mResTabDetParentTitle = mResTabDetTxt.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the toolbar title when the fragment leaves. Which text wins depends on the
	 * AboutClicked flag, on the parent title captured in onAttach, on the "Home" storage string
	 * and on the arguments.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// A pending about visit is consumed here: the flag is reset so the next detach takes
			// the normal path, and the table title stays.
			if (mResTabDetStore.getBoolean("AboutClicked")) {
				mResTabDetIvBmNxt.setVisibility(View.VISIBLE);
				mResTabDetStore.setBoolean("AboutClicked", false);

				if (mResTabDetTitle != null)
					mResTabDetTxt.setText(mResTabDetTitle);
				else
					mResTabDetTxt.setText(mResTabDetParentTitle);
			}

			else if (!mResTabDetParentTitle.equalsIgnoreCase("")
					&& !mResTabDetParentTitle
							.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {

				// When the parent title was set and was not the about title, the stored "Home"
				// section name picks the matching resource; unknown names fall through to the
				// ResourceClicked check and then to the parent title.
				if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"Videos"))
					mResTabDetTxt.setText(R.string.videos);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"Resources"))
					mResTabDetTxt.setText(R.string.resources);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"News"))
					mResTabDetTxt.setText(R.string.news);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"Favorites"))
					mResTabDetTxt.setText(R.string.favourites);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"Calculator"))
					mResTabDetTxt.setText(R.string.clinical_calculators);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"MedicalTopics"))
					mResTabDetTxt.setText(R.string.medical_topics);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"About"))
					mResTabDetTxt.setText(R.string.about_the_merck_manuals);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"FAQ"))
					mResTabDetTxt.setText(R.string.faq);

				else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
						"SyncNow"))
					mResTabDetTxt.setText(R.string.sync_now);

				else if (mResTabDetStore.getString("ResourceClicked")
						.equalsIgnoreCase("ResTables")) {
					// "ResTables" is reset to "Resource" so that only one detach shows the tables
					// title for it.
					mResTabDetTxt.setText(getString(R.string.tables));
					mResTabDetStore.setString("ResourceClicked", "Resource");
				} else
					mResTabDetTxt.setText(mResTabDetParentTitle);
			} else if (getArguments().getString("Clicked") != null
					&& getArguments().getString("Clicked").equalsIgnoreCase(
							"TableClicked"))
				mResTabDetTxt.setText(getString(R.string.tables));

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"Videos"))
				mResTabDetTxt.setText(R.string.videos);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"Resources"))
				mResTabDetTxt.setText(R.string.resources);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase("News"))
				mResTabDetTxt.setText(R.string.news);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"Favorites"))
				mResTabDetTxt.setText(R.string.favourites);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"Calculator"))
				mResTabDetTxt.setText(R.string.clinical_calculators);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"MedicalTopics"))
				mResTabDetTxt.setText(R.string.medical_topics);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase("About"))
				mResTabDetTxt.setText(R.string.about_the_merck_manuals);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase("FAQ"))
				mResTabDetTxt.setText(R.string.faq);

			else if (mResTabDetStore.getString("Home").equalsIgnoreCase(
					"SyncNow"))
				mResTabDetTxt.setText(R.string.sync_now);
			else if (mResTabDetStore.getString("HomeFav").equalsIgnoreCase(
					"TableFavorite"))
				mResTabDetTxt.setText(R.string.resources_fav);
			else if (mResTabDetStore.getString("HomeRecycleFav")
					.equalsIgnoreCase("Favorites"))
				mResTabDetTxt.setText(R.string.favourites);
			else
				mResTabDetTxt.setText(getString(R.string.tables));
		} catch (Exception e){
			// Any failure in the chain, such as a missing argument or a null view, leaves the
			// title unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the table title again on every resume, since other fragments may have changed the
	 * shared toolbar text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			mResTabDetTxt.setText(Html.fromHtml(mResTabDetTitle));
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	/**
	 * Reloads the current URL after clearing history, so back and forward have nothing to return
	 * to afterwards.
	 */
	public void reloadWebview() {
		String crtUrl = mResTabDetWebView.getUrl();
		mResTabDetWebView.clearHistory();
		mResTabDetWebView.loadUrl(crtUrl);
	}

	/**
	 * Pushes an AboutHomeFragment on top of this one. frag becomes its tag, backStackName names
	 * the back-stack entry, and the current mResTabDetNxtFrag is passed as "nextFragment".
	 */
	public void addFragment(String frag, String backStackName) {
		AboutHomeFragment ahFragment = new AboutHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("nextFragment", mResTabDetNxtFrag);
		ahFragment.setArguments(bundle);

		getFragmentManager().beginTransaction()
				.add(R.id.container_fragment, ahFragment, frag)
				.addToBackStack(backStackName).commit();
	}

	@Override
	public void onClick(View v) {
		// The field is set before addFragment because addFragment copies it into the new
		// fragment's arguments.
		if (v == mResTabDetIvLcAbout) {
			mResTabDetNxtFrag = "AboutHomeFragment";
			addFragment("AboutHomeFragment", "homeFragment1");
			mResTabDetIvBmNxt.setVisibility(View.VISIBLE);
		} else if (v == mResTabDetIvBmNxt) {
			if (mResTabDetWebView.canGoForward()) {
				mResTabDetWebView.goForward();
			} else {
                // With no forward history, the next button reopens the about screen only if the
                // about button was used earlier.
                if (mResTabDetNxtFrag.equals("AboutHomeFragment")) {
                    addFragment("AboutHomeFragment", "resourceImageDetail");
                }
			}

		} else if (v == mResTabDetIvBmPrevious) {
			try {
				// When opened from a search for tables, back closes the whole activity. Otherwise
				// it walks the WebView history first and then falls back to the activity's back
				// handling.
				String mSearchActivity = getArguments().getString("SearchActivity");

				if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("tables")) {
					getActivity().finish();
				}
				
				else {
					if (mResTabDetWebView.canGoBack()) {
						mResTabDetWebView.goBack();
					} else {
						getActivity().onBackPressed();
					}
				}
				
			} catch (Exception e) {
				Log.w("EXCEPTION", e);
			}

		} else if (v == mResTabDetIvBmFav) {
			// Three stored Favorite1Items slots are read so that a removed title can also be
			// cleared from any slot holding it.
			Favorite1Items mFav1Items = (Favorite1Items) mResTabDetStore
					.getObject("Favorite1", Favorite1Items.class);
			Favorite1Items mFav2Items = (Favorite1Items) mResTabDetStore
					.getObject("Favorite2", Favorite1Items.class);
			Favorite1Items mFav3Items = (Favorite1Items) mResTabDetStore
					.getObject("Favorite3", Favorite1Items.class);

			// The lists are saved before the toggle decision, which makes the entry added in
			// onCreateView permanent on the first press.
			mResTabDetStore.putListString("resourceCategoryName_fav",
					mResTabDetFavResCategoryList);
			mResTabDetStore.putListString("resourceTopicName_fav",
					mResTabDetFavResTopicList);
			mResTabDetStore.putListString("resourceTopicUrl_fav",
					mResTabDetFavResUrlList);
			mResTabDetIvBmFav.setImageResource(R.drawable.favoriteactive);

			// A pending add was just saved, so this press only clears the flag and leaves the icon
			// active.
			if (mResTabDetAdded) {
				mResTabDetIvBmFav.setImageResource(R.drawable.favoriteactive);
				mResTabDetAdded = false;
			} else if (mResTabDetFavResTopicList.contains(mResTabDetTitle)) {
				// Otherwise the title was already saved and this press removes it; the index is
				// the first occurrence of the title.
				int index = mResTabDetFavResTopicList.indexOf(mResTabDetTitle);

				if (index != -1) {
					// Each slot is cleared only when its name equals the removed title.
					if (mFav1Items.getName() != null)
						if (mFav1Items.getName().equals(
								mResTabDetFavResTopicList.get(index)))
							mResTabDetStore.putObject("Favorite1", null);
					if (mFav2Items.getName() != null) {
						if (mFav2Items.getName().equals(
								mResTabDetFavResTopicList.get(index)))
							mResTabDetStore.putObject("Favorite2", null);
					}
					if (mFav3Items.getName() != null) {
						if (mFav3Items.getName().equals(
								mResTabDetFavResTopicList.get(index)))
							mResTabDetStore.putObject("Favorite3", null);
					}

					// Removing at the same index from all three lists keeps them aligned, and they
					// are saved again right away.
					mResTabDetFavResCategoryList.remove(index);
					mResTabDetFavResTopicList.remove(index);
					mResTabDetFavResUrlList.remove(index);

					mResTabDetStore.putListString(
							"resourceCategoryName_fav",
							mResTabDetFavResCategoryList);
					mResTabDetStore.putListString("resourceTopicName_fav",
							mResTabDetFavResTopicList);
					mResTabDetStore.putListString("resourceTopicUrl_fav",
							mResTabDetFavResUrlList);

					// Removing From List
					if (mResTabDetShortcutTopicList != null
							&& !mResTabDetShortcutTopicList.isEmpty()) {
						// Shortcuts are matched by title alone, independent of the favorite index.
						int shortcutIndex = mResTabDetShortcutTopicList
								.indexOf(mResTabDetTitle);

						// For Shortcuts
						if (shortcutIndex != -1) {
							// Pinned shortcuts are taken to occupy the first pinnedCount
							// positions. Example: with pinnedCount 3, removing index 1 lowers it
							// to 2, while removing index 5 leaves it at 3.
							int pinnedCount = mResTabDetStore.getInt("pinnedCount");

							if (shortcutIndex < pinnedCount)
								mResTabDetStore.setInt("pinnedCount",
										(pinnedCount - 1));

							mResTabDetShortcutTopicList.remove(shortcutIndex);
							mResTabDetShortcutUrlList.remove(shortcutIndex);
							mResTabDetShortcutSecList.remove(shortcutIndex);
							mResTabDetShortcutChapList.remove(shortcutIndex);

							// Saving into preference
							mResTabDetStore.putListString(
									"medicalTopicUrl_shortcuts",
									mResTabDetShortcutUrlList);
							mResTabDetStore.putListString(
									"medicalTopicName_shortcuts",
									mResTabDetShortcutTopicList);
							mResTabDetStore.putListString(
									"medicalSectionName_shortcuts",
									mResTabDetShortcutSecList);
							mResTabDetStore.putListString(
									"medicalChapterName_shortcuts",
									mResTabDetShortcutChapList);
						}

					}
				}

				// After removal the title is added back to the in-memory lists only and marked
				// pending, so the next press saves it again and the button toggles.
				mResTabDetIvBmFav.setImageResource(R.drawable.bm_favorite_inactive);
				mResTabDetAdded = true;
				mResTabDetFavResTopicList.add(mResTabDetTitle);
				mResTabDetFavResUrlList.add(mResTabDetSectionId);
				mResTabDetFavResCategoryList.add(getString(R.string.tables));
			}

		} else if (v == mResTabDetIvBmShare) {
			// Shares the title as plain text together with the page's absolute path, including any
			// query and anchor.
			CommonWebView.sharePage(this, Html.fromHtml(mResTabDetTitle).toString(), new File(mResTabDetFRoot, mResTabDetSectionId).getAbsolutePath());
		}
		// Re-registers four of the listeners after every click; the about button is not included.
		mResTabDetIvBmNxt.setOnClickListener(this);
		mResTabDetIvBmPrevious.setOnClickListener(this);
		mResTabDetIvBmFav.setOnClickListener(this);
		mResTabDetIvBmShare.setOnClickListener(this);

	}

	/**
	 * Builds the same expand-and-scroll script used in onPageFinished, but with the anchor id
	 * given as tag instead of reading it from location.href; tag is placed inside single quotes
	 * unescaped.
	 */
	public String javaScriptString(String tag)
	{
		return "javascript:(function() { var currentHref = '" + tag + "';setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {if($('#'+currentHref).parents('section.FHead').length) {if($('#'+currentHref).parents('section.FHead').parents('section.EHead').length) {$('#'+currentHref).parents('section.FHead').parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()";
	}
}
