/*
 * Shows the signed-in user's liked places from Firestore in a list. onCreate sets up the toolbar
 * with back navigation, then calls getPlaces. getPlaces reads the user's likedPlaces subcollection
 * and turns each document into a Place keyed by its id. It then gives the map to
 * PlaceRecyclerViewAdapter, or reveals the empty-state layout when the read fails or returns
 * nothing. db, places and user must be set before getPlaces runs.
 */
package mx.raldevex.thingsilove.activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Random

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter
import mx.raldevex.thingsilove.model.Place

class PlacesLikedActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var places: ArrayMap<String, Place>
    /**
     * Stays null when nobody is signed in, and getPlaces then throws a NullPointerException before
     * any query is built.
     */
    private var user: FirebaseUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places_liked)
        setSupportActionBar(findViewById(R.id.places_liked_toolbar))

        // Connect to the database
        db = FirebaseFirestore.getInstance()

        // The list of places is initialized
        places = ArrayMap()

        user = FirebaseAuth.getInstance().currentUser

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<Toolbar>(R.id.places_liked_toolbar)
                ?.setNavigationOnClickListener{
                    onBackPressed()
                }
        // Tints the toolbar's navigation icon white, keeping the icon's shape through SRC_ATOP.
        findViewById<Toolbar>(R.id.places_liked_toolbar)
                ?.navigationIcon
                ?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        (supportActionBar)?.title = getString(R.string.places_i_liked)

        // Called last so that db, places and user are already assigned when the query starts.
        getPlaces()
    }

    // This gets all places liked from the database
    private fun getPlaces() {
        val docRef = db.collection("users")
                .document(user?.uid ?: throw NullPointerException())
                .collection("likedPlaces")
        // The listener runs asynchronously after the read finishes. A failed read and an empty
        // collection both reach the else branch.
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful && !task.result.isEmpty) {
                val ran = Random()
                for (document in task.result) {
                    val place = document.toObject(Place::class.java)
                    place.id = document.id
                    // nextInt(50) yields 0 to 49, so affinity ranges from 50 to 99; a draw of 17
                    // gives 67.
                    place.affinity = ran.nextInt(50) + 50
                    place.distance = 0.0
                    // Keyed by document id, so a repeated id replaces the earlier entry.
                    places[place.id] = place
                }
                findViewById<RecyclerView>(R.id.places_liked).adapter = PlaceRecyclerViewAdapter(places)
            } else {
                findViewById<LinearLayout>(R.id.places_liked_empty).visibility = View.VISIBLE
            }
        }
    }
}
