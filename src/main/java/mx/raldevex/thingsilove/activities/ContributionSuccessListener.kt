/*
 * Handles a successful contribution write by dismissing the activity's progress dialog and then
 * showing a success alert. The alert's confirm button goes through ConfirmClickListener and so
 * triggers a back press on the same activity.
 */
package mx.raldevex.thingsilove.activities

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

import mx.raldevex.thingsilove.R

class ContributionSuccessListener(val activity: AddContributionActivity) : OnSuccessListener<DocumentReference> {
    override fun onSuccess(documentReference: DocumentReference?) {
        activity.progressDialog.dismiss()
        SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(activity.getString(R.string.done))
                .setContentText(activity.getString(R.string.thanks_for_contribute))
                .setConfirmClickListener(ConfirmClickListener(this))
                .show()
    }
}
