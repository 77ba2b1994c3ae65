/*
 * Lists the signed-in user's contributions and starts adding a new one. onCreate stores the
 * Firestore instance and the current user, makes the toolbar arrow act as back, makes the floating
 * button open the place picker, and calls getPlaces. getPlaces queries the user's contributions
 * collection and either attaches an adapter or shows the empty-state layout. A picked place comes
 * back through onActivityResult, which opens AddContributionActivity with the place id.
 */
package mx.raldevex.thingsilove.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.location.places.ui.PlacePicker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.adapters.ContributionsAdapter
import mx.raldevex.thingsilove.model.ContributionModel
import mx.raldevex.thingsilove.model.Place

class ContributionsActivity : AppCompatActivity() {

    /**
     * Request code passed to startActivityForResult for the picker and matched again in
     * onActivityResult.
     */
    private val PLACE_PICKER_REQUEST = 1
    private lateinit var db: FirebaseFirestore
    private var user : FirebaseUser? = null
    private lateinit var contributionsAdapter: ContributionsAdapter
    private lateinit var places: ArrayMap<String, Place>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contributions)
        setSupportActionBar(findViewById(R.id.contributions_toolbar))

        db = FirebaseFirestore.getInstance()
        user = FirebaseAuth.getInstance().currentUser
        places = ArrayMap()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<Toolbar>(R.id.contributions_toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<Toolbar>(R.id.contributions_toolbar)?.navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.title = getString(R.string.my_contributions)

        findViewById<FloatingActionButton>(R.id.contributions_add).setOnClickListener {
            val builder = PlacePicker.IntentBuilder()
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST)
        }
        getPlaces()
    }

    private fun getPlaces() {
        db.collection("users/${user?.uid}/contributions")
                .get()
                .addOnCompleteListener {
                    // A failed query and an empty result are handled the same way: both reveal the
                    // empty state, and the list gets no adapter.
                    if (it.isSuccessful && !it.result.isEmpty) {
                            contributionsAdapter = ContributionsAdapter(ContributionModel.parseIntoArrayModel(it.result), this@ContributionsActivity)
                            findViewById<RecyclerView>(R.id.contributions_list).adapter = contributionsAdapter
                    } else {
                        findViewById<LinearLayout>(R.id.contributions_empty_state).visibility = View.VISIBLE
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, as is a null data intent. A cancelled
        // picker also does nothing, because its resultCode is not RESULT_OK.
        if (requestCode == PLACE_PICKER_REQUEST) {
            data.notNull {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    val place = PlacePicker.getPlace(this, data)

                    val intent = Intent(this, AddContributionActivity::class.java)
                    // The id is passed under the "place_id" extra key, which is the same key
                    // CommentsActivity reads its place id from.
                    intent.putExtra("place_id", place.id)
                    startActivity(intent)
                }
            }
        }
    }

    // Runs the block only when the receiver is not null
    fun <T> T?.notNull(f: (T) -> Unit) {
        if (this != null) {
            f(this)
        }
    }
}
