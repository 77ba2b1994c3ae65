// Stand-in for SweetAlertDialog: a plain dialog built in code with a title, a content text, confirm and cancel buttons.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final int alertType;
    private final TextView title;
    private final TextView content;
    private final Button confirm;
    private final Button cancel;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        context = getContext();
        // The type is only stored and returned by getAlerType; no error, success or warning icon
        // is drawn, as the real dialog draws.
        this.alertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = add(layout, new TextView(context), android.R.id.title);
        content = add(layout, new TextView(context), android.R.id.message);
        confirm = add(layout, new Button(context), android.R.id.button1);
        cancel = add(layout, new Button(context), android.R.id.button2);
        content.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel always just dismisses, since the stub has no setCancelClickListener,
                // unlike the real dialog.
                dismiss();
            }
        });
        setContentView(layout);
    }

    private static <T extends TextView> T add(LinearLayout layout, T view, int id) {
        view.setId(id);
        layout.addView(view);
        return view;
    }

    public int getAlerType() {
        return alertType;
    }

    public String getTitleText() {
        return title.getText().toString();
    }

    public String getContentText() {
        return content.getText().toString();
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }
}
