/*
 * Shows one place's details: map marker, header image, description, photo gallery, distance,
 * liking and comments. onCreate wires the views and asks for the map, and onMapReady then loads
 * the place document from Firestore. When that load succeeds it adds the marker, fills the views
 * through setPlaceInfo (which also requests gallery photos) and starts a live query for the latest
 * three comments. Two toggle buttons switch the comments panel between those Firestore comments
 * and Google reviews, which arrive through didDownloadGoogleReviews. The localiCommentsShowing
 * flag records which source the full-screen comments dialog should list.
 */
package mx.raldevex.thingsilove.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.adapters.CommentsRecyclerViewAdapter;
import mx.raldevex.thingsilove.adapters.GalleryRecyclerViewAdapter;
import mx.raldevex.thingsilove.adapters.GoogleReviewsAdapter;
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter;
import mx.raldevex.thingsilove.components.AffinityItem;
import mx.raldevex.thingsilove.fragments.AddCommentFragment;
import mx.raldevex.thingsilove.interfaces.GoogleCommentsManagerInterface;
import mx.raldevex.thingsilove.managers.GoogleCommentsManager;
import mx.raldevex.thingsilove.model.Comment;
import mx.raldevex.thingsilove.model.GoogleReviewModel;
import mx.raldevex.thingsilove.model.Place;
import mx.raldevex.thingsilove.util.GeoUtils;
import mx.raldevex.thingsilove.util.JsonRequest;
import mx.raldevex.thingsilove.util.LanguageUtils;
import mx.raldevex.thingsilove.util.PrivateAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for app bar scrolling, clicks, the location client, the add-comment
 * fragment, the map and the Google reviews manager, so these callbacks all share the fields below.
 */
