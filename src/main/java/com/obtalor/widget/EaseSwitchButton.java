/*
 * A two-state switch made of two image views from an inflated layout, where the shown state is
 * just which image is visible. XML attributes can replace either image and, with switchStatus 1,
 * start the switch in the closed state.
 */
package com.obtalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtalor.R;

public class EaseSwitchButton extends FrameLayout{

    private ImageView openImage;
    private ImageView closeImage;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EaseSwitchButton);
        Drawable openDrawable = typedArray.getDrawable(R.styleable.EaseSwitchButton_switchOpenImage);
        Drawable closeDrawable = typedArray.getDrawable(R.styleable.EaseSwitchButton_switchCloseImage);
        // switchStatus 1 calls showClose(). Any other value, including the default 0, leaves the
        // visibility the layout file defines.
        int position = typedArray.getInt(R.styleable.EaseSwitchButton_switchStatus, 0);
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ease_widget_switch_button, this);
        openImage = findViewById(R.id.iv_switch_open);
        closeImage = findViewById(R.id.iv_switch_close);
        // A null drawable, meaning the attribute is absent, keeps the image set in the layout.
        if(openDrawable != null)
            openImage.setImageDrawable(openDrawable);
        if(closeDrawable != null)
            closeImage.setImageDrawable(closeDrawable);
        if(position == 1)
            showClose();
    }

    /**
     * defStyle is ignored; this constructor behaves like the two-argument one.
     */
    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle){
        this(context, attrs);
    }
    
    /**
     * No state is stored; only the visibility of the two images changes, so callers must track
     * on/off themselves.
     */
    public void showOpen(){
        openImage.setVisibility(VISIBLE);
        closeImage.setVisibility(INVISIBLE);
    }
    
    public void showClose(){
        openImage.setVisibility(INVISIBLE);
        closeImage.setVisibility(VISIBLE);
    }
}
