package com.mivonia.professionalPortugese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.analytics.AnalyticsUtils;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.db.DbData;
import com.mivonia.professionalPortugese.db.DbHelper;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.services.ConnectionDetector;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.utils.FileUtils;
import com.mivonia.professionalPortugese.utils.ImageAndTextContainer;
import com.mivonia.professionalPortugese.utils.StorageUtil;
import com.mivonia.professionalPortugese.utils.TouchImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ResourceImageDetail extends Fragment implements ImageAndTextContainer, OnClickListener {

	private DbHelper								mResImgDetDbHelper;
	/**
	 * Set once in initialization from ConnectionDetector and never refreshed, so it reflects
	 * connectivity when the view was created.
	 */
	Boolean											isInternetPresent;
	/**
	 * Both buttons sit on the error page: button1 opens Wi-Fi settings, button2 goes back.
	 */
	Button											button1, button2;
	private TextView								mResImgDetTxt, mResImgDetIvDesc,errtextview2,
													mLCitationText
													, mResImgDetTvCopyRight, mTvRelatedTopic,mTvTitle;
	private TouchImageView							mResImgDetIvImage;
	private ImageView								mResImgDetIvBmShare, mResImgDetIvBmFav, mResImgDetIvBmNxt,
													mResImgDetIvBmPrev, mResImgDetIvLcAbout,mResImgDetIvPrint;
	private ScrollView								scrollView;
	private LinearLayout							mLLLocation,mErrorPage;
	/**
	 * The parent title is the toolbar text captured in onAttach. The url is what loadImage
	 * receives and what a new favorite stores. The title keys the favorites lists and the database
	 * lookup.
	 */
	private String									mResImgDetParentTitle = "", mResImgDetUrl = "", mResImgDetTitle = "";
	private Context									mResImgDetContext;
	private StorageUtil								mResImgDetStore;
	/**
	 * Names the screen the next button reopens, "AboutHomeFragment" or "RelatedTopic". While it is
	 * empty, the next button does nothing.
	 */
	private String									mResImgDetNxtFrag = "";
	/**
	 * These are parallel lists: entries at the same index describe one item. Every add or remove
	 * must touch all three favorite lists, or all four shortcut lists, at that index to keep them
	 * aligned.
	 */
	private List<String>							mResImgDetFavResCategoryList, mResImgDetFavResTopicList, mResImgDetFavResUrlList, mResImgDetShortcutUrlList,mResImgDetSectionList,
													mResImgDetShortcutTopicList,mResImgDetShortcutChapterList;
		/**
		 * Filled from the database row for this title. They stay empty when no row exists, and
		 * then the related-topic link does nothing.
		 */
		private String mRelatedTopicName = "", mRelatedTopicID = "";
		/**
		 * Set from the "type" argument on the search path and used as the category of a new
		 * favorite.
		 */
		private String parentType = "";
	/**
	 * Read from the "SearchActivity" argument. The value "figures/images" selects the branch that
	 * reads "url", "title" and "type".
	 */
	String fromActivity;

	ProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mRootView must be inflated before initialization, which finds every view inside it.
		mRootView = inflater.inflate(R.layout.resource_image_detail, container, false);
		initialization();
		try {

			// These lists are kept in fields because the favorite button edits them in place and
			// stores them again.
			mResImgDetFavResCategoryList = mResImgDetStore.getListString("resourceCategoryName_fav");
			mResImgDetFavResTopicList = mResImgDetStore.getListString("resourceTopicName_fav");
			mResImgDetFavResUrlList = mResImgDetStore.getListString("resourceTopicUrl_fav");
			// set when the image is going to be shown; the view is only reported to analytics then
			boolean showsImage=false;
			// Local images live under the app files directory in this folder; the on-device
			// branches below build file urls from it.
			File fileUrl = new File(ProfessionalApplication.getFilesDirectory(),
					"MSDProfessionalPT");
			Object mResImgDetUrlObj = getArguments().getSerializable("mediaResponse"); // either a MediaResponse or a plain url string

			// Search path: url, title and category come from separate arguments instead of a
			// MediaResponse.
			if( fromActivity != null && fromActivity.equalsIgnoreCase("figures/images")){
				mResImgDetTitle = (String) getArguments().getSerializable("title");
				parentType = (String)getArguments().getSerializable("type");
				// "ImagesOnDevice" and "ImagesFigureOnly" both mean the image is read from local
				// storage, so the progress bar is hidden at once.
				if ((mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) || (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))) {
					progress.setVisibility(View.GONE);
					mResImgDetUrl = (String) getArguments().getSerializable("url");
					mResImgDetUrl = "file://" + fileUrl.getAbsolutePath() + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
					showsImage = true;
				} else {
					// Offline without local images, the error page replaces the content.
					// mResImgDetUrl stays "" and showsImage stays false, so no analytics event is
					// posted.
					if(!isInternetPresent) {
						scrollView.setVisibility(View.GONE);
						mErrorPage.setVisibility(View.VISIBLE);
						mErrorPage.bringToFront();
						errtextview2.setText(R.string.not_connected);
					}else {
						// Online with remote images: the url from the arguments is used unchanged.
						scrollView.setVisibility(View.VISIBLE);
						mResImgDetUrl = (String) getArguments().getSerializable("url");
						showsImage = true;
					}
				}
			}else {
				// In this branch the title comes from the response whether or not the image can be
				// shown.
				if (mResImgDetUrlObj instanceof MediaResponse) {
					MediaResponse mediaResponse = (MediaResponse) mResImgDetUrlObj;

					if ( (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice"))
							|| (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))) {

						progress.setVisibility(View.GONE);
						mResImgDetUrl = mediaResponse.getUrl();
						mResImgDetUrl = "file://" + fileUrl.getAbsolutePath() + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
						showsImage = true;
					} else {
						if (!isInternetPresent) {
							scrollView.setVisibility(View.GONE);
							mErrorPage.setVisibility(View.VISIBLE);
							mErrorPage.bringToFront();
							errtextview2.setText(R.string.not_connected);

						} else {
							scrollView.setVisibility(View.VISIBLE);
							mResImgDetUrl = mediaResponse.getUrl();
							showsImage = true;
						}
					}
					mResImgDetTitle = mediaResponse.getTitle();
				}
				// A plain string argument is the url itself, and the title comes from
				// "figure_name".
				if (mResImgDetUrlObj instanceof String) {
					mResImgDetUrl = (String) mResImgDetUrlObj;
					try {
						// If reading this argument or building the path throws, showsImage is still set,
						// so the view is reported anyway.
						mResImgDetTitle = getArguments().getString("figure_name");

						if ((mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) || (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))) {

							progress.setVisibility(View.GONE);
							mResImgDetUrl = (String) mResImgDetUrlObj;
							mResImgDetUrl = "file://" + fileUrl.getAbsolutePath() + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
							showsImage = true;
						} else {
							if (!isInternetPresent) {
								scrollView.setVisibility(View.GONE);
								mErrorPage.setVisibility(View.VISIBLE);
								mErrorPage.bringToFront();
								errtextview2.setText(R.string.not_connected);
							} else {
								scrollView.setVisibility(View.VISIBLE);
								mResImgDetUrl = (String) mResImgDetUrlObj;
								showsImage = true;
							}
						}
					} catch (Exception e) {
						Log.w("EXCEPTION", e);
						showsImage = true;
					}
				} else if (!(mResImgDetUrlObj instanceof MediaResponse)) {
					showsImage = true;
				}
			}
			// Favorite state is matched by title only, so two images with the same title share one
			// favorite entry.
			if (!mResImgDetFavResTopicList.contains(mResImgDetTitle)) {
				mResImgDetIvBmFav.setImageResource(R.drawable.bm_favorite_inactive);
			} else {
				mResImgDetIvBmFav.setImageResource(R.drawable.favoriteactive);
			}
			mResImgDetTxt.setText(mResImgDetTitle);
			mTvTitle.setText(mResImgDetTitle);
			loadImage( mResImgDetUrl);
			// The analytics event is sent only when a "Clicked" argument exists. "ImagesClicked"
			// logs the view as Image, and any other value logs it as Figure.
			if(showsImage) {
				if (getArguments().getString("Clicked") != null) {
					if (getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
						AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View",
								AnalyticsUtils.getInstance()
										.getTitle(mResImgDetTitle), "Image", "");
					}else{
						AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View",
								AnalyticsUtils.getInstance()
										.getTitle(mResImgDetTitle), "Figure", "");
					}
				}
			}
			// With no matching row, the description, citation and related-topic views keep their
			// layout text.
			DbData mDetails = mResImgDetDbHelper.getSingleDataWithFigureTitle(mResImgDetTitle);

			if (mDetails != null) {
				mRelatedTopicName = mDetails.getRelatedTopicName();
				mRelatedTopicID = mDetails.getRelatedTopicId();


				mResImgDetIvDesc.setText(Html.fromHtml(mDetails.getFiguresDescription()));
				// Adds the underline flag to the existing flags so the related topic reads as a
				// link without losing other paint settings.
				mTvRelatedTopic.setPaintFlags(mTvRelatedTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				mTvRelatedTopic.setText(Html.fromHtml(mRelatedTopicName));
				mLCitationText.setText(Html.fromHtml(mDetails.getFiguresCopyright()));
			}


			// Shortcut lists are loaded only so that removing a favorite can remove its shortcut
			// too. If an earlier step throws, they stay null, which onClick checks.
			mResImgDetShortcutTopicList = mResImgDetStore.getListString("medicalTopicName_shortcuts");
			mResImgDetShortcutUrlList = mResImgDetStore.getListString("medicalTopicUrl_shortcuts");
			mResImgDetSectionList = mResImgDetStore.getListString("medicalSectionName_shortcuts");
			mResImgDetShortcutChapterList = mResImgDetStore.getListString("medicalChapterName_shortcuts");

		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
		return mRootView;
	}

	private void initialization() {
		try {
			// Read first because onCreateView branches on it. If any lookup below throws, the rest
			// is skipped and later views and helpers stay null.
			fromActivity = (String) getArguments().getSerializable("SearchActivity");
			mResImgDetIvImage = mRootView.findViewById(R.id.ivRidImage);
			// The title view belongs to the host activity, not to this layout, so it is shared
			// with other screens.
			mResImgDetTxt = getActivity().findViewById(R.id.toolbartext);
			mTvTitle = mRootView.findViewById(R.id.mTvTitle);
			mResImgDetIvBmShare = mRootView.findViewById(R.id.mIvBmbShare);
			mResImgDetIvBmFav = mRootView.findViewById(R.id.mIvBmbFavorite);
			mResImgDetIvBmNxt = mRootView.findViewById(R.id.mIvBmbNext);
			mResImgDetIvBmPrev = mRootView.findViewById(R.id.mIvBmbPrevious);
			mResImgDetIvDesc = mRootView.findViewById(R.id.ivDescription);
			mResImgDetTvCopyRight = mRootView.findViewById(R.id.mTvCopyRight);
			mTvRelatedTopic = mRootView.findViewById(R.id.mTvRelatedTopic);
			mResImgDetIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
			scrollView = mRootView.findViewById(R.id.svRidScroll);
			mLLLocation = mRootView.findViewById(R.id.mLLLocation);
			mResImgDetIvPrint = mRootView.findViewById(R.id.mIvLcPrint);
			mLCitationText = mRootView.findViewById(R.id.mLCitationText);
			mErrorPage = mRootView.findViewById(R.id.mErrorPage);
			errtextview2 = mRootView.findViewById(R.id.errtextview2);
			button1 = mRootView.findViewById(R.id.button1);
			button2 = mRootView.findViewById(R.id.button2);
			progress=mRootView.findViewById(R.id.progress);
			ProfessionalApplication application = (ProfessionalApplication) getActivity().getApplication();
			mResImgDetDbHelper = new DbHelper(getActivity().getApplicationContext());
			mResImgDetStore = StorageUtil.getInstance(getActivity()
					.getApplicationContext());

			mResImgDetContext = getActivity().getApplicationContext();
			// Connectivity is sampled once here; onCreateView relies on this value to choose
			// between the remote url and the error page.
			isInternetPresent = new ConnectionDetector(getActivity()
					.getApplicationContext()).isConnectingToInternet();

			// The reader navigation view is hidden while this detail screen is shown.
			NavigationView navigationView = getActivity().findViewById(R.id.navViewReader);
			navigationView.setEnabled(true);
			navigationView.setVisibility(View.GONE);
			// Every clickable view routes to this fragment's onClick, which tells them apart by
			// identity.
			mResImgDetIvLcAbout.setOnClickListener(this);
			mTvRelatedTopic.setOnClickListener(this);
			mResImgDetIvPrint.setOnClickListener(this);
			mResImgDetIvBmNxt.setOnClickListener(this);
			mResImgDetIvBmPrev.setOnClickListener(this);
			mResImgDetIvBmFav.setOnClickListener(this);
			mResImgDetIvBmShare.setOnClickListener(this);
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);

		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}
	private void loadImage(final String mUrl){
		try {
			// Spaces are encoded before the first attempt; the retry below uses the raw url. Both
			// loads skip Picasso's memory and network caches, so the image is fetched again on
			// every load.
			String mNewUrl = mUrl.replaceAll(" ", "%20");
			// on failure, retry with the original url and show the "connect" image if that fails too
			Picasso.with(mResImgDetContext).load(mNewUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.background).into(mResImgDetIvImage, new com.squareup.picasso.Callback() {

				@Override
				public void onSuccess() {
					// Both callbacks hide the progress bar, so it never stays visible after the
					// first attempt ends.
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progress.setVisibility(View.GONE);
					Picasso.with(mResImgDetContext).load(mUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.connect).into(mResImgDetIvImage);
				}
			});
		}catch (Exception e){
			Log.w("Exception",e);
		}
	}
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		try {
			// Captures the toolbar title before onResume replaces it with the image title.
			// onDetach uses it to restore the title, and onClick uses it as a fallback favorite
			// category.
			mResImgDetTxt = context.findViewById(R.id.toolbartext);
			mResImgDetParentTitle = mResImgDetTxt.getText().toString();
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// When the "AboutClicked" flag is set, it is cleared and the toolbar shows the image
			// title, or the parent title if the image title is null.
			if (mResImgDetStore.getBoolean("AboutClicked")) {
				mResImgDetStore.setBoolean("AboutClicked", false);
				if (mResImgDetTitle != null) {
					mResImgDetTxt.setText(mResImgDetTitle);
				} else if (mResImgDetParentTitle != null) {
					mResImgDetTxt.setText(mResImgDetParentTitle);
				}
			} else {
				// Otherwise, when the saved parent title is neither empty nor the About title, the
				// stored "Home" value picks the section title.
				if (!(mResImgDetParentTitle.equalsIgnoreCase("")) && !(mResImgDetParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals)))) {
					if (mResImgDetStore.getString("Home").equalsIgnoreCase("Videos")) {
						mResImgDetTxt.setText(R.string.videos);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Resources")) {
						mResImgDetTxt.setText(R.string.resources);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("News")) {
						mResImgDetTxt.setText(R.string.news);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
						mResImgDetTxt.setText(R.string.favourites);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
						mResImgDetTxt.setText(R.string.clinical_calculators);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
						mResImgDetTxt.setText(R.string.medical_topics);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("About")) {
						mResImgDetTxt.setText(R.string.about_the_merck_manuals);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
						mResImgDetTxt.setText(R.string.faq);
					} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
						mResImgDetTxt.setText(R.string.sync_now);
					} else {
						// With no matching "Home" value, "ResourceClicked" picks Images or Figures
						// and is then reset to "Resource", so that title is applied once.
						if (mResImgDetStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
							mResImgDetTxt.setText(getString(R.string.images));
							mResImgDetStore.setString("ResourceClicked", "Resource");
						} else if (mResImgDetStore.getString("ResourceClicked").equalsIgnoreCase("ResFigures")) {
							mResImgDetTxt.setText(getString(R.string.figures));
							mResImgDetStore.setString("ResourceClicked", "Resource");
						} else {
							mResImgDetTxt.setText(mResImgDetParentTitle);
						}
					}

				} else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")) {
					mResImgDetTxt.setText(getString(R.string.figures));
				} else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
					mResImgDetTxt.setText(getString(R.string.images));
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Videos")) {
					mResImgDetTxt.setText(R.string.videos);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Resources")) {
					mResImgDetTxt.setText(R.string.resources);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("News")) {
					mResImgDetTxt.setText(R.string.news);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
					mResImgDetTxt.setText(R.string.favourites);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
					mResImgDetTxt.setText(R.string.clinical_calculators);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					mResImgDetTxt.setText(R.string.medical_topics);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("About")) {
					mResImgDetTxt.setText(R.string.about_the_merck_manuals);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
					mResImgDetTxt.setText(R.string.faq);
				} else if (mResImgDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					mResImgDetTxt.setText(R.string.sync_now);
				} else if(mResImgDetStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")){
					mResImgDetTxt.setText(R.string.resources_fav);
				}else if(mResImgDetStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")){
					mResImgDetTxt.setText(R.string.favourites);
				} else {
					mResImgDetTxt.setText(getString(R.string.images));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Re-applies the image title on every resume, for example after a fragment added on
			// top is popped.
			mResImgDetTxt.setText(mResImgDetTitle);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public String getText() {
		return mResImgDetTvCopyRight.getText().toString() + "\n" + mResImgDetIvDesc.getText().toString();
	}

	@Override
	public Bitmap getImage() {
		// Returns null while the image view has no drawable; otherwise the drawable is cast to
		// BitmapDrawable to read its bitmap.
		return mResImgDetIvImage.getDrawable() != null ?
				((BitmapDrawable) mResImgDetIvImage.getDrawable()).getBitmap() : null;
	}
	View mRootView;
	@Override
	public void onClick(View v) {
		if (v == mResImgDetIvLcAbout) {

			// The argument carries the previous value of mResImgDetNxtFrag, captured before this
			// click overwrites it, so the new fragment sees what was set before.
			Bundle args = new Bundle();
			args.putString("nextFragment", mResImgDetNxtFrag);
			mResImgDetNxtFrag = "AboutHomeFragment";
			Fragment fragment = new AboutHomeFragment();
			fragment.setArguments(args);
			// The fragment is added rather than replaced, so this screen stays underneath;
			// revealing the next button lets the user reopen the same screen later.
			getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
					.addToBackStack("homeFragment1").commit();
			mResImgDetIvBmNxt.setVisibility(View.VISIBLE);

		} else if(v == button1) {
			FileUtils.openWifiSettings(getActivity());
		} else if(v == button2) {
			getActivity().onBackPressed();
		} else if (v == mTvRelatedTopic) {

			// True when either the id or the name is non-empty; isEmpty and equals("") test the
			// same thing.
			if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals("")) {
				mResImgDetNxtFrag = "RelatedTopic";
				TopicsFragment fragment = new TopicsFragment();
				Bundle args = new Bundle();
				args.putString("topicName", mRelatedTopicName);
				args.putString("topicId", mRelatedTopicID);
				fragment.setArguments(args);
				getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
						.addToBackStack("RelatedTopic").commit();
				mResImgDetIvBmNxt.setVisibility(View.VISIBLE);
			}

		} else if (v == mResImgDetIvPrint) {
			doPhotoPrint();
		} else if (v == mResImgDetIvBmShare) {
			shareImage();
		} else if (v == mResImgDetIvBmNxt) {

			// Reopens the screen recorded by the last About or related-topic click with the same
			// arguments; any other value does nothing.
			if (mResImgDetNxtFrag.equals("AboutHomeFragment")) {
				Bundle args = new Bundle();
				args.putString("nextFragment", mResImgDetNxtFrag);
				Fragment fragment = new AboutHomeFragment();
				fragment.setArguments(args);
				getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
						.addToBackStack("resourceImageDetail").commit();
			} else if (mResImgDetNxtFrag.equals("RelatedTopic")) {
				if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals("")) {
					TopicsFragment fragment = new TopicsFragment();
					Bundle args = new Bundle();
					args.putString("topicName", mRelatedTopicName);
					args.putString("topicId", mRelatedTopicID);
					fragment.setArguments(args);
					getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
							.addToBackStack("RelatedTopic").commit();
				}
			}


		} else if (v == mResImgDetIvBmPrev) {
			getActivity().onBackPressed();
		} else if (v == mResImgDetIvBmFav) {

			// The three pinned favorite slots are read so that removing this favorite also clears
			// any slot that names it.
			Favorite1Items mFavouritePos1 = (Favorite1Items) mResImgDetStore.getObject("Favorite1", Favorite1Items.class);
			Favorite1Items mFavouritePos2 = (Favorite1Items) mResImgDetStore.getObject("Favorite2", Favorite1Items.class);
			Favorite1Items mFavouritePos3 = (Favorite1Items) mResImgDetStore.getObject("Favorite3", Favorite1Items.class);

			mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
			mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
			mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);

			// Adding appends the title, url and category at the same index. The category is the
			// localized "Images" or "Figures" label when parentType is set, otherwise the saved
			// parent title, otherwise "".
			if (!mResImgDetFavResTopicList.contains(mResImgDetTitle)) {
				mResImgDetFavResTopicList.add(mResImgDetTitle);
				mResImgDetFavResUrlList.add(mResImgDetUrl);
				if (parentType != null && !parentType.equals("")) {
					if(parentType.equals("Images")){
						parentType = mResImgDetContext.getString(R.string.images);
					}else if(parentType.equals("Figures")){
						parentType = mResImgDetContext.getString(R.string.figures);
					}

					mResImgDetFavResCategoryList.add(parentType);
				} else if (mResImgDetParentTitle != null) {
					mResImgDetFavResCategoryList.add(mResImgDetParentTitle);
				} else {
					mResImgDetFavResCategoryList.add("");
				}
				mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
				mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
				mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);
				mResImgDetIvBmFav.setImageResource(R.drawable.favoriteactive);
			} else if (mResImgDetFavResTopicList.contains(mResImgDetTitle)) {
				// Removing uses one index found in the topic list for all three lists, which
				// relies on them staying aligned.
				int favouriteIndex = mResImgDetFavResTopicList.indexOf(mResImgDetTitle);
				if (favouriteIndex != -1) {
					if (mFavouritePos1.getName() != null && (mFavouritePos1.getName().equals(mResImgDetFavResTopicList.get(favouriteIndex)))) {
						mResImgDetStore.putObject("Favorite1", null);
					}
					if (mFavouritePos2.getName() != null && (mFavouritePos2.getName().equals(mResImgDetFavResTopicList.get(favouriteIndex)))) {
						mResImgDetStore.putObject("Favorite2", null);
					}
					if (mFavouritePos3.getName() != null && (mFavouritePos3.getName().equals(mResImgDetFavResTopicList.get(favouriteIndex)))) {
						mResImgDetStore.putObject("Favorite3", null);
					}

					mResImgDetFavResCategoryList.remove(favouriteIndex);
					mResImgDetFavResTopicList.remove(favouriteIndex);
					mResImgDetFavResUrlList.remove(favouriteIndex);

					mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
					mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
					mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);


					if (mResImgDetShortcutTopicList != null && !mResImgDetShortcutTopicList.isEmpty()) {
						int indexShortcuts = mResImgDetShortcutTopicList.indexOf(mResImgDetTitle);
						if (indexShortcuts != -1) {
							// pinnedCount counts the pinned entries at the front of the shortcut
							// lists. With pinnedCount 3, removing index 1 lowers it to 2, while
							// removing index 5 leaves it at 3.
							if (indexShortcuts < mResImgDetStore.getInt("pinnedCount")) {
								int count = mResImgDetStore.getInt("pinnedCount");
								mResImgDetStore.setInt("pinnedCount", --count);
							}
							mResImgDetShortcutTopicList.remove(indexShortcuts);
							mResImgDetShortcutUrlList.remove(indexShortcuts);
							mResImgDetSectionList.remove(indexShortcuts);
							mResImgDetShortcutChapterList.remove(indexShortcuts);

							mResImgDetStore.putListString("medicalTopicUrl_shortcuts", mResImgDetShortcutUrlList);
							mResImgDetStore.putListString("medicalTopicName_shortcuts", mResImgDetShortcutTopicList);
							mResImgDetStore.putListString("medicalSectionName_shortcuts", mResImgDetSectionList);
							mResImgDetStore.putListString("medicalChapterName_shortcuts", mResImgDetShortcutChapterList);
						}
					}
				}
				mResImgDetIvBmFav.setImageResource(R.drawable.bm_favorite_inactive);
			}
		}

	}
	/**
	 * Offers the image, written to a file the receiving app may read, with its text.
	 */
	private void shareImage() {
		Intent share = CommonWebView.shareIntent(mResImgDetTitle, getText());
		Bitmap image = getImage();
		if (image != null) {
			// The JPEG is written at quality 90 to one fixed cache path, so each share overwrites
			// the previous file.
			File shared = new File(getActivity().getCacheDir(), "shared/image.jpg");
			shared.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(shared)) {
				image.compress(Bitmap.CompressFormat.JPEG, 90, out);
				share.setType("image/jpeg");
				// The content uri comes from the FileProvider with authority package name plus
				// ".fileprovider", and the read-permission flag lets the chosen app open it.
				share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", shared));
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				Log.w("EXCEPTION", e);
			}
		}
		// The chooser opens even when there is no bitmap or writing failed; then only the text
		// from getText is shared.
		startActivity(Intent.createChooser(share, mResImgDetTitle));
	}

	private void doPhotoPrint() {
		PrintHelper photoPrinter = new PrintHelper(getActivity());
		// Fit mode scales the whole captured bitmap onto the page without cropping.
		photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		photoPrinter.printBitmap(mResImgDetTitle, captureScreenshot(scrollView));
	}

	public Bitmap captureScreenshot(View v) {
		Bitmap bmOverlay = null;
		try {
			// The location layout is hidden during capture so it stays out of the printout. If
			// capture throws, it is left hidden and null is returned.
			mLLLocation.setVisibility (View.GONE);

			// Height and width come from the scroll view's first child, so the bitmap covers the
			// full scrollable content, not just the visible part.
			bmOverlay = getBitmapFromView(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
			v.setDrawingCacheEnabled(false);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmOverlay.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
			mLLLocation.setVisibility (View.VISIBLE);

		} catch (Exception e) {
			Log.w("Exception", e.getMessage());
		}
		return bmOverlay;
	}


	private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {

		// ARGB_8888 takes four bytes per pixel, so 1080 by 5000 pixels of content needs about 21.6
		// MB.
		Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// The background is painted first, or plain white when there is none, so areas the view
		// leaves transparent do not stay transparent.
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);

		return returnedBitmap;
	}

}
