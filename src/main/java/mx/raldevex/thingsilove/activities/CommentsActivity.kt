/*
 * Shows the comments stored for one place. onCreate reads the place id from the launching intent,
 * makes the toolbar arrow act as back, and then calls getComments. getComments runs a single
 * Firestore query under that place and fills the recycler view when the results arrive. On failure
 * no adapter is attached, so the list stays empty and the error only goes to the log.
 */
package mx.raldevex.thingsilove.activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log

import com.google.firebase.firestore.FirebaseFirestore

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.adapters.CommentsRecyclerViewAdapter
import mx.raldevex.thingsilove.model.Comment

class CommentsActivity : AppCompatActivity() {
    private var placeId: String = ""
    private lateinit var db: FirebaseFirestore
    private lateinit var comments: MutableList<Comment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        setSupportActionBar(findViewById(R.id.comments_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Must be set before getComments runs, because the collection path "places/<id>/comments"
        // is built from it.
        placeId = intent.getStringExtra("place_id")
        db = FirebaseFirestore.getInstance()
        comments = arrayListOf()

        findViewById<Toolbar>(R.id.comments_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<Toolbar>(R.id.comments_toolbar).navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        getComments()
    }

    /**
     * Returns at once. The listener later converts each document with toObject into a Comment and
     * appends it to comments. Only after the whole result is added does it attach a new adapter
     * over the list.
     */
    private fun getComments() {
        db.collection("places/$placeId/comments")
                .get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        it.result.forEach {
                            val comment: Comment = it.toObject(Comment::class.java)
                            comments.add(comment)
                        }
                        findViewById<RecyclerView>(R.id.comments_recycler_view).adapter = CommentsRecyclerViewAdapter(comments)
                    } else {
                        Log.w("COMMENT", "Error getting documents.", it.exception)
                    }
                }
    }
}
