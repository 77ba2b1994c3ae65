/*
 * Shows the signed-in user's photo beside a text box and posts the typed text as a comment on one
 * place in Firestore. newInstance puts the place id in the fragment arguments and stores the close
 * callback in a static field; onCreateView reads the id back. A tap on the send button checks the
 * text, shows a blocking progress dialog and adds a Comment document under
 * places/{placeId}/comments. On success it clears the field and asks the host to dismiss the
 * fragment. A tap on the root view also asks for dismissal.
 */
package mx.raldevex.thingsilove.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.model.Comment;

public class AddCommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Set true in onCreateView. Nothing in this class sets it back to false, so callers record
     * closing through setShowing.
     */
    private boolean showing;

    public interface AddCommentFragmentListener{
        void dismissAddCommentFragment();
    }

    private EditText commentEditText;
    private FrameLayout commentBubble;
    private String placeId;
    private FirebaseUser user;
    private FirebaseFirestore db;
    private ProgressDialog progressDialog;
    /**
     * Because this field is static, the listener from the latest newInstance call is shared by
     * every instance of this fragment.
     */
    private static AddCommentFragmentListener listener;


    /**
     * Create the fragment through this method. It both stores the place id as an argument and sets
     * the shared listener.
     */
    public static AddCommentFragment newInstance(String placeId, AddCommentFragmentListener addCommentFragmentListener) {
        Bundle args = new Bundle();
        args.putString("place_id", placeId);

        AddCommentFragment fragment = new AddCommentFragment();
        fragment.setArguments(args);
        listener = addCommentFragmentListener;
        return fragment;
    }

    private void readBundle(Bundle bundle) {

        if(bundle!=null){
            placeId=bundle.getString("place_id");
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_comment, container, false);
        this.showing = true;
        FloatingActionButton sendButton = view.findViewById(R.id.new_comment_button);
        CircleImageView imageView = view.findViewById(R.id.new_comment_profile_image);
        commentEditText = view.findViewById(R.id.new_comment);
        commentBubble = view.findViewById(R.id.new_comment_container);
        db = FirebaseFirestore.getInstance();
        // The user is read once here, and both the photo load and the send handler call methods on
        // it, so a signed-in user is required.
        user = FirebaseAuth.getInstance().getCurrentUser();
        progressDialog = new ProgressDialog(getContext());

        readBundle(getArguments());

        // The dialog cannot be cancelled and has no progress value, so it blocks input until the
        // write's success or failure handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        sendButton.setOnClickListener(this);
        // The root view uses the same listener. Any click that isn't on the send button falls
        // through to dismissal in onClick.
        view.setOnClickListener(this);

        commentEditText.requestFocus();

        Picasso.get().load(user.getPhotoUrl()).into(imageView);

        return view;
    }

    @Override
    public void onClick(View view) {
        if ( view.getId() == R.id.new_comment_button ) {
            // Only an empty string is rejected; text made only of spaces is sent as typed.
            if(commentEditText.getText().toString().isEmpty()){
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error_empty_comment))
                        .show();

            } else {
                progressDialog.show();
                // A user without a photo URL sends the comment with a null image.
                Comment newComment = new Comment(user.getUid(), user.getDisplayName(), user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(), commentEditText.getText().toString());

                // add() creates a document with a generated id in the place's comments
                // subcollection. One of the two listeners runs when the write completes.
                db.document("places/"+ placeId).collection("comments").add(newComment)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {

                                // On success the steps run in order: clear the text, close the
                                // progress dialog, ask the host to dismiss, then show the
                                // thank-you dialog.
                                commentEditText.setText("");
                                progressDialog.dismiss();
                                listener.dismissAddCommentFragment();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getString(R.string.done))
                                        .setContentText(getString(R.string.thanks_for_comment))
                                        .show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The exception's localized message is shown to the user as the
                                // dialog's content text.
                                progressDialog.dismiss();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Something goes wrong")
                                        .setContentText(e.getLocalizedMessage())
                                        .show();
                            }
                        });
            }
        } else {
            listener.dismissAddCommentFragment();
        }
    }
}
