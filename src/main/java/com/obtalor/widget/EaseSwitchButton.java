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
        // Attributes are read by raw index, so these depend on the order of
        // R.styleable.EaseSwitchButton.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EaseSwitchButton);
        // Index 1 is the open image, index 0 the close image, and index 2 the starting position,
        // which defaults to 0.
        Drawable leftDrawble = typedArray.getDrawable(1);
        Drawable rightDrawble = typedArray.getDrawable(0);
        int position = typedArray.getInt(2, 0);
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ease_widget_switch_button, this);
        openImage = (ImageView) findViewById(R.id.iv_switch_open);
        closeImage = (ImageView) findViewById(R.id.iv_switch_close);
        if(leftDrawble != null)
            openImage.setImageDrawable(leftDrawble);
        if(rightDrawble != null)
            closeImage.setImageDrawable(rightDrawble);
        // Only 1 starts the button closed. Any other value keeps the visibility set by the layout.
        if(position == 1)
            showClose();
    }

    /**
     * defStyle is ignored.
     */
    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle){
        this(context, attrs);
    }
    
    /**
     * The two images overlap, and exactly one is visible. INVISIBLE rather than GONE keeps the
     * view's size the same in both states.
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
