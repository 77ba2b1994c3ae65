/*
 * Shows one page of a four-page intro tour. The page number comes from the "position" argument,
 * read in onCreate, and onCreateView uses it to pick the background image and texts. Pages 0 to 2
 * show a title and body text. Page 3 shows only the background and a start button, which opens
 * LoginActivity and finishes the host activity. Arguments with "position" must be set before the
 * fragment is created.
 */
package mx.raldevex.thingsilove.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.LoginActivity;

public class TourFragment extends Fragment implements View.OnClickListener {

    View rootView;
    TextView tvTitulo, tvTexto;
    Button btIniciar;
    ImageView imgBg;

    /**
     * Defaults to 0 and is replaced from the arguments in onCreate.
     */
    int position=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; getArguments() is dereferenced without a check.
        position=getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_tour,container,false);
        tvTitulo=rootView.findViewById(R.id.tv_titulo);
        tvTexto=rootView.findViewById(R.id.tv_texto);
        btIniciar=rootView.findViewById(R.id.bt_iniciar);
        imgBg=rootView.findViewById(R.id.img_bg);

        // Only the last page, 3, shows the button instead of the texts.
        if(position==3){
            btIniciar.setVisibility(View.VISIBLE);
            tvTitulo.setVisibility(View.GONE);
            tvTexto.setVisibility(View.GONE);
        }else{
            btIniciar.setVisibility(View.GONE);
            tvTitulo.setVisibility(View.VISIBLE);
            tvTexto.setVisibility(View.VISIBLE);
        }
        // A position outside 0 to 3 sets no image or text, leaving the layout's own content in the
        // visible title and text views.
        switch (position){
            case 0:
                imgBg.setImageResource(R.drawable.t1);
                tvTitulo.setText(R.string.t_bienvenido);
                tvTexto.setText(R.string.t_1);
                break;
            case 1:
                imgBg.setImageResource(R.drawable.t2);
                tvTitulo.setText(R.string.comparte);
                tvTexto.setText(R.string.t_2);
                break;
            case 2:
                imgBg.setImageResource(R.drawable.t3);
                tvTitulo.setText(R.string.viaja);
                tvTexto.setText(R.string.t_3);
                break;
            case 3:
                imgBg.setImageResource(R.drawable.t4);
                break;
        }
        // The listener is set on every page, but the button is visible only on page 3.
        btIniciar.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_iniciar:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                // Finishing the host activity keeps the tour out of the back stack once login
                // opens.
                getActivity().finish();
                break;
        }
    }
}
