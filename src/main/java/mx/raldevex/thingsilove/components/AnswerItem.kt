/*
 * Shows one selectable answer tile in a Groupie grid. bind shows the text, paints the card from
 * answer.checked and flips that flag on each tap, repainting at once. The state lives in the
 * Answer object, so it persists across rebinds.
 */
package mx.raldevex.thingsilove.components

import android.graphics.Color
import android.support.v7.widget.CardView
import android.widget.TextView

import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import mx.raldevex.thingsilove.R
import mx.raldevex.thingsilove.model.Answer

class AnswerItem(private val answer: Answer) : Item() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.answer_text).text = answer.text
        // Applies the state on every bind, because a reused view may still hold another answer's
        // colors.
        toggleAnswerCheck(viewHolder)

        viewHolder.containerView.findViewById<CardView>(R.id.answer_container).setOnClickListener {
            // Changes the shared Answer itself, so any holder of that object sees the selection.
            answer.checked = !answer.checked
            toggleAnswerCheck(viewHolder)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_answer
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        // Integer division gives a third of the span count. With 6 spans, each tile takes 2, so
        // three fit per row. With fewer than 3 spans, the result is 0.
        return spanCount / 3
    }

    private fun toggleAnswerCheck(view: ViewHolder){
        // A checked answer gets the accent card color and black text, and an unchecked one gets a
        // white card and gray text.
        if (answer.checked) {
            view.containerView.findViewById<CardView>(R.id.answer_container).setCardBackgroundColor(Color.parseColor("#FBB33A"))
            view.containerView.findViewById<TextView>(R.id.answer_text).setTextColor(Color.BLACK)
        } else {
            view.containerView.findViewById<CardView>(R.id.answer_container).setCardBackgroundColor(Color.WHITE)
            view.containerView.findViewById<TextView>(R.id.answer_text).setTextColor(Color.GRAY)
        }
    }
}
