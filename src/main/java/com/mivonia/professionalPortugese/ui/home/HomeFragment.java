/*
 * Runs the app's home screen: a search box, a row of section menu items, three favourite shortcut
 * slots, and notices about new content or a newer app build. onCreateView inflates the layout,
 * then initViews binds the views, initListeners wires every tap and checkUpdateStatus starts the
 * update check, in that order, because each step uses fields the one before sets. Favourites live
 * in StorageUtil under the keys Favorite1 to Favorite3. They are reread on resume, on each slot
 * tap and whenever the back stack empties. The update check chains a Retrofit call, an AsyncTask
 * that reads the app store page, and contentCheck, which decides which notices are visible.
 */
package com.mivonia.professionalPortugese.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.config.Configuration;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.model.TopicSync;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.ui.SyncNowFragment;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavCalculatorsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavNewsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavResourcesFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavVideosFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavoritesFragment;
import com.mivonia.professionalPortugese.ui.homeFavoriteFragment.HomeFavoriteFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.SectionFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.news.NewsDetail;
import com.mivonia.professionalPortugese.ui.news.NewsFragment;
import com.mivonia.professionalPortugese.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.search.AlphabetFragment;
import com.mivonia.professionalPortugese.ui.search.SearchActivity;
import com.mivonia.professionalPortugese.ui.video.VideoFragment;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Purpose: Initial home fragment  like search and side menu for fragment search.
 */
public class HomeFragment extends Fragment {

    /**
     * Tag for every Log.w call in this class. Exceptions caught in listeners and lifecycle methods
     * are logged under it and not rethrown, so a failure there leaves the screen as it was.
     */
    private static final String TAG = "EXCEPTION"; // Static String variable to hold the log tag
	/**
	 * Button on the error page. A tap hides that page, shows the search box again and then opens
	 * the device Wi-Fi settings, so the page is already gone when the user comes back.
	 */
	private Button button1;
	/**
	 * Works like button1 but only restores the search box, without leaving the app.
	 */
	private Button button2;
	/**
	 * Error panel. Both buttons hide it and make the search box visible again.
	 */
	private LinearLayout mErrorPage;
	/**
	 * A tap on it starts SearchActivity. The back stack listener empties its text and resets its
	 * icon whenever home becomes the top screen again.
	 */
	private AutoCompleteTextView mHomeSearch; // Auto complete text view variable
	/**
	 * Inflated content_main layout. Every home widget lookup in initViews goes through it, so it
	 * must be assigned before initViews runs, as onCreateView does.
	 */
	private View mHomeRootView; // View variable
    
	/**
	 * Comes from the hosting activity, not from this layout. Its menu is cleared before the sync,
	 * news and about screens open, and again when home returns.
	 */
	private Toolbar mHomeToolbar; // Toolbar variable

	/**
	 * Title view in the activity toolbar, found in onAttach. On home it shows the home logo with
	 * empty text; some menu taps set a section name in it.
	 */
	private TextView mHomeText; // Text view variable

	/**
	 * Persistent store shared with other screens. It holds the three favourites, LastUpdatedDate
	 * and the UpdateLater, UpdateNow and unzipcompleted flags used below.
	 */
	private StorageUtil mHomeStore; // Store utility class variable

	/**
	 * Section menu entries. Together with the three favourite slots they are collected in
	 * mHomeMenus so setSelectionMenu can mark one of them.
	 */
	private TextView mHomeAbout; // Text view variable
	private TextView mHomeTopics; // Text view variable
	private TextView mHomeVideos; // Text view variable
	private TextView mHomeCalculator; // Text view variable
	private TextView mHomeResource; // Text view variable
	private TextView mHomeNews; // Text view variable
	private TextView mHomeFavorite; // Text view variable
	/**
	 * Each favourite slot keeps its state in its own label. Text equal to the add_favourites
	 * string means the slot is empty, and any other text means it holds a saved item. A saved item
	 * whose name equals that string would therefore be treated as empty.
	 */
	private TextView mHomeFavoriteItem1; // Text view variable
	private TextView mHomeFavoriteItem2; // Text view variable
	private TextView mHomeFavoriteItem3; // Text view variable

	/**
	 * Delete badges, one per slot. They are hidden by each refresh, shown by a long press on a
	 * filled slot, and tapped to ask for removal.
	 */
	private ImageView mHomeIVFavoriteItem1; // Image view variable
	private ImageView mHomeIVFavoriteItem2; // Image view variable
	private ImageView mHomeIVFavoriteItem3; // Image view variable

	/**
	 * Filled in initViews in a fixed order: seven section items, then the three favourite slots.
	 */
	private List<TextView> mHomeMenus; // List of menu text views

	/**
	 * Passed as nextFragment to AboutHomeFragment. No code in this class assigns it, so the value
	 * sent is always the empty string.
	 */
	private String mHomeNextFragment = ""; // String variable to hold next fragment

	/**
	 * Each view creation registers a new listener. Removing the old one in onDestroyView keeps
	 * listeners bound to a discarded view hierarchy from still firing.
	 */
	private FragmentManager.OnBackStackChangedListener mHomeBackStackListener; // added with the view, removed with it

	/**
	 * Cached copies of the stored favourites. Every click handler and refresh reloads them from
	 * mHomeStore first, so they are only as current as the last read.
	 */
	private Favorite1Items mHomeFavorite1 = null; // Favourite items variable
	private Favorite1Items mHomeFavorite2 = null; // Favourite items variable
	private Favorite1Items mHomeFavorite3 = null; // Favourite items variable

	/**
	 * Application instance, used here for the network availability checks that choose between the
	 * online and offline notice paths.
	 */
	private ProfessionalApplication application ; // Professional application class variable


