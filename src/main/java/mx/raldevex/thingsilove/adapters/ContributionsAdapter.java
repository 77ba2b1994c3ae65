/*
 * Lists contributions as rows that show a title and an approval state. Each bind fills its row
 * from the ContributionModel at that position. The picture and the category text are fixed
 * placeholders. The activated flag chooses between the approved icon and label and the hourglass
 * icon with the approval string.
 */
package mx.raldevex.thingsilove.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.model.ContributionModel;

public class ContributionsAdapter extends RecyclerView.Adapter<ContributionsAdapter.ViewHolder>{

    /**
     * The constructor stores the list itself, and each bind reads it by position, so a change to
     * it shows only after a notify call.
     */
    ArrayList<ContributionModel> arrayContributions;
    Context context;

    public ContributionsAdapter(ArrayList<ContributionModel> arrayContributions, Context context) {
        this.arrayContributions = arrayContributions;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_contribution,viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        ContributionModel contribution = arrayContributions.get(i);
        // Every row gets the same bundled drawable, scaled down without cropping, and the literal
        // category "General"; nothing from the model reaches them.
        holder.imgPlace.setImageResource(R.drawable.locali_color);
        holder.imgPlace.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.tvTitle.setText(contribution.getName());
        holder.tvCategory.setText("General");
        // Both branches set the icon and the text, so a recycled row never keeps the state of the
        // contribution it showed before.
        if(contribution.getActivado()){
            holder.imgActive.setImageResource(R.drawable.ic_approved);
            holder.tvApproval.setText(R.string.approved);
        }
        else {
            holder.imgActive.setImageResource(R.drawable.ic_hourglass);
            holder.tvApproval.setText(R.string.approval);
        }
    }

    @Override
    public int getItemCount() {
        return arrayContributions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgPlace;
        TextView tvTitle;
        TextView tvCategory;
        TextView tvApproval;
        ImageView imgActive;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPlace = itemView.findViewById(R.id.img_place);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvApproval = itemView.findViewById(R.id.tv_approval);
            imgActive= itemView.findViewById(R.id.img_active);
        }
    }
}
