/*
 * Runs the signed-in user's profile screen. onCreateView reads the current Firebase user, shows
 * the name and picture, starts a billing connection, and routes every button through one onClick.
 * Editing the name saves it to the auth profile first and then to the user's Firestore document.
 * Picking a picture scales it, uploads it to Storage, sets its download URL on the auth profile
 * and then on the same document. Both flows share one progress dialog. imageUrl tracks the picture
 * last stored, so the view can be restored when the document write fails.
 */
package mx.raldevex.thingsilove.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.ContributionsActivity;
import mx.raldevex.thingsilove.activities.HobbiesActivity;
import mx.raldevex.thingsilove.activities.LoginActivity;
import mx.raldevex.thingsilove.activities.PlacesLikedActivity;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that ties the gallery pick in onClick to the handling in onActivityResult.
     */
    private static final int PICK_IMAGE = 101;

    private Button btnHobbies, btnLogout, btnPlaces, btnContributions, btnTerms;
    private FloatingActionButton btnEditName;
    private ImageView profile, headerImage;
    private EditText name;
    private TextView version;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private FirebaseStorage storage;
    private FirebaseFirestore db;
    /**
     * True while the name field is open for editing. Each press of the edit button flips it.
     */
    private boolean editable_name;

    /**
     * Created once in onCreateView and shown or hidden by both the name-save and picture-upload
     * chains.
     */
    private ProgressDialog progressDialog;

    /**
     * URL of the picture last known to be stored, or null if the user has none. It is used to put
     * the old picture back if the Firestore write fails.
     */
    private String imageUrl;

    private BillingClient mBillingClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        btnHobbies = view.findViewById(R.id.profile_hobbies);
        btnLogout = view.findViewById(R.id.profile_logout);
        btnPlaces = view.findViewById(R.id.profile_places);
        btnContributions = view.findViewById(R.id.profile_contributions);
        btnTerms = view.findViewById(R.id.profile_terms_of_service);

        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user, because user is used right away for the name and photo.
        user = auth.getCurrentUser();
        storage = FirebaseStorage.getInstance();
        db = FirebaseFirestore.getInstance();
        editable_name = false;
        name = view.findViewById(R.id.profile_name);
        profile = view.findViewById(R.id.profile_image);
        headerImage = view.findViewById(R.id.profile_header_image);
        btnEditName = view.findViewById(R.id.profile_edit_name);
        version = view.findViewById(R.id.version_name);
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage(getString(R.string.uploading));
        this.progressDialog.setCancelable(false);
        name.setText(user.getDisplayName());
        version.setText("Version 0.24");

        // Setup in-app billing
       configBillingClient();

        // imageUrl starts from the auth profile photo.
        Uri user_photo = user.getPhotoUrl();
        imageUrl = user_photo == null ? null : user_photo.toString();

        // The placeholder shows while loading, and the error drawable replaces a picture that
        // can't be loaded.
        Picasso.get()
                .load(user_photo)
                .fit()
                .centerInside()
                .noFade()
                .placeholder(R.drawable.default_pp)
                .error(R.drawable.default_pp)
                .into(profile);

        btnLogout.setOnClickListener(this);
        profile.setOnClickListener(this);
        btnHobbies.setOnClickListener(this);
        btnEditName.setOnClickListener(this);
        btnPlaces.setOnClickListener(this);
        btnContributions.setOnClickListener(this);
        btnTerms.setOnClickListener(this);

        return view;
    }

    /**
     * Handles all seven views registered in onCreateView, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.profile_hobbies:
                intent = new Intent(getContext(), HobbiesActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_logout:
                // Confirming signs out of Firebase. It also signs out of the Facebook login
                // session, but only when a Facebook access token exists. It then opens
                // LoginActivity and finishes the host activity, so Back doesn't return to the
                // profile.
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.logout))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                auth.signOut();
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                }
                                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        })
                        .show();
                break;
            case R.id.profile_image:
                // The picked image comes back to onActivityResult under PICK_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
                break;
            case R.id.profile_edit_name:
                // The first press opens the field: the cursor moves to the end of the text, the
                // field takes focus and the keyboard is forced up. The second press closes the
                // field and saves.
                editable_name = !editable_name;

                this.name.setEnabled(editable_name);

                if (editable_name) {
                    btnEditName.setImageResource(R.drawable.ic_done_white_48dp);
                    this.name.setSelection(this.name.getText().length());
                    this.name.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                } else {
                    btnEditName.setImageResource(R.drawable.ic_edit_black_24dp);
                    progressDialog.show();
                    // The save runs even if the text is unchanged. The Firestore write starts only
                    // after the auth profile update succeeds, and it re-reads the field at that
                    // moment.
                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                            .setDisplayName(this.name.getText().toString())
                            .build();
                    user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                db.document("users/" + user.getUid())
                                        .update("name", name.getText().toString())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // Every completion path, success or failure, hides
                                                // the progress dialog.
                                                progressDialog.hide();
                                                if (task.isSuccessful()) {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                                            .setTitleText(getString(R.string.upload_success))
                                                            .show();
                                                } else {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText(getString(R.string.upload_fail))
                                                            .setContentText(task.getException().getLocalizedMessage())
                                                            .show();
                                                }
                                            }
                                        });
                            } else {
                                progressDialog.hide();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getString(R.string.upload_fail))
                                        .setContentText(task.getException().getLocalizedMessage())
                                        .show();
                            }
                        }
                    });
                }
                break;
            case R.id.profile_places:
                intent = new Intent(getContext(), PlacesLikedActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_contributions:
                intent = new Intent(getContext(), ContributionsActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_terms_of_service:
                // Opens the policy page in whichever app handles ACTION_VIEW for the address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy-policy"));
                startActivity(browserIntent);
                break;
        }

    }



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bmp = null;
        // Only a successful pick for PICK_IMAGE is handled. A cancelled pick or any other request
        // code does nothing here.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri resultUri = data.getData();

            // Each upload goes to images/profiles/<uid>, so it replaces the user's previous file
            // at the same path.
            final StorageReference filepath = storage.getReference().child("images/profiles").child(user.getUid());

            try {
                bmp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An image that can't be opened or decoded leaves bmp null: the failure is shown and
            // nothing is uploaded.
            if (bmp == null) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.upload_fail))
                        .show();
                return;
            }

            progressDialog.show();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Matrix m = new Matrix();
            // Scales the image uniformly to fit inside 500×500. For example, 2000×1000 scales by
            // 0.25 to 500×250, and 250×250 scales by 2 to 500×500. createBitmap applies the scale
            // with filtering, and the result is encoded as JPEG at quality 90.
            m.setRectToRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, 500, 500), Matrix.ScaleToFit.CENTER);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            final byte[] byteArray = bos.toByteArray();
            // The encoded bytes are already copied out of bos, so the bitmap can be released
            // before the upload starts.
            bmp.recycle();

            UploadTask uploadTask = filepath.putBytes(byteArray);

            // The chain runs the upload first and then fetches the download URL. A success hands
            // that URL to handleUserPicture; any failure in either step shows an error.
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    progressDialog.hide();
                    if (!task.isSuccessful()) {
                        // A failed upload fails the chain, so an earlier picture's URL isn't taken
                        // as the new one.
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return filepath.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    progressDialog.hide();
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        handleUserPicture(downloadUri);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.upload_fail))
                                .setContentText(task.getException().getLocalizedMessage())
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Sets the URL on the auth profile and then writes it to the "image" field of users/<uid>. The
     * success dialog and the new picture are shown once the auth update succeeds, before the
     * Firestore write finishes.
     */
    private void handleUserPicture(final Uri photoUrl) {
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setPhotoUri(photoUrl)
                .build();

        user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.upload_success))
                            .show();
                    final String photo = photoUrl.toString();
                    Picasso.get().load(photo).into(profile);

                    db.document("users/" + user.getUid())
                            .update("image", photo)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    progressDialog.hide();

                                    // If the Firestore write fails, the previous picture is shown
                                    // again. Only on success does imageUrl move to the new URL.
                                    if (!task.isSuccessful()) {
                                        Picasso.get().load(imageUrl).into(profile);
                                    } else {
                                        imageUrl = photoUrl.toString();
                                    }
                                }
                            });


                } else {
                    progressDialog.hide();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.upload_fail))
                            .setContentText(task.getException().getLocalizedMessage())
                            .show();
                }
            }
        });
    }

    /**
     * Builds a billing client bound to the host activity and starts connecting. Purchase updates
     * and connection results reach listeners that take no action.
     */
    private void configBillingClient() {
        mBillingClient = BillingClient.newBuilder(getActivity()).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

            }
        }).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Compresses the bitmap as JPEG at quality 80 into a file named profile.png. The path starts
     * relative to the working directory; only if that file already exists is it deleted and the
     * path switched to the external storage directory. Errors while writing are printed, and the
     * File is returned either way.
     */
    private File saveBitmap(Bitmap bitmap) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;

        File file = new File("profile.png");


        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "profile.png");
        }
        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

}