	/**
	 * onCreateView(), initialization of UI and some action performed.
	 * @param inflater - layout inflater
	 * @param container - view group container
	 * @param savedInstanceState - saves the instance of the bundle
	 * @return - returns the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mHomeRootView =inflater.inflate(R.layout.content_main, container,false);

		// Views must be bound before listeners are attached, because initListeners dereferences
		// each view field set here.
		initViews(); // initialize views
		initListeners(); // initialize listeners
		// Starts the asynchronous update check. It reads application and the notice views, which
		// initViews has just set.
		checkUpdateStatus();

		// Button onClick Event
		mHomeRootView.findViewById(R.id.alphabet_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Media folder under the app files directory that holds downloaded content.
				File mMediaDirectory = new File(ProfessionalApplication.getFilesDirectory(),"MSDProfessionalPT"); // Files directory
				// When the folder is missing, the top back stack entry is popped. The file check
				// below still runs; with no folder it cannot find the JSON file, so the toast is
				// shown.
				if (!mMediaDirectory.exists()) { // if not exists
					getFragmentManager().popBackStack(); // Pop up the backstack
				}

				/*Checking for the "allchapterstopics.json" whether file exist or not*/
				File mSyncJsonFile1 = new File(mMediaDirectory.getAbsolutePath(), "Json"); // Json folder location
				// The A-Z screen needs this chapters and topics JSON. Without it, AlphabetFragment
				// is not opened and a toast points the user to the content update instead.
				File mSyncJsonFile = new File(mSyncJsonFile1.getAbsolutePath(), "allchapterstopics.json"); // All chapters topics json
				if (mSyncJsonFile.exists()) { // if exists
					AlphabetFragment alphabetfragment = new AlphabetFragment(); // Open Alphabet fragment
					// Replaces home in the container and records the step, so Back returns to home
					// and the back stack listener redraws it.
					getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, alphabetfragment, "AlphabetFragment").addToBackStack("homeFragment").commit();
				} else { // if not exists
					Toast.makeText(getActivity(), R.string.atoz_update_message, Toast.LENGTH_LONG).show();
				}
			}
		});

		return mHomeRootView; // return the object
	}


	/**
	 * initListeners(), method for click listener.
	 */
	private void initListeners() {


		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHomeSearch.setVisibility(View.VISIBLE);
				mErrorPage.setVisibility(View.GONE);

				// Opened after the search box is restored, so the error page is already hidden
				// when the user returns from the settings.
				ProfessionalApplication.openWifiSettings(getActivity()); // open wifi settings
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHomeSearch.setVisibility(View.VISIBLE);
				mErrorPage.setVisibility(View.GONE);

			}
		});

		// The search field acts as a launcher: any tap on it opens SearchActivity.
		mHomeSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
				startActivity(intentSearch); // open search activity
			}
		});

		content_update_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags are written before the download screen is started, so they are
				// already stored when that screen runs.
				mHomeStore.setBoolean("UpdateNow", true);
				mHomeStore.setBoolean("unzipcompleted", true);
				Intent intent = new Intent(getActivity(), DownloadActivity.class);
				startActivity(intent);

			}
		});

		sync_update_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Clears the current toolbar menu items before SyncNowFragment is shown.
				mHomeToolbar.getMenu().clear();
				// Uses add, not replace, so the sync screen sits on top of home in the same
				// container. Back pops this entry and uncovers home.
				getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();

			}
		});
		app_update_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation that cannot be cancelled: the user must pick No Thanks or Proceed
				// before the app hands off to the store page.
				new AlertDialog.Builder(getActivity())
						.setCancelable(false)
						.setMessage(getActivity().getString(R.string.redirect_to_app_store))
						.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						})
						.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Opens Configuration.appstoreURL with whatever app handles
									// ACTION_VIEW for it. If no app can, startActivity throws and
									// the toast is shown instead.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.appstoreURL));
									startActivity(intent);

								} catch (Exception e) {
									Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}

								// Dismissed after the attempt, whether or not the store opened.
								dialog.dismiss();
							}
						}).show();
			}
		});


		// Called on every back stack change, but it acts only when the count falls to zero,
		// meaning home is the visible screen again. It then resets the search box, toolbar menu
		// and title, and redraws the three slots from storage.
		getFragmentManager().addOnBackStackChangedListener(mHomeBackStackListener = new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				try
				{
					// getFragmentManager can return null once the fragment is detached. The null
					// check keeps that case away from getBackStackEntryCount.
					if(getFragmentManager()!=null&&getFragmentManager().getBackStackEntryCount() == 0) {

						mHomeSearch.setText(""); // set empty string into search text field
						mHomeSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);

						mHomeToolbar.getMenu().clear();

						mHomeText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.homelogo, 0, 0);
						mHomeText.setText("");

						// Reloaded from storage because screens opened from home can change a slot
						// while home is covered.
						mHomeFavorite1 = (Favorite1Items) mHomeStore.getObject("Favorite1", Favorite1Items.class);
						mHomeFavorite2 = (Favorite1Items) mHomeStore.getObject("Favorite2", Favorite1Items.class);
						mHomeFavorite3 = (Favorite1Items) mHomeStore.getObject("Favorite3", Favorite1Items.class);

						// A slot counts as filled only when the stored object exists and has a
						// non-null name. A null object and a null name both give the plus icon and
						// the add label.
						if(mHomeFavorite1 != null) {
							if(mHomeFavorite1.getName() != null ) {
								mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
								mHomeFavoriteItem1.setText(mHomeFavorite1.getName());
								// A filled slot is redrawn without its delete badge. The badge
								// comes back only after a long press.
								mHomeIVFavoriteItem1.setVisibility(View.GONE);
							} else {
								mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
								mHomeFavoriteItem1.setText(R.string.add_favourites);
							}
						} else {
							mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
							mHomeFavoriteItem1.setText(R.string.add_favourites);
						}

						if(mHomeFavorite2 != null) {
							if(mHomeFavorite2.getName() != null ) {
								mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
								mHomeFavoriteItem2.setText(mHomeFavorite2.getName());
								mHomeIVFavoriteItem2.setVisibility(View.GONE);
							} else {
								mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
								mHomeFavoriteItem2.setText(R.string.add_favourites);
							}
						} else {
							mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
							mHomeFavoriteItem2.setText(R.string.add_favourites);
						}

						if(mHomeFavorite3 != null) {
							if(mHomeFavorite3.getName() != null ) {
								mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
								mHomeFavoriteItem3.setText(mHomeFavorite3.getName());
								mHomeIVFavoriteItem3.setVisibility(View.GONE);
							} else {
								mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
								mHomeFavoriteItem3.setText(R.string.add_favourites);
							}
						} else {
							mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
							mHomeFavoriteItem3.setText(R.string.add_favourites);
						}
					}
				} catch (Exception ex){
					// Any exception in the redraw is logged, and the widgets keep whatever state
					// they had reached.
					Log.w(TAG, ex);
				}
			}
		});

		mHomeFavoriteItem1.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Fresh read, so the dispatch below follows what is stored now and not a copy
				// cached before another screen changed the slot.
				mHomeFavorite1 = (Favorite1Items) mHomeStore.getObject("Favorite1", Favorite1Items.class);
				// Empty slot, judged by its label. This opens HomeFavoriteFragment and passes
				// Favorite1 as fromInstance, the storage key that screen is given.
				if(mHomeFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
					HomeFavoriteFragment fragment = new HomeFavoriteFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromInstance", "Favorite1");
					fragment.setArguments(bundle);

					getActivity().getFragmentManager().beginTransaction()
							.replace(R.id.container_fragment, fragment, "HomeFavoriteFragment").addToBackStack("homeFragment")
							.commit();
				} else if(mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.medical_topics))) {
					// Medical topic favourite: only the name is passed, as topicName.
					// TopicsFragment is added on top of home instead of replacing it.
					TopicsFragment topicfrag = new TopicsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("topicName", mHomeFavorite1.getName());

					topicfrag.setArguments(bundle);

					try {
						getFragmentManager().beginTransaction().add(R.id.container_fragment, topicfrag,"TopicFragment").addToBackStack("homeFavoriteFragment").commit();
					} catch (Exception ex) {
						Log.w(TAG, ex);
					}
				} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && (mHomeFavorite1.getType().equals(getString(R.string.images)) || mHomeFavorite1.getType().equals(getString(R.string.figures)))) {

					// Images and figures share one detail screen. The Clicked value tells it which
					// of the two this favourite is, and the stored url travels as mediaResponse.
					ResourceImageDetail resImage = new ResourceImageDetail();
					Bundle bundle = new Bundle();

					// Because the branch test already required one of the two types, exactly one
					// Clicked value is always set here.
					if(mHomeFavorite1.getType().equals(getString(R.string.images)))
						bundle.putString("Clicked", "ImagesClicked");
					else if(mHomeFavorite1.getType().equals(getString(R.string.figures)))
						bundle.putString("Clicked", "FiguresClicked");

					bundle.putString("mediaResponse", mHomeFavorite1.getUrl());
					bundle.putString("figure_name", mHomeFavorite1.getName());
					bundle.putString("type", mHomeFavorite1.getType());
					resImage.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resImage, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.clinical_calculators))) {
					// Calculator favourite: the stored url and name become calculatorUrl and
					// TopicName for the calculator web view.
					CalculatorWebViewFragment mFragWebView = new CalculatorWebViewFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite1.getUrl());
					bundle.putString("TopicName",mHomeFavorite1.getName());
					mFragWebView.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragWebView).addToBackStack("homeFavoriteFragment").commit();

				}else if (mHomeFavorite1 != null && mHomeFavorite1.getType()!=null&&mHomeFavorite1.getType().equals("3D Models")) {
					// Matched against the literal text "3D Models", not a string resource, so only
					// that exact stored type reaches this branch.
					Resource3DModelDetail res3DModelDetail = new Resource3DModelDetail();
					Bundle bundle = new Bundle();
					bundle.putString("3DModelResponse", mHomeFavorite1.getUrl());
					bundle.putString("3DModel_name",mHomeFavorite1.getName());
					res3DModelDetail.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment,res3DModelDetail).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if (mHomeFavorite1 != null && mHomeFavorite1.getType()!=null&&mHomeFavorite1.getType().equals("LabTests")) {
					// Lab tests also match a literal type. Their detail screen receives the url
					// and name under the calculatorUrl and TopicName keys.
					ResourceLabTestDetailFragment mFragWebView = new ResourceLabTestDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite1.getUrl());
					bundle.putString("TopicName",mHomeFavorite1.getName());
					mFragWebView.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment,mFragWebView).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.videos))) {
					// The url is passed twice, as mVideoURL and as path, and the name is passed as
					// videoResponse.
					VideoPlayFragment resVideo = new VideoPlayFragment();
					Bundle bundle = new Bundle();
					bundle.putString("mVideoURL", mHomeFavorite1.getUrl());
					bundle.putString("path", mHomeFavorite1.getUrl());
					bundle.putString("videoResponse", mHomeFavorite1.getName());
					resVideo.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resVideo).addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.news_commentary))) {

					// The url and name go in through putSerializable. A String is Serializable, so
					// both values can be stored this way.
					NewsDetail fragment = new NewsDetail();
					Bundle bundle = new Bundle();
					bundle.putSerializable("mediaResponse", mHomeFavorite1.getUrl());
					bundle.putSerializable("mediaName", mHomeFavorite1.getName());
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite1 != null) {

					// Every non-null favourite not matched above falls into this nested chain. It
					// is tried in order: quizzes, lab values, tables, abbreviations, audio,
					// conversion, and finally any other typed item.
					if(mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.quizzes))) {
						QuizzesQuestionFragment quesFrag = new QuizzesQuestionFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quiz_res", mHomeFavorite1.getUrl());
						bundle.putString("quiz_name", mHomeFavorite1.getName());
						quesFrag.setArguments(bundle);
						// addToBackStack is called before replace. Within one transaction both
						// take effect together at commit, so the order of these builder calls does
						// not matter.
						getFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quesFrag,"QuizzesQuestionFragment").commit();

					} else if(mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.labvalues))) {
						// Lab values are matched through a string resource, unlike the literal
						// used for lab tests above.
						LabValuesDetailFragment labvalues = new LabValuesDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putString("labValuesResponse", mHomeFavorite1.getUrl());
						bundle.putString("lab_name", mHomeFavorite1.getName());
						labvalues.setArguments(bundle);
						try {
							getFragmentManager().beginTransaction().replace(R.id.container_fragment, labvalues).addToBackStack("labValuesFragment").commit();
						} catch(Exception ex) {
							Log.w(TAG, ex);
						}
					} else if(mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.tables))) {
						// Tables put the name under mediaResponse and the url under both topicId
						// and url.
						ResourceTableDetail resTable = new ResourceTableDetail();
						Bundle bundle = new Bundle();
						bundle.putString("mediaResponse", mHomeFavorite1.getName());
						bundle.putString("topicId", mHomeFavorite1.getUrl());
						bundle.putString("url", mHomeFavorite1.getUrl());
						resTable.setArguments(bundle);

						getFragmentManager().beginTransaction().replace(R.id.container_fragment, resTable).addToBackStack("tableResFragment").commit();

					} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.abbreviations))) {

						// Abbreviations and conversion open fixed local pages. The stored url is
						// not used, because the helper builds the path itself.
						inflateAbbreviationFragment();

					} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().contains(getString(R.string.audio))) {

						// Matched with contains rather than equals, so any type that includes the
						// audio string, such as one followed by a slash and a name, lands here.
						try {

							Bundle bun = new Bundle();
							bun.putString("audioName",  mHomeFavorite1.getName());
							bun.putString("audioPath",  mHomeFavorite1.getUrl());

							// mHomeFavorite1.getType() type : "audio/name" hence extract the name after "/" and pass it as description in bundle.
							String mediaType = mHomeFavorite1.getType();

							// Keeps only what follows the first slash: "a/b/c" gives "b/c". A type
							// without a slash is passed through unchanged.
							if(mediaType.contains("/")) {
								mediaType = mediaType.substring(mediaType.indexOf("/") + 1, mediaType.length());
							}

							bun.putString("description", mediaType);

							ResourceAudioDetailFragment audiodetail = new ResourceAudioDetailFragment();
							audiodetail.setArguments(bun);

							// Added over home, as medical topics are, instead of replacing it.
							getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, audiodetail).commit();

						} catch(Exception ex) {
							Log.w(TAG, ex);
						}

					} else if (mHomeFavorite1 != null && mHomeFavorite1.getType() != null && mHomeFavorite1.getType().equals(getString(R.string.conversion))) {

						inflateConversionTable();

					} else if(mHomeFavorite1 != null && mHomeFavorite1.getType() != null)  {
						// Catch-all for any other type: a generic web view opened on the stored
						// url, with the item name passed as parent.
						CommonWebView fragment = new CommonWebView();
						Bundle bundle = new Bundle();
						bundle.putString("commonUrl", mHomeFavorite1.getUrl());
						bundle.putString("parent", mHomeFavorite1.getName());
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
					}
				}
			}
		});

		mHomeFavoriteItem2.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Same dispatch as slot one, but against key Favorite2. Its nested chain tests
				// audio before lab values and has no catch-all, so a type that matches no branch
				// leaves the screen unchanged.
				mHomeFavorite2 = (Favorite1Items) mHomeStore.getObject("Favorite2", Favorite1Items.class);
				if(mHomeFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
					// Empty slot: HomeFavoriteFragment receives Favorite2 as fromInstance.
					HomeFavoriteFragment fragment = new HomeFavoriteFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromInstance", "Favorite2");
					fragment.setArguments(bundle);

					getActivity().getFragmentManager().beginTransaction()
							.replace(R.id.container_fragment, fragment, "HomeFavoriteFragment").addToBackStack("homeFragment")
							.commit();
				} else if(mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.medical_topics))) {
					TopicsFragment topicfrag = new TopicsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("topicName", mHomeFavorite2.getName());

					topicfrag.setArguments(bundle);

					try {
						getFragmentManager().beginTransaction().add(R.id.container_fragment, topicfrag,"TopicFragment").addToBackStack("homeFavoriteFragment").commit();
					} catch (Exception ex) {
						Log.w(TAG, ex);
					}
				} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && (mHomeFavorite2.getType().equals(getString(R.string.images)) || mHomeFavorite2.getType().equals(getString(R.string.figures)))) {

					// Same image and figure handling as slot one, with the Clicked value picked by
					// the type.
					ResourceImageDetail resImage = new ResourceImageDetail();
					Bundle bundle = new Bundle();
					if(mHomeFavorite2.getType().equals(getString(R.string.images)))
						bundle.putString("Clicked", "ImagesClicked");
					else if(mHomeFavorite2.getType().equals(getString(R.string.figures)))
						bundle.putString("Clicked", "FiguresClicked");

					bundle.putString("mediaResponse", mHomeFavorite2.getUrl());
					bundle.putString("figure_name", mHomeFavorite2.getName());
					bundle.putString("type", mHomeFavorite2.getType());
					resImage.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resImage, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.clinical_calculators))) {
					CalculatorWebViewFragment mFragWebView = new CalculatorWebViewFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite2.getUrl());
					bundle.putString("TopicName",mHomeFavorite2.getName());
					mFragWebView.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragWebView).addToBackStack("homeFavoriteFragment").commit();

				}else if (mHomeFavorite2 != null && mHomeFavorite2.getType()!=null&&mHomeFavorite2.getType().equals("3D Models")) {
					Resource3DModelDetail res3DModelDetail = new Resource3DModelDetail();
					Bundle bundle = new Bundle();
					bundle.putString("3DModelResponse", mHomeFavorite2.getUrl());
					bundle.putString("3DModel_name",mHomeFavorite2.getName());
					res3DModelDetail.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment, res3DModelDetail).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}

				}else if (mHomeFavorite2 != null && mHomeFavorite2.getType()!=null&&mHomeFavorite2.getType().equals("LabTests")) {
					ResourceLabTestDetailFragment mFragWebView = new ResourceLabTestDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite2.getUrl());
					bundle.putString("TopicName",mHomeFavorite2.getName());
					mFragWebView.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragWebView).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.videos))) {
					VideoPlayFragment resVideo = new VideoPlayFragment();
					Bundle bundle = new Bundle();
					bundle.putString("mVideoURL", mHomeFavorite2.getUrl());
					bundle.putString("path", mHomeFavorite2.getUrl());
					bundle.putString("videoResponse", mHomeFavorite2.getName());
					resVideo.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resVideo).addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.news_commentary))) {

					NewsDetail fragment = new NewsDetail();
					Bundle bundle = new Bundle();
					bundle.putSerializable("mediaResponse", mHomeFavorite2.getUrl());
					bundle.putSerializable("mediaName", mHomeFavorite2.getName());
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).addToBackStack("homeFavoriteFragment").commit();

				} else if (mHomeFavorite2 != null) {

					// Nested chain for the remaining non-null items, in order: quizzes, audio, lab
					// values, tables, abbreviations, conversion.
					if(mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.quizzes))) {
						QuizzesQuestionFragment quesFrag = new QuizzesQuestionFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quiz_res", mHomeFavorite2.getUrl());
						bundle.putString("quiz_name", mHomeFavorite2.getName());
						quesFrag.setArguments(bundle);
						getFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quesFrag,"QuizzesQuestionFragment").commit();

					} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().contains(getString(R.string.audio))) {

						try {

							Bundle bun = new Bundle();
							bun.putString("audioName",  mHomeFavorite2.getName());
							bun.putString("audioPath",  mHomeFavorite2.getUrl());

							// mHomeFavorite2.getType() type : "audio/name" hence extract the name after "/" and pass it as description in bundle.
							String mediaType = mHomeFavorite2.getType();

							if(mediaType.contains("/")) {
								mediaType = mediaType.substring(mediaType.indexOf("/") + 1, mediaType.length());
							}

							bun.putString("description", mediaType);

							ResourceAudioDetailFragment audiodetail = new ResourceAudioDetailFragment();
							audiodetail.setArguments(bun);

							getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, audiodetail).commit();

						} catch(Exception ex) {
							Log.w(TAG, ex);
						}
					} else if(mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.labvalues))) {
						LabValuesDetailFragment labvalues = new LabValuesDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putString("labValuesResponse", mHomeFavorite2.getUrl());
						bundle.putString("lab_name", mHomeFavorite2.getName());
						labvalues.setArguments(bundle);
						try {
							getFragmentManager().beginTransaction().replace(R.id.container_fragment, labvalues).addToBackStack("labValuesFragment").commit();
						} catch(Exception ex) {
							Log.w(TAG, ex);
						}
					} else if(mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.tables))) {
						ResourceTableDetail resTable = new ResourceTableDetail();
						Bundle bundle = new Bundle();
						bundle.putString("mediaResponse", mHomeFavorite2.getName());
						bundle.putString("topicId", mHomeFavorite2.getUrl());
						bundle.putString("url", mHomeFavorite2.getUrl());
						resTable.setArguments(bundle);

						getFragmentManager().beginTransaction().replace(R.id.container_fragment, resTable).addToBackStack("tableResFragment").commit();

					} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.abbreviations))) {

						inflateAbbreviationFragment();

					} else if (mHomeFavorite2 != null && mHomeFavorite2.getType() != null && mHomeFavorite2.getType().equals(getString(R.string.conversion))) {

						inflateConversionTable();

					}
				}
			}
		});

		mHomeFavoriteItem3.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Reads Favorite3 afresh, as the other slots do.
				mHomeFavorite3 = (Favorite1Items) mHomeStore .getObject("Favorite3", Favorite1Items.class);
				if(mHomeFavoriteItem3.getText().toString().equals( getString(R.string.add_favourites))) {
					// Empty slot: HomeFavoriteFragment receives Favorite3 as fromInstance.
					HomeFavoriteFragment fragment = new HomeFavoriteFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromInstance", "Favorite3");
					fragment.setArguments(bundle);

					getActivity().getFragmentManager()
							.beginTransaction()
							.replace(R.id.container_fragment, fragment, "HomeFavoriteFragment")
							.addToBackStack("homeFragment").commit();
				} else if(mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.medical_topics))) {
					TopicsFragment topicfrag = new TopicsFragment();

					Bundle b = new Bundle();
					b.putString("topicName", mHomeFavorite3.getName());

					topicfrag.setArguments(b);
					
					try {
						getFragmentManager()
								.beginTransaction()
								.add(R.id.container_fragment, topicfrag, "TopicFragment").addToBackStack("homeFavoriteFragment")
								.commit();
					} catch (Exception ex) {
						Log.w(TAG, ex);
					}
				} else if(mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals("Normal Lab Values")) {
					// Only slot three tests the literal type "Normal Lab Values", before the image
					// branch. It opens LabValuesDetailFragment with the same keys as the lab
					// values branch further down.
					LabValuesDetailFragment labvalues = new LabValuesDetailFragment();
					Bundle b = new Bundle();
					b.putString("labValuesResponse", mHomeFavorite3.getUrl());
					b.putString("lab_name", mHomeFavorite3.getName());
					labvalues.setArguments(b);
					try {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.container_fragment, labvalues).addToBackStack("labValuesFragment")
								.commit();
					} catch(Exception e){
						e.printStackTrace();
					}

				} else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && (mHomeFavorite3.getType().equals(getString(R.string.images)) || mHomeFavorite3.getType().equals(getString(R.string.figures)))) {

					ResourceImageDetail resImage = new ResourceImageDetail();
					Bundle bundle = new Bundle();
					if(mHomeFavorite3.getType().equals(getString(R.string.images)))
						bundle.putString("Clicked", "ImagesClicked");
					else if(mHomeFavorite3.getType().equals(getString(R.string.figures)))
						bundle.putString("Clicked", "FiguresClicked");

					bundle.putString("mediaResponse", mHomeFavorite3.getUrl());
					bundle.putString("figure_name", mHomeFavorite3.getName());
					bundle.putString("type", mHomeFavorite3.getType());
					resImage.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resImage, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

				}else if (mHomeFavorite3 != null && mHomeFavorite3.getType()!=null&&mHomeFavorite3.getType().equals("LabTests")) {
					ResourceLabTestDetailFragment mFragWebView = new ResourceLabTestDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite3.getUrl());
					bundle.putString("TopicName",mHomeFavorite3.getName());
					mFragWebView.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragWebView).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Starts a second if chain, which runs after the first one whatever that one did.
				// It handles calculators, videos, 3D models and news, and sends every other
				// non-null item into the nested checks below.
				if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.clinical_calculators))) {
					CalculatorWebViewFragment mFragWebView = new CalculatorWebViewFragment();
					Bundle bundle = new Bundle();
					bundle.putString("calculatorUrl", mHomeFavorite3.getUrl());
					bundle.putString("TopicName",mHomeFavorite3.getName());
					mFragWebView.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragWebView).addToBackStack("homeFavoriteFragment").commit();

				}else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.videos))) {
					VideoPlayFragment resVideo = new VideoPlayFragment();
					Bundle bundle = new Bundle();
					bundle.putString("mVideoURL", mHomeFavorite3.getUrl());
					bundle.putString("path", mHomeFavorite3.getUrl());
					bundle.putString("videoResponse", mHomeFavorite3.getName());
					resVideo.setArguments(bundle);

					getFragmentManager().beginTransaction().replace(R.id.container_fragment, resVideo).addToBackStack("homeFavoriteFragment").commit();

				}else if (mHomeFavorite3 != null && mHomeFavorite3.getType()!=null&&mHomeFavorite3.getType().equals("3D Models")) {
					Resource3DModelDetail res3DModelDetail = new Resource3DModelDetail();
					Bundle bundle = new Bundle();
					bundle.putString("3DModelResponse", mHomeFavorite3.getUrl());
					bundle.putString("3DModel_name",mHomeFavorite3.getName());
					res3DModelDetail.setArguments(bundle);
					try {
						getFragmentManager().beginTransaction().replace(R.id.container_fragment,res3DModelDetail).addToBackStack("3DModelResFragment").commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.news_commentary))) {

					NewsDetail fragment = new NewsDetail();
					Bundle bundle = new Bundle();
					bundle.putSerializable("mediaResponse", mHomeFavorite3.getUrl());
					bundle.putSerializable("mediaName", mHomeFavorite3.getName());
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).addToBackStack("homeFavoriteFragment").commit();

				}  else if (mHomeFavorite3 != null) {

					// Nested chain for slot three, in order: quizzes, lab values, tables, audio,
					// abbreviations, conversion. A type that matches none of them opens nothing.
					if(mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.quizzes))) {
						QuizzesQuestionFragment quesFrag = new QuizzesQuestionFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quiz_res", mHomeFavorite3.getUrl());
						bundle.putString("quiz_name", mHomeFavorite3.getName());
						quesFrag.setArguments(bundle);
						getFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").replace(R.id.container_fragment, quesFrag,"QuizzesQuestionFragment").commit();

					} else if(mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.labvalues))) {
						LabValuesDetailFragment labvalues = new LabValuesDetailFragment();
						Bundle b = new Bundle();
						b.putString("labValuesResponse", mHomeFavorite3.getUrl());
						b.putString("lab_name", mHomeFavorite3.getName());
						labvalues.setArguments(b);
						try {
							getFragmentManager().beginTransaction().replace(R.id.container_fragment, labvalues).addToBackStack("labValuesFragment").commit();
						} catch(Exception ex) {
							Log.w(TAG, ex);
						}
					} else if(mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.tables))) {
						ResourceTableDetail resTable = new ResourceTableDetail();
						Bundle b = new Bundle();
						b.putString("mediaResponse", mHomeFavorite3.getName());
						b.putString("topicId", mHomeFavorite3.getUrl());
						b.putString("url", mHomeFavorite3.getUrl());
						resTable.setArguments(b);

						getFragmentManager().beginTransaction().replace(R.id.container_fragment, resTable).addToBackStack("tableResFragment").commit();

					} else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().contains(getString(R.string.audio))) {

						try {

							Bundle bun = new Bundle();
							bun.putString("audioName",  mHomeFavorite3.getName());
							bun.putString("audioPath",  mHomeFavorite3.getUrl());

							// mHomeFavorite3.getType() type : "audio/name" hence extract the name after "/" and pass it as description in bundle.
							String mediaType = mHomeFavorite3.getType();

							if(mediaType.contains("/")) {
								mediaType = mediaType.substring(mediaType.indexOf("/") + 1, mediaType.length());
							}

							bun.putString("description", mediaType);

							ResourceAudioDetailFragment audiodetail = new ResourceAudioDetailFragment();
							audiodetail.setArguments(bun);

							getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, audiodetail).commit();

						} catch(Exception ex) {
							Log.w(TAG, ex);
						}

					} else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.abbreviations))) {

						inflateAbbreviationFragment();

					} else if (mHomeFavorite3 != null && mHomeFavorite3.getType() != null && mHomeFavorite3.getType().equals(getString(R.string.conversion))) {

						inflateConversionTable();

					}
				}
			}
		});

		mHomeFavoriteItem1.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				// Only a filled slot can be deleted, so the badge appears only when the label
				// differs from the add text.
				if(!mHomeFavoriteItem1.getText().toString().equals(getString(R.string.add_favourites))) {
					mHomeIVFavoriteItem1.setVisibility(View.VISIBLE);
					// bringToFront raises the badge above its siblings in the same parent, so it
					// is drawn on top of the slot and can be tapped.
					mHomeIVFavoriteItem1.bringToFront();
				}
				// Returning true consumes the long press, so the slot's ordinary click handler
				// does not also run and open the item.
				return true;
			}
		});
		
		mHomeFavoriteItem2.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				if(!mHomeFavoriteItem2.getText().toString().equals(getString(R.string.add_favourites))) {
					mHomeIVFavoriteItem2.setVisibility(View.VISIBLE);
					mHomeIVFavoriteItem2.bringToFront();
				}
				return true;
			}
		});

		mHomeFavoriteItem3.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				if(!mHomeFavoriteItem3.getText().toString().equals(getString(R.string.add_favourites))) {
					mHomeIVFavoriteItem3.setVisibility(View.VISIBLE);
					mHomeIVFavoriteItem3.bringToFront();
				}
				return true;
			}
		});

		mHomeIVFavoriteItem1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled, so the badge is cleared only through Yes or No.
				new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(R.string.wouldYouLikeToDeleteFav )
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes first gives the slot the empty look, then stores null under
						// Favorite1, so every later refresh finds no item and keeps the add label.
						mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
						mHomeFavoriteItem1.setText(R.string.add_favourites);
						mHomeIVFavoriteItem1.setVisibility(View.GONE);

						mHomeStore.putObject("Favorite1", null);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No keeps the favourite and only hides the badge again.
						mHomeIVFavoriteItem1.setVisibility(View.GONE);
						dialog.dismiss();

					}
				}).show();
			}
		});

		mHomeIVFavoriteItem2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(R.string.wouldYouLikeToDeleteFav )
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same removal for slot two, ending with null stored under Favorite2.
						mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
						mHomeFavoriteItem2.setText(R.string.add_favourites);
						mHomeIVFavoriteItem2.setVisibility(View.GONE);
						mHomeStore.putObject("Favorite2", null);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHomeIVFavoriteItem2.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).show();
			}
		});

		mHomeIVFavoriteItem3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(R.string.wouldYouLikeToDeleteFav)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same removal for slot three, ending with null stored under Favorite3.
						mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
						mHomeFavoriteItem3.setText(R.string.add_favourites);
						mHomeIVFavoriteItem3.setVisibility(View.GONE);

						mHomeStore.putObject("Favorite3", null);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHomeIVFavoriteItem3.setVisibility(View.GONE);
						dialog.dismiss();

					}
				}).show();
			}
		});

		mHomeTopics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shared preparation before any section screen opens: it resets the favourites
				// screens' bundles, hides the keyboard and marks this item.
				setNextBundleValues(v);
				SectionFragment topicsfragment = new SectionFragment();
				// Goes through the activity's fragment manager. Other menu items use the
				// fragment's own getFragmentManager.
				getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsfragment, "SectionFragment").addToBackStack("homeFragment").commit();
				// No menu item has View.NO_ID, so this clears the selection that
				// setNextBundleValues just set.
				setSelectionMenu(View.NO_ID);
			}
		});

		mHomeVideos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				VideoFragment videofragment= new VideoFragment();
				getFragmentManager().beginTransaction().replace(R.id.container_fragment, videofragment,"VideoFragment").addToBackStack("homeFragment").commit();
				setSelectionMenu(View.NO_ID);
			}
		});

		mHomeCalculator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				CalculatorsFragment calcfragment = new CalculatorsFragment();
				getFragmentManager().beginTransaction().replace(R.id.container_fragment, calcfragment).addToBackStack("homeFragment").commit();
				// The toolbar title is set here for calculators, resources and favourites. Topics,
				// videos, news and about do not set it in this class.
				mHomeText.setText(R.string.clinical_calculators);
				setSelectionMenu(View.NO_ID);
			}
		});

		mHomeResource.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				ResourceFragment resfragment = new ResourceFragment();
				getFragmentManager().beginTransaction().replace(R.id.container_fragment, resfragment, "ResourceFragment").addToBackStack("homeFragment").commit();
				mHomeText.setText(R.string.resources);
				setSelectionMenu(View.NO_ID);
			}
		});

		mHomeNews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				setSelectionMenu(View.NO_ID);
				// Like sync and about, news clears the toolbar menu before its screen replaces
				// home.
				mHomeToolbar.getMenu().clear();
				getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, new NewsFragment()).commit();
			}
		});

		mHomeFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				// The favourites screen is opened with its class-level next fragment set to null
				// and an empty nextFragment argument.
				FavoritesFragment.setNextFragment(null);
				Bundle bundle = new Bundle();
				bundle.putString("nextFragment", "");
				FavoritesFragment favfragment = new FavoritesFragment();
				favfragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.container_fragment, favfragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
				mHomeText.setText(R.string.favourites);

				setSelectionMenu(View.NO_ID);
			}
		});

		mHomeAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextBundleValues(v);
				mHomeToolbar.getMenu().clear();
				Bundle bundle = new Bundle();
				// Forwards mHomeNextFragment, which stays empty in this class.
				bundle.putString("nextFragment", mHomeNextFragment);
				AboutHomeFragment about = new AboutHomeFragment();
				about.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.container_fragment, about, "AboutHomeFragment").addToBackStack("homeFragment").commit();
				setSelectionMenu(View.NO_ID);
			}
		});
		
	}

	/**
	 * setNextBundleValues(), set the bundle values to next fragment.
	 * @param pView - object of view
	 */
	private void setNextBundleValues(View pView) {
		// Passes null to the class-level bundle setters of the favourites screens before each menu
		// navigation, so none of them keeps a bundle set earlier.
		FavoritesFragment.setNextBundle(null);
		FavCalculatorsFragment.setBundle(null);
		FavMedicaltopicsFragment.setBundle(null);
		FavVideosFragment.setBundle(null);
		FavResourcesFragment.setBundle(null);
		FavNewsFragment.setBundle(null);
		/*
		 * void hideInputWindow (Activity pActivity, IBinder pWindowToken )
		 * Purpose : Hide the keyboard during transition from home fragment to different fragments
		 * Parameter : pActivity
		 *             pWindowToken ( token corresponding to fragment  )
		 */
		ProfessionalApplication.hideInputWindow(getActivity(),
				mHomeSearch.getWindowToken());

		// Marks the tapped item as selected and focused; callers then clear this with
		// setSelectionMenu(View.NO_ID).
		setSelectionMenu(pView.getId());
	}

	/**
	 * inflateConversionTable(), inflate the Conversion table.
	 */
	private void inflateConversionTable() {

		// Builds the file path of ctable.html in the media folder. The file's existence is not
		// checked here; the path is handed straight to the web view as commonUrl.
		File mMediaDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
		File abbrevJsonFile = new File(mMediaDirectory.getAbsolutePath(), "ctable.html");

		String commonUrl = abbrevJsonFile.getAbsolutePath();

		Bundle bundle = new Bundle();
		// Sharing is turned on for the conversion page, unlike the abbreviations page.
		bundle.putBoolean("isshareIconEnable", true);
		bundle.putString("parent", getString(R.string.conversion));
		bundle.putString("commonUrl", commonUrl);

		CommonWebView fragment = new CommonWebView();
		fragment.setArguments(bundle);

		try {
			// Pushed under the back stack name resourceFragment. Any exception from the commit is
			// logged and not rethrown.
			getFragmentManager().beginTransaction().addToBackStack("resourceFragment").replace(R.id.container_fragment, fragment).commit();
		} catch (Exception e) {
			Log.w(TAG, e);
		}

	}

	/**
	 * inflateAbbreviationFragment(), inflate the Abbreviation.
	 */
	private void inflateAbbreviationFragment() {

		// Builds the path of abbreviations.html in the same media folder as the conversion page.
		File mMediaDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
		File abbrevJsonFile = new File(mMediaDirectory.getAbsolutePath(), "abbreviations.html");

		String commonUrl = abbrevJsonFile.getAbsolutePath();

		Bundle bundle = new Bundle();
		// Share icon turned off for abbreviations.
		bundle.putBoolean("isshareIconEnable", false);
		bundle.putString("parent", getString(R.string.abbreviations));
		bundle.putString("commonUrl", commonUrl);

		CommonWebView fragment = new CommonWebView();
		fragment.setArguments(bundle);

		try {
			// Tagged AbbrevationsFragment, spelled exactly so, and any lookup by this tag must use
			// that same string.
			getFragmentManager().beginTransaction().addToBackStack("resourceFragment").replace(R.id.container_fragment, fragment,"AbbrevationsFragment").commit();
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * setSelectionMenu(), change the color of Selected View.
	 * @param pViewID - View ID
	 */
	private void setSelectionMenu(int pViewID) {
		// Walks all ten items. The one whose id equals pViewID is selected and asked to take
		// focus, and every other item is deselected and loses focus. With View.NO_ID no id
		// matches, so all ten end unselected.
		for(TextView tvItem : mHomeMenus) {
			if(tvItem.getId() == pViewID) {

				tvItem.setSelected(true);

				// requestFocus returns false without an error when the view cannot take focus. The
				// selected state above is set either way.
				tvItem.requestFocus();
			} else {
				tvItem.setSelected(false);
				tvItem.clearFocus();
			}
		}
	}

	/**
	 * initViews(), load all the views.
	 */
	private void initViews() {
		// All bindings sit in one try block. An exception stops the remaining assignments and is
		// only logged, so the fields after the failing one stay null.
		try {
			// The toolbar is looked up in the activity, so getActivity must be non-null here.
			// onCreateView runs while the fragment is attached.
			mHomeToolbar = getActivity().findViewById(R.id.toolbar); // Toolbar view is assigned
			// Shared store instance obtained with the application context.
			mHomeStore = StorageUtil.getInstance(getActivity().getApplicationContext()); // Store utility class view is assigned

			// Update notification views
			sync_text = mHomeRootView.findViewById(R.id.sync_text);
			sync_update_txt = mHomeRootView.findViewById(R.id.sync_update_txt);
			app_text = mHomeRootView.findViewById(R.id.app_text);
			app_update_txt = mHomeRootView.findViewById(R.id.app_update_txt);
			content_text=mHomeRootView.findViewById(R.id.content_text);
			content_update_txt=mHomeRootView.findViewById(R.id.content_update_txt);

			mHomeIVFavoriteItem1 = mHomeRootView.findViewById(R.id.mIvFavoriteItem1);
			mHomeIVFavoriteItem2 = mHomeRootView.findViewById(R.id.mIvFavoriteItem2);
			mHomeIVFavoriteItem3 = mHomeRootView.findViewById(R.id.mIvFavoriteItem3);
			// The cast requires the activity's Application object to be a ProfessionalApplication.
			application = (ProfessionalApplication) getActivity().getApplication();

			mHomeSearch = mHomeRootView.findViewById(R.id.mSearch);
			mErrorPage = mHomeRootView.findViewById(R.id.mErrorPage);
			button1 = mHomeRootView.findViewById(R.id.button1);
			button2 = mHomeRootView.findViewById(R.id.button2);

			mHomeMenus = new ArrayList<>();
			// Each assignment also appends the view to mHomeMenus, keeping the order that
			// setSelectionMenu walks.
			mHomeMenus.add(mHomeTopics = mHomeRootView.findViewById(R.id.mTvCmTopics));
			mHomeMenus.add(mHomeVideos = mHomeRootView.findViewById(R.id.mTvCmVideos));
			mHomeMenus.add(mHomeCalculator = mHomeRootView.findViewById(R.id.mTvCmCalculator));
			mHomeMenus.add(mHomeResource = mHomeRootView.findViewById(R.id.mTvCmResource));
			mHomeMenus.add(mHomeNews = mHomeRootView.findViewById(R.id.mTvCmNews));
			mHomeMenus.add(mHomeFavorite = mHomeRootView.findViewById(R.id.mTvCmFavorite));
			mHomeMenus.add(mHomeAbout = mHomeRootView.findViewById(R.id.mTvCmAbout));
			mHomeMenus.add(mHomeFavoriteItem1 = mHomeRootView.findViewById(R.id.mFavoriteItem1));
			mHomeMenus.add(mHomeFavoriteItem2 = mHomeRootView.findViewById(R.id.mFavoriteItem2));
			mHomeMenus.add(mHomeFavoriteItem3 = mHomeRootView.findViewById(R.id.mFavoriteItem3));

			// The About item takes initial focus.
			mHomeAbout.requestFocus();
		} catch(Exception e) {
			Log.w(TAG, e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes the marker value HomeRecycleFav under the key of the same name each time home
		// resumes.
		mHomeStore.setString("HomeRecycleFav", "HomeRecycleFav");
		// The title is reset only when home is the top screen. While entries remain on the back
		// stack, the title is left as it is.
		if(getFragmentManager().getBackStackEntryCount() == 0) {

			try {
				mHomeText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.homelogo, 0, 0);
				mHomeText.setText("");
			} catch(Exception e) {
				Log.w(TAG, e);
			}
		}

		// Favourites are redrawn on every resume, using the same filled-or-empty rule as the back
		// stack listener.
		mHomeFavorite1 = (Favorite1Items) mHomeStore.getObject("Favorite1", Favorite1Items.class);
		if(mHomeFavorite1 != null) {
			if(mHomeFavorite1.getName() != null ) {
				mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
				mHomeFavoriteItem1.setText(mHomeFavorite1.getName());

				mHomeIVFavoriteItem1.setVisibility(View.GONE);
			} else {
				mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
				mHomeFavoriteItem1.setText(R.string.add_favourites);

				// In the empty cases all three delete badges are hidden, not just this slot's.
				mHomeIVFavoriteItem1.setVisibility(View.GONE);
				mHomeIVFavoriteItem3.setVisibility(View.GONE);
				mHomeIVFavoriteItem2.setVisibility(View.GONE);
			}
		} else {
			mHomeFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
			mHomeFavoriteItem1.setText(R.string.add_favourites);

			mHomeIVFavoriteItem1.setVisibility(View.GONE);
			mHomeIVFavoriteItem3.setVisibility(View.GONE);
			mHomeIVFavoriteItem2.setVisibility(View.GONE);
		}

		// Slot two is redrawn the same way from Favorite2.
		mHomeFavorite2 = (Favorite1Items) mHomeStore.getObject("Favorite2", Favorite1Items.class);
		if(mHomeFavorite2 != null) {
			if(mHomeFavorite2.getName() != null ) {
				mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
				mHomeFavoriteItem2.setText(mHomeFavorite2.getName());

				mHomeIVFavoriteItem2.setVisibility(View.GONE);
			} else {
				mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
				mHomeFavoriteItem2.setText(R.string.add_favourites);

				mHomeIVFavoriteItem1.setVisibility(View.GONE);
				mHomeIVFavoriteItem3.setVisibility(View.GONE);
				mHomeIVFavoriteItem2.setVisibility(View.GONE);
			}
		} else {
			mHomeFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
			mHomeFavoriteItem2.setText(R.string.add_favourites);

			mHomeIVFavoriteItem1.setVisibility(View.GONE);
			mHomeIVFavoriteItem3.setVisibility(View.GONE);
			mHomeIVFavoriteItem2.setVisibility(View.GONE);
		}

		// Slot three is redrawn the same way from Favorite3.
		mHomeFavorite3 = (Favorite1Items) mHomeStore.getObject("Favorite3", Favorite1Items.class);
		if(mHomeFavorite3 != null) {
			if(mHomeFavorite3.getName() != null ) {
				mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_favorite_home_selector, 0, 0);
				mHomeFavoriteItem3.setText(mHomeFavorite3.getName());

				mHomeIVFavoriteItem3.setVisibility(View.GONE);
			} else {
				mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
				mHomeFavoriteItem3.setText(R.string.add_favourites);

				mHomeIVFavoriteItem1.setVisibility(View.GONE);
				mHomeIVFavoriteItem3.setVisibility(View.GONE);
				mHomeIVFavoriteItem2.setVisibility(View.GONE);
			}
		} else {
			mHomeFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tvmenu_plus_home_selector, 0, 0);
			mHomeFavoriteItem3.setText(R.string.add_favourites);

			mHomeIVFavoriteItem1.setVisibility(View.GONE);
			mHomeIVFavoriteItem3.setVisibility(View.GONE);
			mHomeIVFavoriteItem2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the back stack listener that initListeners added. The next onCreateView
		// registers a new one.
		getFragmentManager().removeOnBackStackChangedListener(mHomeBackStackListener);
	}

	@Override
	public void onAttach(Activity activity) {
		// Uses the Activity overload of onAttach. It runs before onCreateView, so mHomeText is set
		// before any listener or onResume uses it.
		super.onAttach(activity);
        if(activity != null) {
            try {
				// Found in the activity's toolbar, not in this fragment's layout. If the lookup
				// throws, the error is logged and mHomeText stays as it was.
				mHomeText = activity.findViewById(R.id.toolbartext); // Tool bar text view
				mHomeText.setClickable(false);
            } catch(Exception e) {
                Log.w(TAG, e);
            }
        }
	}


	/**
	 * Set by the getAppVersionAsync constructor to the activity passed in.
	 */
	Context mcontext;
	/**
	 * Version text read from the store page by the background task. It stays null when that lookup
	 * fails, and contentCheck then uses the installed version instead.
	 */
	String playStoreAppVersion;

	/**
	 * Notice views bound in initViews. Taps on sync_update_txt and content_update_txt start the
	 * sync screen and the download screen.
	 */
	TextView sync_text,sync_update_txt,content_update_txt;
	private TextView app_text,app_update_txt,content_text;

	/**
	 * contentCheck(), shows the sync, app update and content update notices
	 * depending on network state, store version and pending updates.
	 */
	private void contentCheck(){

		try {
			// GET_META_DATA is requested, but only versionName is read from the result.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);

			// When no store version was read, nothing is known to be newer: the installed version
			// stands in for it, so no update is announced.
			String storeVersion=String.valueOf(playStoreAppVersion != null ? playStoreAppVersion : pInfo.versionName);
			// String.valueOf turns a null versionName into the text "null" instead of throwing,
			// and the same holds for storeVersion above.
			String installedVersion=String.valueOf(pInfo.versionName);

			// Online path: up to three blocks run in order, and each can override visibility set
			// by an earlier one.
			if(application.isNetworkAvailable()){

				// Example: contentUpdateStr "true" with store version B against installed A shows
				// both the sync notice and the app notice.
				if(contentUpdateStr.equalsIgnoreCase("true") && !(storeVersion.equals(installedVersion))){

					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.VISIBLE);
					app_update_txt.setVisibility(View.VISIBLE);

					sync_text.setText(getString(R.string.new_content_available));
					SpannableString content = new SpannableString(getString(R.string.syncnow));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					sync_update_txt.setText(content);

					app_text.setText(getString(R.string.app_update_available));
					SpannableString res = new SpannableString(getString(R.string.update));
					res.setSpan(new UnderlineSpan(), 0, res.length(), 0);
					app_update_txt.setText(res);

				}else if(contentUpdateStr.equalsIgnoreCase("true")){

					// New content with an unchanged version shows only the sync notice.
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);

					sync_text.setText(getString(R.string.new_content_available));
					SpannableString content = new SpannableString(getString(R.string.syncnow));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					sync_update_txt.setText(content);

				}else if(!storeVersion.equals(installedVersion)){

					// A differing store version with no new content shows only the app notice. The
					// content notices keep their layout state.
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);
					app_text.setVisibility(View.VISIBLE);
					app_update_txt.setVisibility(View.VISIBLE);

					app_text.setText(getString(R.string.app_update_available));
					SpannableString res = new SpannableString(getString(R.string.update));
					res.setSpan(new UnderlineSpan(), 0, res.length(), 0);
					app_update_txt.setText(res);

				}

				// UpdateLater set and no new content: the content-update notice replaces the sync
				// notice.
				if (mHomeStore.getBoolean("UpdateLater") && !contentUpdateStr.equalsIgnoreCase("true")) {

					content_text.setVisibility(View.VISIBLE);
					content_update_txt.setVisibility(View.VISIBLE);
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);

					content_text.setText(getString(R.string.content_update_available));
					SpannableString update = new SpannableString(getString(R.string.update_now));
					update.setSpan(new UnderlineSpan(), 0, update.length(), 0);
					content_update_txt.setText(update);

				}else if (mHomeStore.getBoolean("UpdateLater")&&contentUpdateStr.equalsIgnoreCase("true")) {

					// UpdateLater set with new content: the sync notice is shown with the sync_now
					// text, which differs from the syncnow text used above, and the content notice
					// is hidden. Example: content "true", versions differ and UpdateLater set. The
					// first block shows sync and app, this block rewrites the sync link and hides
					// content, and the last block is skipped.
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);


					sync_text.setText(getString(R.string.new_content_available));
					SpannableString update = new SpannableString(getString(R.string.sync_now));
					update.setSpan(new UnderlineSpan(), 0, update.length(), 0);
					sync_update_txt.setText(update);


				}

				// Nothing pending, with matching versions and no UpdateLater: only the online
				// status line stays visible.
				if(!contentUpdateStr.equalsIgnoreCase("true") && storeVersion.equals(installedVersion) && !(mHomeStore.getBoolean("UpdateLater"))){
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.GONE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);

					sync_text.setText(getString(R.string.online_app_status));
				}


			}else{

				// Offline: UpdateLater alone chooses between the content-update notice and the
				// offline status line. The server date and store version play no part.
				if (mHomeStore.getBoolean("UpdateLater")) {
					content_text.setVisibility(View.VISIBLE);
					content_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);

					content_text.setText(getString(R.string.content_update_available));
					SpannableString update = new SpannableString(getString(R.string.update_now));
					update.setSpan(new UnderlineSpan(), 0, update.length(), 0);
					content_update_txt.setText(update);

				} else {

					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.GONE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);

					sync_text.setText(getString(R.string.offline_check_app_status));

				}
			}


		} catch (Exception e) {
			// Any exception is printed and leaves the notices as they were, for example a
			// NullPointerException from getActivity returning null after detachment.
			e.printStackTrace();
		}
	}


	/**
	 * Flag held as text, "true" or "false". It starts as "false" and only the topic sync callback
	 * changes it, so contentCheck sees "false" whenever the server answer was not processed.
	 */
	String contentUpdateStr="false";
	/**
	 * Stored LastUpdatedDate, expected in the yyyyMMdd form that the server date is converted to.
	 */
	private String lastUpdatedDate;

	/**
	 * checkUpdateStatus(), compares the server topic sync date with the last
	 * stored update date, then checks the store version.
	 */
    private void checkUpdateStatus() {

        // Offline: only the offline status line is shown, and neither the server call nor the
        // store lookup runs.
        if(application.isNetworkAvailable()) {

            // Builds a Retrofit client and asks for the topic sync date with the arguments
            // professional and pt.
            Call<TopicSync> call = new RetrofitRestClient().urlInfoRetrofit("https://api.manuals-service.example/")
                    .getTopicSyncResponse("manuals-service/v1/topicsyncdate", "professional", "pt");

            // enqueue runs the request in the background. On Android, Retrofit delivers onResponse
            // and onFailure on the main thread, so the handler may start the AsyncTask and reach
            // views.
            call.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {

                    // Retrofit gives a null body for unsuccessful HTTP responses. The
                    // NullPointerException that follows is caught below and ends the chain.
                    TopicSync topicSync = response.body();

                    try {

                        String date = topicSync.getTopicSyncDate();
                        // Keeps the text before the first "T": a timestamp shaped
                        // yyyy-MM-ddThh:mm:ss becomes yyyy-MM-dd. Without a "T", indexOf returns
                        // -1, substring throws, and the catch below takes over.
                        date=date.substring(0,date.indexOf("T"));

                        // Parsed and reformatted as yyyyMMdd so the date reads as an eight-digit
                        // integer. Year, month and day run from most to least significant, so a
                        // later day always gives a larger number.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date parsedDate = sdf.parse(date);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String serverDate = sdf1.format(parsedDate);

                        topicSync.getUpdateFull();
                        lastUpdatedDate = mHomeStore.getString("LastUpdatedDate");

                        // A server date newer than the stored one sets the flag to "true". If
                        // LastUpdatedDate is not a number, Integer.valueOf throws, the catch runs,
                        // and the store lookup below is never started.
                        if(Integer.valueOf(serverDate)>Integer.valueOf(lastUpdatedDate)){
                            contentUpdateStr="true";
                        }else{
                            contentUpdateStr="false";
                        }

                        // The store lookup starts only after a sync date has been processed, so
                        // contentCheck always sees contentUpdateStr already set by this response.
                        getAppVersionAsync versionTask = new getAppVersionAsync(getActivity());
                        versionTask.execute();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // On failure nothing changes, and the notices keep their layout state.
                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                }
            });
        }else{
            // Same offline status as contentCheck's offline branch, except that the content
            // notices are not touched.
            sync_text.setVisibility(View.VISIBLE);
            sync_update_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            sync_text.setText(getString(R.string.offline_check_app_status));
        }
    }


	/**
	 * Inner, non-static task, so it can write playStoreAppVersion and call contentCheck on this
	 * fragment directly.
	 */
	@SuppressLint("StaticFieldLeak")
	private class getAppVersionAsync extends AsyncTask<String, Void, String> {

		/**
		 * Stores the given context in the fragment's mcontext field. The task itself reads nothing
		 * from it.
		 */
		getAppVersionAsync(Context mcontext) {
			HomeFragment.this.mcontext = mcontext;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs getPlayStoreAppVersion on a worker thread, because that method does blocking
		 * network reads, which Android does not allow on the main thread. The result is also
		 * written to the field contentCheck reads.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {


					playStoreAppVersion = getPlayStoreAppVersion();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns the field, so a failed lookup returns null.
			return playStoreAppVersion;
		}

		/**
		 * Runs on the main thread. It ignores result and lets contentCheck read
		 * playStoreAppVersion instead.
		 */
		@Override
		protected void onPostExecute(String result) {

			contentCheck();
		}
	}

	/**
	 * getPlayStoreAppVersion(), reads the store page and extracts the current version.
	 */
	private String getPlayStoreAppVersion() {
		// Blocking. Any step that fails leaves its variable null and the later steps are skipped,
		// which ends with an empty page and a null result.
		URL url = null;
		URLConnection urlConnection = null;
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();

		try {
			// A malformed Configuration.appstoreURL leaves url null, so no connection is
			// attempted.
			url = new URL(Configuration.appstoreURL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		if (url != null) {
			try {
				urlConnection = url.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
				// If the connection cannot be opened, the method returns null at once.
				return null;
			}
		}



		if (urlConnection != null) {
			// Sends a desktop browser User-Agent header with the request.
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
		}

		// getInputStream performs the request. An IOException leaves in null, so the page text
		// stays empty and the method ends with null.
		try {

			if (urlConnection != null) {
				in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(in != null)
			try {
				String inputLine;
				// Lines are joined with no separator, so the page becomes a single line. The
				// patterns below use ".", which does not match line breaks by default, and expect
				// the tags to sit directly next to each other.
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		String html = sb.toString();

		// First pass: finds the Current Version label div followed by a span, and getAppVersion
		// returns that pattern's first group, the text after the span up to the next ">".
		String regex = "<div[^>]*?>"+"Current\\sVersion</div>"+"<span[^>]*?>"+"(.*?)>"+"<div[^>]*?>"+"(.*?)>"+"<span[^>]*?>"+"(.*?)</span>";

		String currentVersion = getAppVersion(regex, html);

		// No match means no version is known. contentCheck then falls back to the installed
		// version.
		if (currentVersion == null) {
			return null;
		}

		// Second pass, inside the text captured by the first pass: takes the run of characters
		// without "<" that sits between htlgb"> and the next "</s".
		String regex2 = "htlgb\">([^<]*)</s";
		currentVersion = getAppVersion(regex2, currentVersion);

		// Null when the second pass finds nothing.
		return currentVersion;
	}

	/**
	 * getAppVersion(), returns the first group of the first match, or null.
	 */
	private String getAppVersion(String regex, String html) {
		// Compiles regex, finds the first match in html and returns group 1. It returns null when
		// nothing matches or when the pattern does not compile, which raises
		// PatternSyntaxException.
		try {
			Pattern pattern = Pattern.compile(regex);
			if (pattern == null) {
				return null;
			}
			Matcher matcher = pattern.matcher(html);
			// find looks for the first match anywhere in the text; the whole string does not have
			// to match.
			if(!matcher.find()) {
				return null;
			}
			// In both patterns used here, group 1 always takes part in a match, so a successful
			// find yields a non-null group.
			return matcher.group(1);

		} catch (PatternSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}


}
