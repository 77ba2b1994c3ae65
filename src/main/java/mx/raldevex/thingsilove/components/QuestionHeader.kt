/*
 * Draws the header row of an expandable question group. It shows the title, loads the image URL
 * with Picasso and fills the background with the given color string. Clicking the row toggles the
 * owning ExpandableGroup. Groupie must call setExpandableGroup before a click, or the lateinit
 * access throws.
 */
package mx.raldevex.thingsilove.components

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

import mx.raldevex.thingsilove.R

class QuestionHeader (id: String, private val title: String, private val image: String, private val color: String) : Item(), ExpandableItem {
    val firebaseId = id
    private lateinit var expandableGroup: ExpandableGroup
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.question_title).text = title
        // Keeps this holder from being recycled, so its view is not reused for another item.
        viewHolder.setIsRecyclable(false)

        Picasso.get().load(image).into(viewHolder.containerView.findViewById<ImageView>(R.id.question_image))

        // parseColor accepts strings such as "#RRGGBB", and an unparsable value throws
        // IllegalArgumentException during bind.
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.question_container).setBackgroundColor(Color.parseColor(color))
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.question_container).setOnClickListener {
            expandableGroup.onToggleExpanded()
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_question_header
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        // Stores the group that owns this header, which the click listener in bind toggles.
        this.expandableGroup = onToggleListener
    }

}
