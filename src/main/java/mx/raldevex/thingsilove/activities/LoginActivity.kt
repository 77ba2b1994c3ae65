/*
 * Signs users in or up with email and password through FirebaseAuth. Both buttons share
 * readFields, which blocks empty input. A successful sign-in opens MainActivity. A successful
 * sign-up sets the new user's display name and photo, writes a users document with the same values
 * and then opens HobbiesActivity. Both paths finish this activity, so back does not return to the
 * login.
 */
package mx.raldevex.thingsilove.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

import mx.raldevex.thingsilove.R

class LoginActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        findViewById<Button>(R.id.login_sign_in).setOnClickListener { signIn() }
        findViewById<Button>(R.id.login_sign_up).setOnClickListener { signUp() }
    }

    // Returns the email and password, or null after telling the user that a field is empty.
    private fun readFields(): Pair<String, String>? {
        val email = findViewById<EditText>(R.id.login_email).text.toString()
        val password = findViewById<EditText>(R.id.login_password).text.toString()
        // No trimming, so a field holding only spaces counts as filled.
        if (email.isEmpty() || password.isEmpty()) {
            SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.error_empty_field))
                    .show()
            return null
        }
        return Pair(email, password)
    }

    private fun signIn() {
        // A null from readFields ends the click here; the dialog has already been shown.
        val (email, password) = readFields() ?: return
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener {
            if (it.isSuccessful) {
                startActivity(Intent(this, MainActivity::class.java))
                // Finished so the back button from MainActivity does not land on the login again.
                finish()
            } else {
                showError(it.exception)
            }
        }
    }

    private fun signUp() {
        val (email, password) = readFields() ?: return
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener {
            // On failure, such as an address already in use, the error is shown and no profile or
            // document is written.
            if (!it.isSuccessful) {
                showError(it.exception)
                return@addOnCompleteListener
            }
            // The new user starts with the name before the '@' and the default picture; comments
            // and the profile show both.
            val user = it.result.user
            // substringBefore returns the whole string when there is no '@', so the name is never
            // empty for a non-empty email.
            val name = email.substringBefore('@')
            // An android.resource URI for the bundled default_pp drawable, built from this app's
            // package name.
            val image = Uri.parse("android.resource://$packageName/drawable/default_pp")
            // The profile update is not awaited; the document write below starts straight away.
            user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).setPhotoUri(image).build())
            // The profile and the hobbies screens update this document later, so it must exist.
            db.collection("users").document(user.uid)
                    .set(hashMapOf("name" to name, "image" to image.toString()))
                    .addOnCompleteListener { saved ->
                        if (saved.isSuccessful) {
                            // The from_signup extra lets HobbiesActivity know it follows a new
                            // sign-up.
                            startActivity(Intent(this, HobbiesActivity::class.java).putExtra("from_signup", true))
                            finish()
                        } else {
                            showError(saved.exception)
                        }
                    }
        }
    }

    private fun showError(exception: Exception?) {
        // The exception may be null, and then the dialog shows only its title.
        SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Something goes wrong")
                .setContentText(exception?.localizedMessage)
                .show()
    }
}
