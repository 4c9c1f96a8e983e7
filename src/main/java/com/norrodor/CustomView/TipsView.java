/*
 * Empty-state placeholder: a vertical, centered LinearLayout with a 200×200 px image above a line
 * of text, defaulting to the base_tips drawable and "暂无内容". Only the two-argument constructor
 * builds these children; setText and setIcon change them in place.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrodor.WenXianSanZi.R;

public class TipsView extends LinearLayout{

    private Context context;
    private ImageView imageView;
    private TextView textView;

    public TipsView(Context context) {
        super(context);
    }

    /**
     * Returns null unless the view was created with the two-argument constructor.
     */
    public TextView getTextView() {
        return textView;
    }

    public TipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.base_tips);
        textView = new TextView(context);
        textView.setText("暂无内容");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0,20,0,0);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
        addView(imageView);
        addView(textView);
    }

    /**
     * Null or empty text keeps the current text.
     */
    public void setText(String text){
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
        invalidate();
    }

    /**
     * If setting the resource throws, including a null id failing to unbox inside the try, the
     * default tips image is shown instead.
     */
    public void setIcon(Integer id){
        try{
            imageView.setImageResource(id);
        }catch (Exception e){
            e.printStackTrace();
            imageView.setImageResource(R.drawable.base_tips);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public TipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
