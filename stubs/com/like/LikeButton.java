// Stand-in for LikeButton: a plain view, red when liked and grey when not; a click flips it and tells the listener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLiked(!liked);
                if (listener == null) {
                    return;
                }
                if (liked) {
                    listener.liked(LikeButton.this);
                } else {
                    listener.unLiked(LikeButton.this);
                }
            }
        });
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        // Shows only a background colour, where the real button draws a like or unlike icon.
        setBackgroundColor(liked ? Color.RED : Color.LTGRAY);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