public class PlaceDetailsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AddCommentFragment.AddCommentFragmentListener,
        OnMapReadyCallback, GoogleCommentsManagerInterface {

    private static final String TAG = "PlaceDetailsActivity";
    /**
     * Percentage of the app bar's total scroll range that must be collapsed before the add-comment
     * button appears.
     */
    private static final int PERCENTAGE_TO_SHOW_FLOATING = 90;

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ImageView headerImage;
    private TextView description, category, address, schedule, distance;
    private RecyclerView recyclerViewComments;
    private LinearLayout emptyState;
    private Button seeCommentsBtn, shareButton;
    private FloatingActionButton addComment;
    private RecyclerView recyclerViewGallery;
    private LikeButton likeButton;
    private AffinityItem affinity;
    private FrameLayout addCommentFL;
    private AddCommentFragment addCommentFragment;
    /**
     * Mirrors whether the add-comment button was last shown by scrolling, so show() and hide() run
     * only when the threshold is crossed rather than on every offset event.
     */
    private boolean showingFloating;
    /**
     * Read lazily on the first offset event, because the scroll range is 0 until the app bar has
     * been laid out.
     */
    private int maxScrollSize;
    private GoogleApiClient googleApiClient;
    private ProgressDialog progressDialog;
    private FirebaseFirestore db;
    private FirebaseUser user;
    /**
     * Null until the Firestore load in getPlaceDetails succeeds; handlers that read it assume that
     * load has finished.
     */
    private Place place;
    private String categoryId;
    private GoogleMap googleMap;
    private SupportMapFragment supportMapFragment;
    Button btCommentsLocali, btCommentsGoogle;
    /**
     * Google place id taken from the loaded place and passed to the reviews manager; it stays null
     * until the place document arrives.
     */
    private String placeId;
    List<Comment> comments;
    ArrayList<GoogleReviewModel> arrayGoogleReviews;
    /**
     * True while the comments panel shows Firestore comments and false after a Google reviews
     * result; showDialogComments uses it to choose its adapter.
     */
    private boolean localiCommentsShowing = false;
    /**
     * Handle to the live comments query, kept so that it can be removed before a new one is added
     * and when the activity is destroyed.
     */
    private ListenerRegistration commentsListener;

    /**
     * Reads the place id, like state, affinity and category from the launching intent, then
     * fetches places/{id}/details/{language}. When no place_id extra is present nothing is loaded
     * and the progress dialog is never shown. It adds a map marker, so it must run after
     * onMapReady has set googleMap.
     */
    private void getPlaceDetails() {
        if (getIntent().hasExtra("place_id")) {
            // Missing extras fall back to not liked and affinity 0; categoryId stays null, which
            // makes setPlaceInfo keep the category text stored on the place.
            boolean isLiked = getIntent().getBooleanExtra("is_liked", false);
            final String id = getIntent().getStringExtra("place_id");
            int affinityVal = getIntent().getIntExtra("affinity", 0);
            categoryId = getIntent().getStringExtra("category_id");
            likeButton.setLiked(isLiked);
            affinity.setProgress(affinityVal);

            progressDialog.show();
            db.collection("places").document( id + "/details/" + LanguageUtils.getLanguage()).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // hide() leaves the dialog reusable; it is released with dismiss() in
                            // onDestroy.
                            progressDialog.hide();
                            // A failed read and a read of a missing document both end in the log
                            // branch below, leaving the views empty and place null.
                            if (task.isSuccessful() && task.getResult().exists()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null) {
                                    place = task.getResult().toObject(Place.class);
                                    // The id is not a field of the stored document, so it is
                                    // copied from the intent; getComments and the like handlers
                                    // build their paths from it.
                                    place.setId(id);
                                    place.setDistance(GeoUtils.distance(MainActivity.lastLocation.getLatitude(),
                                            MainActivity.lastLocation.getLongitude(),
                                            place.getLocation().getLatitude(),
                                            place.getLocation().getLongitude()));

                                    placeId = place.getGoogle_id();

                                    Bitmap bitmap = getBitmapFromAsset(PlaceDetailsActivity.this, place.getCategoryIcon(false));
                                    // The category icon from assets is scaled to 125 by 125 pixels
                                    // so that it fits as a marker icon. getBitmapFromAsset returns
                                    // null when the asset cannot be opened.
                                    Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, 125,
                                            125, false);

                                    Marker marker = googleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude()))
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallerBitmap)));
                                    marker.setTag(place);
                                    marker.setTitle(place.getName());
                                    // The marker carries the Place as its tag, and its title is
                                    // shown at once as an open info window.
                                    marker.showInfoWindow();

                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngZoom(new LatLng(place.getLocation().getLatitude(),
                                                    place.getLocation().getLongitude()),
                                                    13.5f));

                                    // Both of these calls read place, so they run only after it
                                    // has been assigned above.
                                    setPlaceInfo();
                                    getComments(3);
                                } else {
                                    Log.d("PLACE", "No such document");
                                }
                            } else {
                                Log.d("PLACE", "get failed with ", task.getException());
                            }
                        }
                    });
        }

    }
    /**
     * Decodes an image from the app's assets folder. It returns null when the asset cannot be
     * opened or decoded, because the IOException is swallowed.
     */
    public Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Fills the header, texts, distance and toolbar from place, and starts the asynchronous
     * gallery request.
     */
    private void setPlaceInfo() {
        if (place.getImage() != null) {
            Picasso.get()
                    .load(place.getImage())
                    .into(headerImage);
        }

        toolbar.setTitle(place.getName());
        description.setText(place.getDescription());

        category.setText(place.getCategory());

        address.setText(place.getStreet()+", "+place.getSuburb());
        schedule.setText(place.getSchedule());


        // A category id from the intent replaces the category text set above with the adapter's
        // name and icon for that id.
        if (categoryId != null) {
            category.setText(PlaceRecyclerViewAdapter.getCategoryNameById(categoryId));
            category.setCompoundDrawablesWithIntrinsicBounds(PlaceRecyclerViewAdapter.
                    getCategoryIconById(categoryId), null, null, null);
        }

        getPictures();

        // Values below 1000 are printed as whole metres; otherwise they are divided by 1000 with
        // one decimal. For example, 850 gives "850 mts" and 2345 gives "2.3 kms".
        if (place.getDistance() < 1000) {
            distance.setText(String.format(Locale.US, "%.0f mts", place.getDistance()));
        } else {
            distance.setText(String.format(Locale.US, "%.1f kms", place.getDistance() / 1000)); // Convert to kms
        }

        setToolbar();

        // Assumes getSchedule() is non-null; an empty schedule hides its line entirely.
        if(place.getSchedule().isEmpty()){
            schedule.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the Places details endpoint for the place's photo references and builds up to four
     * photo URLs for the horizontal gallery. The result is applied in the JsonRequest callback,
     * after setPlaceInfo has returned.
     */
    private void getPictures() {
        String apiKey = "YOUR_GOOGLE_PLACES_API_KEY";

        // The two string pieces join into a single placeid query parameter.
        String requestUrl = PrivateAPI.placesApiUrl() + "details/json?place" +
                "id=" + place.getGoogle_id();
        requestUrl += "&key=" + apiKey;

        new JsonRequest(requestUrl, new JsonRequest.OnDoneJsonRequest() {
            @Override
            public void onDone(JSONObject jsonObject) {
                try {
                    // When the response has no "photos" array, getJSONArray throws JSONException;
                    // it is only printed, so the gallery keeps its current state instead of being
                    // hidden.
                    JSONArray results = jsonObject.getJSONObject("result").getJSONArray("photos");

                    List<String> urls = new ArrayList<>();

                    if (results.length() > 0) {

                        // Caps the gallery at four items; with seven photo references only indices
                        // 0 to 3 are used.
                        for (int i = 0; i < results.length() && i < 4; i++) {
                            JSONObject photos = results.getJSONObject(i);

                            String url = PrivateAPI.placesApiUrl() + "photo?maxwidth=250"
                                    + "&photoreference=" + photos.getString("photo_reference")
                                    + "&=&key=" + apiKey;

                            urls.add(url);
                        }
                        // Then set the adapter
                        recyclerViewGallery.setAdapter(new GalleryRecyclerViewAdapter(place.getGoogle_id(), urls));

                    } else {
                        recyclerViewGallery.setVisibility(View.GONE); // Then hide the gallery
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void getComments(int limit) {
        // Firestore applies orderBy before limit whatever the call order, so this returns the
        // newest `limit` comments by date. The listener stays live and runs again whenever these
        // comments change, until the next call replaces it or the screen is destroyed.
        if (commentsListener != null) {
            commentsListener.remove();
        }
        // place must already be loaded, since the collection path is built from its id.
        commentsListener = db.collection("places/" + place.getId() + "/comments").limit(limit).orderBy("date", Query.Direction.DESCENDING).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                // Errors are ignored, so a failed snapshot leaves the previous panel contents on
                // screen.
                if (e == null) {
                    if (snapshots != null && snapshots.getDocuments().size() > 0) {
                        // A new list is built on each event, so the adapter below always receives
                        // the current set of up to limit comments.
                        comments = new ArrayList<>();
                        for (DocumentSnapshot document : snapshots.getDocuments()) {
                            comments.add(document.toObject(Comment.class));
                        }

                        emptyState.setVisibility(View.GONE);
                        seeCommentsBtn.setVisibility(View.VISIBLE);

                        recyclerViewComments.setAdapter(new CommentsRecyclerViewAdapter(comments));
                        // Set in both branches, so after any local snapshot the dialog lists
                        // Firestore comments, even when that list is empty.
                        localiCommentsShowing = true;
                    } else {
                        emptyState.setVisibility(View.VISIBLE);
                        seeCommentsBtn.setVisibility(View.GONE);
                        // Clearing the adapter removes comments left over from an earlier snapshot
                        // or from a Google reviews preview.
                        recyclerViewComments.setAdapter(null);
                        localiCommentsShowing = true;
                    }
                }
            }
        });


    }

    private void setToolbar() {
        // Called after the place name has been set as the toolbar title; the up arrow is routed to
        // onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens the add-comment overlay. A fragment added earlier is found by its tag and reused;
     * otherwise a new one is created for this place and added into the overlay container.
     */
    private void showCommentDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fm.findFragmentByTag("AddCommentFragment") != null) {
            addCommentFragment = (AddCommentFragment) fm.findFragmentByTag("AddCommentFragment");
            // These views were made unclickable and hidden by dismissAddCommentFragment, so
            // reusing the fragment must enable them again before attaching it.
            addCommentFragment.getView().setClickable(true);
            addCommentFragment.getView().findViewById(R.id.new_comment_button).setClickable(true);
            addCommentFragment.getView().findViewById(R.id.new_comment_container).setVisibility(View.VISIBLE);
            ft.attach(addCommentFragment);
        } else {
            addCommentFragment = AddCommentFragment.newInstance(place.getId(), this);
            ft.add(R.id.place_details_comment_container, addCommentFragment, "AddCommentFragment");
        }

        ft.commit();

        // Show it with an animation
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        // The container is made visible and faded in, and the floating button is hidden while the
        // overlay is open.
        addCommentFL.setVisibility(View.VISIBLE);
        addCommentFL.startAnimation(animation);
        addComment.hide();
        // Marks the overlay as open so that onKeyDown sends the back key to
        // dismissAddCommentFragment.
        addCommentFragment.setShowing(true);
    }

    /**
     * Sets is_liked on the loaded place, then writes the whole Place object to
     * users/{uid}/likedPlaces/{placeId}. A failed write only shows an error dialog and does not
     * reset the like button.
     */
    private void addToLikedPlaces() {
        if (place != null) {
            place.setIs_liked(true);
            db.collection("users/").document(user.getUid()).collection("likedPlaces").document(place.getId())
                    .set(place).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        new SweetAlertDialog(PlaceDetailsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error on liking place")
                                .setContentText(task.getException().getLocalizedMessage())
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Deletes the same likedPlaces document that addToLikedPlaces writes. As with liking, a
     * failure shows an error dialog but leaves the button state unchanged.
     */
    private void removeFromLikedPlaces() {
        db.collection("users/").document(user.getUid()).collection("likedPlaces").document(place.getId())
                .delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    new SweetAlertDialog(PlaceDetailsActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error on disliking place")
                            .setContentText(task.getException().getLocalizedMessage())
                            .show();
                }
            }
        });
    }

    /**
     * Sets up the views, listeners and location client, then calls getMapAsync. The place itself
     * is loaded later from onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Window features have to be requested before setContentView adds the content, so this
            // block comes first.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }
        setContentView(R.layout.activity_place_details);

        db = FirebaseFirestore.getInstance();
        // The current user is read once here; the like handlers use its uid to build their
        // document paths.
        user = FirebaseAuth.getInstance().getCurrentUser();

        headerImage = findViewById(R.id.place_details_header_image);
        affinity = findViewById(R.id.place_details_affinity);
        appBar = findViewById(R.id.place_app_bar);
        description = findViewById(R.id.place_details_description);
        recyclerViewComments = findViewById(R.id.place_details_comments);
        toolbar = findViewById(R.id.place_details_toolbar);
        emptyState = findViewById(R.id.place_details_empty_comments);
        seeCommentsBtn = findViewById(R.id.place_details_see_comments);
        addComment = findViewById(R.id.place_details_add_comment);
        recyclerViewGallery = findViewById(R.id.place_details_gallery);
        likeButton = findViewById(R.id.place_details_like);
        shareButton = findViewById(R.id.place_details_share);
        addCommentFL = findViewById(R.id.place_details_comment_container);
        category = findViewById(R.id.place_details_category);
        distance = findViewById(R.id.place_details_distance);
        address = findViewById(R.id.place_details_address);
        schedule = findViewById(R.id.place_details_schedule);
        btCommentsLocali = findViewById(R.id.bt_comments_locali);
        btCommentsGoogle = findViewById(R.id.bt_comments_google);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        showingFloating = false;
        progressDialog = new ProgressDialog(this);

        googleApiClient.connect();

        // Starts hidden; onOffsetChanged shows it once the app bar is mostly collapsed.
        addComment.hide();

        // Nested scrolling is disabled so that the lists scroll together with the enclosing layout
        // rather than on their own.
        recyclerViewComments.setNestedScrollingEnabled(false);

        // Since the recycler is horizontal
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerViewGallery.setLayoutManager(linearLayoutManager);
        recyclerViewGallery.setNestedScrollingEnabled(false);

        appBar.addOnOffsetChangedListener(this);
        seeCommentsBtn.setOnClickListener(this);
        addComment.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Liking and unliking write straight to Firestore; the initial liked state set in
        // getPlaceDetails uses setLiked.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                addToLikedPlaces();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                removeFromLikedPlaces();
            }
        });

        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.getting_place_details));


       // Inicia mapa
       supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mapa);
       // onMapReady receives the map asynchronously and then starts the place load.
       supportMapFragment .getMapAsync(this);

       // Selección de comentarios a mostrar de acuerdo al filtro.
       btCommentsLocali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the local comments button and resets the Google button to the
                // unselected colours.
                btCommentsLocali.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btCommentsLocali.setTextColor(getResources().getColor(R.color.white));
                btCommentsGoogle.setBackgroundColor(getResources().getColor(R.color.white));
                btCommentsGoogle.setTextColor(getResources().getColor(R.color.colorAccent));
                // Each tap replaces the snapshot listener on the comments query.
                getComments(3);
            }
        });

       btCommentsGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the Google button and resets the local button to the unselected
                // colours.
                btCommentsGoogle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btCommentsGoogle.setTextColor(getResources().getColor(R.color.white));
                btCommentsLocali.setBackgroundColor(getResources().getColor(R.color.white));
                btCommentsLocali.setTextColor(getResources().getColor(R.color.colorAccent));
                // Obtiene reseñas de Google
                GoogleCommentsManager googleCommentsManager = new GoogleCommentsManager(PlaceDetailsActivity.this);
                googleCommentsManager.getPlaceGoogleReviews(placeId);
            }
        });
    }

    /**
     * Removes the live comments query, disconnects the location client and dismisses the progress
     * dialog, so none of them outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (commentsListener != null) {
            commentsListener.remove();
        }
        googleApiClient.disconnect();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Closes the add-comment overlay: fades it out, disables its views, shows the floating button
     * again and hides the soft keyboard if a view has focus.
     */
    @Override
    public void dismissAddCommentFragment() {
        if (addCommentFragment != null) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            // fillAfter keeps the faded-out state after the animation ends. The container stays
            // VISIBLE but transparent, which is why the fragment's views are made unclickable and
            // hidden below.
            animation.setFillAfter(true);
            addCommentFL.startAnimation(animation);

            addCommentFragment.getView().setClickable(false);
            addCommentFragment.getView().findViewById(R.id.new_comment_button).setClickable(false);
            addCommentFragment.getView().findViewById(R.id.new_comment_container).setVisibility(View.GONE);

            addComment.show();
            addCommentFragment.setShowing(false);

            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Works out how far the app bar has collapsed as a whole percentage and shows or hides the
     * add-comment button when it crosses the threshold.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (maxScrollSize == 0) {
            maxScrollSize = appBarLayout.getTotalScrollRange();
        }

        // Integer division with a range of 400: an offset of -360 gives 90, which shows the
        // button, and -356 gives 89, which hides it.
        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100 / maxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_FLOATING && !showingFloating) {
            showingFloating = true;
            addComment.show();
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_FLOATING && showingFloating) {
            showingFloating = false;
            addComment.hide();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Dispatches the three buttons registered in onCreate by view id. Sharing uses place, so it
     * depends on the place having loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_details_see_comments: {

                showDialogComments();
                break;
            }
            case R.id.place_details_add_comment: {
                showCommentDialog();
                break;
            }
            case R.id.place_details_share:
                place.share(this);
                break;
        }
    }

    /**
     * The back key first closes an open add-comment overlay and is consumed there; in every other
     * case the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addCommentFragment != null && addCommentFragment.isShowing()) {
                dismissAddCommentFragment();
                isHandled = true;
            }
        }
        if (!isHandled)
            isHandled = super.onKeyDown(keyCode, event);

        return isHandled;
    }

    /**
     * Stores the map, applies the raw-resource style, then calls getPlaceDetails, because that
     * load places a marker on this map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        try {
            // Customize the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = this.googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            // setMapStyle returns false when the JSON cannot be parsed, and a missing resource
            // throws; both cases are only logged, and the map keeps its default style.
            if (!success) {
                Log.d("TAG", "Style parsing failed");
            }

        } catch (Resources.NotFoundException e) {
            Log.d("TAG", "Can't find map_style");
        }

        getPlaceDetails();

    }

    /**
     * Shows all loaded entries in a dialog that spans the full screen width and 80% of its height.
     * Local comments come from the latest snapshot, which holds at most the limit passed to
     * getComments; Google reviews use the full downloaded list.
     */
    void showDialogComments() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comments);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 1);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        dialog.show();
        RecyclerView recyclerComments = dialog.findViewById(R.id.recycler_comments);
        // The adapter is set after show(), so the RecyclerView is looked up from the dialog's
        // inflated layout.
        recyclerComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (localiCommentsShowing) {
            recyclerComments.setAdapter(new CommentsRecyclerViewAdapter(comments));
        }else{
            recyclerComments.setAdapter(new GoogleReviewsAdapter(arrayGoogleReviews));
        }

    }

    /**
     * Receives the Google reviews result. It marks the panel as showing Google reviews and
     * previews the first reviews while keeping the full list for the dialog.
     */
    @Override
    public void didDownloadGoogleReviews(boolean success, String message, ArrayList<GoogleReviewModel> arrayReviews) {

        // Cleared before the success check, so even after a failed download the dialog uses the
        // Google adapter, with whatever list was stored last.
        localiCommentsShowing = false;
        if (success) {
            emptyState.setVisibility(View.GONE);
            seeCommentsBtn.setVisibility(View.VISIBLE);

            // Preview of at most the first three reviews
            ArrayList<GoogleReviewModel> filteredArray = new ArrayList<>();
            // A list of five reviews previews indices 0 to 2, and a list of two reviews previews
            // both.
            for (int i=0; i<3 && i<arrayReviews.size();i++){
                filteredArray.add(arrayReviews.get(i));
            }

            // The full list is kept so that showDialogComments can list every review, not just the
            // preview.
            arrayGoogleReviews = arrayReviews;

            recyclerViewComments.setAdapter(new GoogleReviewsAdapter(filteredArray));

        } else {
            // No hay reseñas y oculta el view de reseñas
            emptyState.setVisibility(View.VISIBLE);
            // On failure the adapter is left as it was, so entries shown earlier can remain under
            // the empty-state view.
            seeCommentsBtn.setVisibility(View.GONE);

        }
    }

}
