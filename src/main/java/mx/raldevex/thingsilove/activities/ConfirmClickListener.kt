/*
 * Confirm-button handler for the success dialog; it sends a back press to the activity held by the
 * listener it was built with.
 */
package mx.raldevex.thingsilove.activities

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

class ConfirmClickListener(val owner: ContributionSuccessListener) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog) {
        owner.activity.onBackPressed()
    }
}
