/*
 * Builds a new contribution for a place whose id arrives in the intent, then writes it to
 * Firestore. onCreate sets up the toolbar, a blocking progress dialog, a GoogleApiClient and a row
 * of ten categories. It then asks the Places API for the place's details and photos. The details
 * callback prefills the name and street and sets location, so a save made before it returns stores
 * a null location. saveContribution reads the form at click time, shows the dialog and adds the
 * map under the current user's contributions collection.
 */
package mx.raldevex.thingsilove.activities

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.PlacePhotoResult
import com.google.android.gms.location.places.Places
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.adapters.CategoryRecyclerViewAdapter
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter
import mx.raldevex.thingsilove.model.Category
import mx.raldevex.thingsilove.util.PrivateAPI

class AddContributionActivity : AppCompatActivity() {

    lateinit var googleApiClient: GoogleApiClient
    lateinit var progressDialog: ProgressDialog
    private lateinit var db: FirebaseFirestore
    private var user: FirebaseUser? = null
    private lateinit var placeId: String
    /**
     * Null until the getPlaceById callback succeeds; saved as it stands at click time.
     */
    private var location: GeoPoint? = null
    /**
     * Kept as a field so saveContribution can read the selection the user made in the row.
     */
    private lateinit var categoryAdapter: CategoryRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contribution)
        setSupportActionBar(findViewById(R.id.add_contribution_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(R.id.add_contribution_toolbar).setNavigationOnClickListener { onBackPressed() }
        // Tints the up arrow white; SRC_ATOP keeps the icon's shape and replaces its colour.
        findViewById<Toolbar>(R.id.add_contribution_toolbar).navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        db = FirebaseFirestore.getInstance()
        user = FirebaseAuth.getInstance().currentUser
        // Started by ContributionsActivity with the id of the place picked.
        placeId = intent.getStringExtra("place_id")

        progressDialog = ProgressDialog(this)
        progressDialog.isIndeterminate = true
        // Not cancelable, so the user cannot dismiss it while the write runs; the failure listener
        // dismisses it.
        progressDialog.setCancelable(false)

        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()

        // The category names and icons come from PlaceRecyclerViewAdapter's static helpers.
        PlaceRecyclerViewAdapter.context = this
        // Ten categories with ids "1" to "10", each built from a map holding only its id; for it =
        // 3 the map is {"id": "3"}.
        categoryAdapter = CategoryRecyclerViewAdapter((1..10).map { Category(hashMapOf("id" to "$it")) })
        findViewById<RecyclerView>(R.id.add_contribution_categories).apply {
            // Horizontal, not reversed, so category "1" is first on the left.
            layoutManager = LinearLayoutManager(this@AddContributionActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
        }

        Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback { places ->
            if (places.status.isSuccess && places.count > 0) {
                // Only the first result is used; the count check keeps get(0) from running on an
                // empty buffer.
                val place = places.get(0)
                findViewById<EditText>(R.id.add_contribution_name).setText(place.name)
                findViewById<EditText>(R.id.add_contribution_street).setText(place.address)
                // Firestore's GeoPoint is built from the place's latitude and longitude so it can
                // be stored in the document as is.
                location = GeoPoint(place.latLng.latitude, place.latLng.longitude)
            }
            // Released whether or not the lookup succeeded, since the buffer holds its data until
            // release.
            places.release()
        }
        // The photo lookup runs alongside the details lookup, and its callback receives this
        // activity.
        Places.GeoDataApi.getPlacePhotos(googleApiClient, placeId)
                .setResultCallback(PlacePhotoMetadataCallback<PlacePhotoResult>(this))

        findViewById<Button>(R.id.add_contribution_save).setOnClickListener { saveContribution() }
    }

    private fun saveContribution() {
        val name = findViewById<EditText>(R.id.add_contribution_name).text.toString()
        // Only the name is required; street, description and comments may be saved as empty
        // strings.
        if (name.isEmpty()) {
            SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.error_empty_field))
                    .show()
            return
        }
        // Without a selected category the contribution goes under general ("1").
        val category = categoryAdapter.selectedCategory
        val contribution = hashMapOf(
                PrivateAPI.ContributionModel.googleIdKey to placeId,
                PrivateAPI.ContributionModel.uidKey to user?.uid,
                PrivateAPI.ContributionModel.nameKey to name,
                PrivateAPI.ContributionModel.streetKey to findViewById<EditText>(R.id.add_contribution_street).text.toString(),
                PrivateAPI.ContributionModel.locationKey to location,
                PrivateAPI.ContributionModel.descriptionKey to findViewById<EditText>(R.id.add_contribution_description).text.toString(),
                PrivateAPI.ContributionModel.commentsKey to findViewById<EditText>(R.id.add_contribution_comments).text.toString(),
                PrivateAPI.ContributionModel.categoryIdKey to (if (category != null && category.selected) category.id else "1"),
                // Stays false until the contribution is approved.
                PrivateAPI.ContributionModel.activadoKey to false)

        // Shown before the write starts; the failure listener below dismisses it, and
        // ContributionSuccessListener receives this activity.
        progressDialog.show()
        // add creates a new document with a generated id, so saving the same place twice stores
        // two contributions.
        db.collection("users/${user?.uid}/contributions").add(contribution)
                .addOnSuccessListener(ContributionSuccessListener(this))
                .addOnFailureListener {
                    progressDialog.dismiss()
                    SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Something goes wrong")
                            .setContentText(it.localizedMessage)
                            .show()
                }
    }
}
