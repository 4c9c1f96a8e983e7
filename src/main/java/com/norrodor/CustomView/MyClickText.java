/*
 * TextView that makes the first occurrence of a given substring of its current text clickable, in
 * a chosen colour, and forwards taps on it to a listener. setClickText reads getText, so it has to
 * be called after the text is set. It returns without any change when the text is empty, the
 * substring is empty, or the substring is not found.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

public class MyClickText extends AppCompatTextView{
    private Context context;
    private ClickTextListener clickTextListener;
    private String ClickText = "";
    public MyClickText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyClickText(Context context) {
        super(context);
        this.context = context;
    }
    public void setClickText(String Text,final int color){
        if(TextUtils.isEmpty(getText().toString())){
            return;
        }
        if(TextUtils.isEmpty(Text)){
            return;
        }
        this.ClickText = Text;
        String allText = getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allText);
        // Only the first match is used: in "Agree to the Terms", "Terms" spans indexes 13 to 18.
        int clickIndex = allText.indexOf(Text);
        if(clickIndex<0){
            return;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setTextSize(getTextSize());
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                // The listener is read at tap time, so setClickTextListener may be called before
                // or after setClickText.
                if(clickTextListener!=null){
                    clickTextListener.onClick();
                }
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the clickable range.
        spannableStringBuilder.setSpan(clickableSpan,clickIndex,clickIndex+Text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableStringBuilder);
        // ClickableSpan gets taps only with LinkMovementMethod; the transparent highlight hides
        // the pressed background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }
    public void setClickTextListener(ClickTextListener clickTextListener){
        this.clickTextListener = clickTextListener;
    }
    public interface ClickTextListener{
        public void onClick();
    }
}
