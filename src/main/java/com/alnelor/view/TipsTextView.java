/*
 * Draws a selectable label as a RelativeLayout: a centered title fills the whole view and a tip
 * icon sits at its top-left corner. Styled attributes give a normal and a selected background and
 * text color, and setSelected switches between the two pairs. showTips and hideTips toggle the
 * icon while keeping its drawable for reuse.
 */
package com.alnelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnelor.gamecenter.R;

public class TipsTextView extends RelativeLayout {
    private ImageView imgTips;
    private TextView txtTitle;
    int textColor;
    int selecedTextColor;

    Drawable bgDrawable;
    Drawable bgSelectedDrawable;
    /**
     * Kept after init so that showTips can restore the icon after hideTips has cleared it.
     */
    private Drawable tipsDrawable;

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TipsTextView);

        bgDrawable = ta.getDrawable(R.styleable.TipsTextView_tipsTextView_background);
        bgSelectedDrawable = ta.getDrawable(R.styleable.TipsTextView_tipsTextView_backgroundSelected);
        tipsDrawable = ta.getDrawable(R.styleable.TipsTextView_tipsTextView_tipsDrawable);
        String text = ta.getString(R.styleable.TipsTextView_tipsTextView_text);
        float textSize = ta.getDimension(R.styleable.TipsTextView_tipsTextView_textSize,getResources().getDimension(R.dimen._48spx));
        int defaultColor = ContextCompat.getColor(context,R.color.hrg_color_text_gray);
        textColor = ta.getColor(R.styleable.TipsTextView_tipsTextView_textColor,defaultColor);
        // Both colors fall back to the same gray, so without the selected color attribute,
        // selection changes only the background.
        selecedTextColor = ta.getColor(R.styleable.TipsTextView_tipsTextView_textColorSelected,defaultColor);
        boolean selected = ta.getBoolean(R.styleable.TipsTextView_tipsTextView_selected,false);

        ta.recycle();
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        float scale = mDisplayMetrics.density;

        setBackground(bgDrawable);

        imgTips = new ImageView(context);
        imgTips.setImageDrawable(tipsDrawable);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // No rules are added, so the icon is placed at the top-left; the title added next is drawn
        // over it where the two overlap.
        addView(imgTips,imgParams);

        txtTitle = new TextView(context);
        txtTitle.setText(text);
        txtTitle.setTextColor(textColor);
        txtTitle.setTextSize(textSize / scale);
        txtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(txtTitle,txtParams);

        // Must come after txtTitle exists, since setSelected sets its color; it also replaces the
        // normal background set earlier.
        if(selected)
            setSelected(true);
    }

    public void showTips(){
        imgTips.setImageDrawable(tipsDrawable);
    }

    public void hideTips(){
        imgTips.setImageDrawable(null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Text color and background change together, each time as a matching normal or selected
        // pair.
        if(selected){
            txtTitle.setTextColor(selecedTextColor);
            setBackground(bgSelectedDrawable);
        } else{
            txtTitle.setTextColor(textColor);
            setBackground(bgDrawable);
        }
    }
}
