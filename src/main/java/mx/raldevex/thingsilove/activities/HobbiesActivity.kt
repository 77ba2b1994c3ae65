/*
 * Shows hobby questions as expandable groups in a three-column grid, lets the user tick answers,
 * and saves them to Firestore under the signed-in user. onCreate builds the adapter and starts a
 * chain of loads: getQuestions creates one group per question, then getAnswers attaches answer
 * items to their question's group and records them in the answers map, and then, unless the
 * activity was opened from signup, getAnswersOfUser copies the user's saved checked states onto
 * those entries. The save button hands the answers map to sendAnswers, which writes it in a single
 * batch. Questions must be loaded before answers, because answers find their group by question id.
 */
package mx.raldevex.thingsilove.activities

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import java.util.Locale

import kotlinx.android.synthetic.main.activity_hobbies.*

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.components.AnswerItem
import mx.raldevex.thingsilove.components.QuestionHeader
import mx.raldevex.thingsilove.model.Answer
import mx.raldevex.thingsilove.model.Question
import mx.raldevex.thingsilove.util.LanguageUtils

class HobbiesActivity : AppCompatActivity() {

    /**
     * Keyed by question document id; filled in getQuestions and read in getAnswers to place each
     * answer under its question.
     */
    private lateinit var questionHeaders: ArrayMap<String, ExpandableGroup>
    private lateinit var groupAdapter: GroupAdapter<ViewHolder>
    private lateinit var db: FirebaseFirestore
    private var user: FirebaseUser? = null
    private lateinit var auth: FirebaseAuth
    lateinit var progressDialog: ProgressDialog
    /**
     * Keyed by answer document id; sendAnswers writes every entry, not only the ones the user
     * changed.
     */
    private lateinit var answers: ArrayMap<String, Answer>
    /**
     * Read from the "from_signup" extra; when true there is no up navigation, saved answers are
     * not loaded, and a successful save opens MainActivity.
     */
    var fromSignup = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hobbies)

        setSupportActionBar(hobbies_toolbar)
        db = FirebaseFirestore.getInstance()
        questionHeaders = ArrayMap()

        progressDialog = ProgressDialog(this)
        answers = ArrayMap()
        auth = FirebaseAuth.getInstance()
        user = auth.currentUser
        fromSignup = intent.getBooleanExtra("from_signup", false)

        if(fromSignup){
            SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getString(R.string.almost_there))
                    .setContentText(getString(R.string.please_answer))
                    .show()
        }else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            hobbies_toolbar.setNavigationOnClickListener { onBackPressed() }
            hobbies_toolbar.navigationIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        supportActionBar?.title = getString(R.string.my_hobbies)
        groupAdapter = GroupAdapter()
        // With groupAdapter.spanSizeLookup set on the layout manager, each item decides how many
        // of the three columns it spans.
        groupAdapter.setSpanCount(3)
        val gridLayoutManager = GridLayoutManager(this, groupAdapter.spanCount)
        gridLayoutManager.spanSizeLookup = groupAdapter.spanSizeLookup
        hobbies_recycler_view.layoutManager = gridLayoutManager
        hobbies_recycler_view.adapter = groupAdapter

        hobbies_save.setOnClickListener {
            sendAnswers()
        }
        getQuestions()
    }

    private fun getQuestions() {
        var lang = Locale.getDefault().language
        // Reads questions/<lang>/content, so a device language of "es" reads questions/es/content.
        db.document("questions/$lang").collection("content").get().addOnCompleteListener {
            if(it.isSuccessful){
                // A failed or empty query leaves the grid empty and never calls getAnswers.
                if(!it.result.isEmpty){
                    for ((index, doc) in it.result.withIndex()) {
                        val question = doc.toObject(Question::class.java)
                        val expGroup = ExpandableGroup(QuestionHeader(doc.id, question.text, question.image, question.color), false)
                        groupAdapter.add(expGroup)
                        questionHeaders.put(doc.id, expGroup)
                        // The first question starts expanded
                        if(index == 0)
                            // Groups are created collapsed (false), so this toggle expands only
                            // the first one.
                            questionHeaders[doc.id]?.onToggleExpanded()
                    }
                    // Called only after every header is in questionHeaders, so each answer can
                    // find its group.
                    getAnswers()
                }
            }
        }
    }

    private fun sendAnswers(){
        progressDialog.apply {
            show()
            setMessage(getString(R.string.sending_answers))
        }
        // A batch commits all the writes together or none of them.
        val batch = db.batch()

        for((key, value) in answers){
            // One set per answer with the same document id as its key, e.g. answer "a1" goes to
            // users/<uid>/answers/a1; the update on the user document is repeated for each answer
            // but always sets updateAnswers to true. If the map is empty, the batch has no writes.
            val ref = db.collection("users").document(user?.uid ?: "").collection("answers").document(key)
            batch.set(ref, value)
            batch.update(db.collection("users").document(user?.uid ?: ""), "updateAnswers", true)
        }

        batch.commit().addOnCompleteListener {
            if(it.isSuccessful){
                // The dialog is dismissed only while the activity is not finishing.
                if(!isFinishing) progressDialog.dismiss()
                SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.nice))
                        .setContentText(getString(R.string.affinities_updated))
                        .setConfirmClickListener {
                            // From signup, MainActivity is started before finish; otherwise finish
                            // just returns to the previous screen.
                            if(fromSignup) startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        }
                        .show()
            }else{
                if(!isFinishing) progressDialog.dismiss()
                SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something goes wrong")
                        .setContentText(it.exception?.message)
                        .show()
            }
        }
    }
    private fun getAnswers() {
        var lang = LanguageUtils.getLanguage()
        db.document("answers/$lang").collection("content").get().addOnCompleteListener {
            if(it.isSuccessful){
                if(!it.result.isEmpty){
                    for (doc in it.result) {
                        val answer = doc.toObject(Answer::class.java)
                        // An answer whose question_id has no header gets no item, yet it still
                        // enters the answers map and is saved.
                        val group = questionHeaders[answer.question_id]
                        group?.add(AnswerItem(answer))
                        answers[doc.id] = answer
                    }
                    // Signup flows and finishing activities skip loading the user's saved choices.
                    if(!isFinishing && !fromSignup)
                        getAnswersOfUser()
                }
            }
        }
    }

    private fun getAnswersOfUser(){
        progressDialog.apply {
            show()
            setMessage(getString(R.string.getting_answers))
        }
        db.collection("users").document(user?.uid ?: "").collection("answers").get().addOnCompleteListener{
            // Dismissed before the result is checked, so it closes on failure too.
            progressDialog.dismiss()
            if(it.isSuccessful){
                for (doc in it.result) {
                    val answer = doc.toObject(Answer::class.java)
                    // Only the checked flag is copied; saved ids missing from the answers map are
                    // ignored.
                    answers[doc.id]?.checked = answer.checked
                }
                // Refreshes the whole list so the items redraw after the checked values change.
                groupAdapter.notifyDataSetChanged()
            }else{
                SweetAlertDialog(this@HobbiesActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something goes wrong")
                        .setContentText(it.exception?.message)
                        .show()
            }
        }
    }

}
