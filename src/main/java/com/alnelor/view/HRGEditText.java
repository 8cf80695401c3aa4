/*
 * Builds a one-line input row as a RelativeLayout. Styled attributes supply the background, two
 * side icons, text, hint, size and color, and the editable flag chooses whether an EditText or a
 * plain TextView sits between the icons. The getters and setters branch on that same flag, since
 * only one of the two views exists. Once a listener is set, this view watches its own EditText:
 * each edit first clears the right icon, then shows the ok icon if the listener's check accepts
 * the current text. showWarn puts a warning icon in that same right slot.
 */
package com.alnelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnelor.gamecenter.R;
import com.alnelor.utils.DpOrPxUtils;

/**
 * <pre>
 *     说明: 
 *          自定义EditText框，可以设置文字，提示文字，前置图标，后置图标，此组件高度始终为match_parent。
 * </pre>
 * <pre>
 *     使用示例:
 *           &lt;com.alnelor.view.HRGEditText
 *           android:id="@+id/editText"
 *           android:layout_width="match_parent"
 *           android:layout_height="36dp"
 *           android:layout_marginLeft="20dp"
 *           app:_background="@drawable/background"
 *           app:_hint="提示字符"
 *           app:_leftDrawable="@drawable/account"
 *           app:_rightDrawable="@drawable/pwd"  
 *           /&gt;
 * </pre>
 * <pre>
 *     主要自定义属性说明：
 *          _background      背景
 *          _leftDrawable    前置ICON
 *          _rightDrawable   后置ICON
 *          _text            显示的文字
 *          _hint            提示文字
 * </pre>
 */
public class HRGEditText extends RelativeLayout implements TextWatcher {
	private Context mContext;
	private EditText edtText;
	private ImageView imgLeft;
	private ImageView imgRight;
	/**
	 * Loaded on the first showWarn call and reused afterwards; it shares the right icon slot with
	 * okDrawable and the right drawable from the attributes.
	 */
	private Drawable warnDrawable;
	private Drawable okDrawable;
	private TextView txtText;
    /**
     * Read once from the attributes in init and not changed afterwards; when true only edtText is
     * created, otherwise only txtText, so the other one stays null.
     */
    private boolean editable = true;
    private boolean isPassword = false;
    private OnTextChangeListener mOnTextChangeListener;

    /**
     * 文本输入事件回调接口
     */
    public interface OnTextChangeListener{
        /**
         * 输入检查回调函数，使用者可以在这里对输入进行规则校验，
         * 用户输入正确则返回ture,否则返回false
         * @param input
         * @return
         */
        boolean checkSuccess(String input);
    }

	/**
	 * 构件函数
	 * @param context
	 * @param attrs
	 */
	public HRGEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * 初始化组件
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		// The TypedArray is recycled as soon as every attribute has been read, before any child
		// view is built.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.HRGEditText);

		/**
		 * 取出自定义属性
		 */
		Drawable bgDrawable = ta.getDrawable(R.styleable.HRGEditText__background);
        Drawable leftDrawable = ta.getDrawable(R.styleable.HRGEditText__leftDrawable);
        Drawable rightDrawable = ta.getDrawable(R.styleable.HRGEditText__rightDrawable);
        okDrawable = ta.getDrawable(R.styleable.HRGEditText__okDrawable);
        String text = ta.getString(R.styleable.HRGEditText__text);
        String hint = ta.getString(R.styleable.HRGEditText__hint);
        // getDimension returns pixels; when the attribute is absent the size comes from a
        // dimension resource instead.
        float textSize = ta.getDimension(R.styleable.HRGEditText__textSize,getResources().getDimension(R.dimen._48spx));
        int textColor = ta.getColor(R.styleable.HRGEditText__textColor,ContextCompat.getColor(context,R.color.hrg_color_text_gray));
		editable = ta.getBoolean(R.styleable.HRGEditText__editable,true);
        isPassword = ta.getBoolean(R.styleable.HRGEditText__isPassword,false);

        ta.recycle();

        /**
         * 主布局参数（设置为高度，宽度为match_parent）
         */
        LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(mainLayoutParams);
        setBackground(bgDrawable);

        /**
         * 前置图标和后置图标布局参数
         */
        int margin_30 = DpOrPxUtils.dip2px(mContext,11.9f);
        // margin_60 goes on the outer side of each icon and margin_30 on the side facing the text,
        // mirrored between left and right.
        int margin_60 = DpOrPxUtils.dip2px(mContext,22.8f);
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        float scale = mDisplayMetrics.density;

        /**
         * 初始化前置图标
         */
        imgLeft = new ImageView(context);
        imgLeft.setImageDrawable(leftDrawable);
        // Explicit ids are required because the text view's RIGHT_OF and LEFT_OF rules find these
        // siblings by id; without them the rules would have nothing to anchor to.
        imgLeft.setId(1000);
        LayoutParams imgLeftLayoutParms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLeftLayoutParms.leftMargin = margin_60;
        imgLeftLayoutParms.rightMargin = margin_30;
        imgLeftLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgLeftLayoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(imgLeft, imgLeftLayoutParms);

        /**
         * 初始化后置图标
         */

        imgRight = new ImageView(context);
        imgRight.setImageDrawable(rightDrawable);
        imgRight.setId(1001);
        LayoutParams imgRightLayoutParms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgRightLayoutParms.leftMargin = margin_30;
        imgRightLayoutParms.rightMargin = margin_60;
        imgRightLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgRightLayoutParms.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(imgRight, imgRightLayoutParms);


        /**
         * 初始化输入框
         */
        LayoutParams textLayoutParms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT width plus both rules, the text view fills exactly the gap between the
        // two icons.
        textLayoutParms.addRule(RelativeLayout.RIGHT_OF, imgLeft.getId());
        textLayoutParms.addRule(RelativeLayout.LEFT_OF, imgRight.getId());
        if(editable){
            edtText = new EditText(context);
            edtText.setHint(hint);
            edtText.setText(text);
            // Removing the EditText's own background lets this layout's background act as the
            // field's only frame.
            edtText.setBackground(null);
            edtText.setSingleLine();
            // setTextSize(float) treats its value as sp, so the pixel size is divided by density;
            // for example, 72 px at density 3 becomes 24.
            edtText.setTextSize(textSize / scale);
            edtText.setPadding(0,0,0,0);
            edtText.setTextColor(textColor);
            edtText.setHintTextColor(textColor);
            if(isPassword){
                edtText.setTypeface(Typeface.DEFAULT);
                // The masking only changes what is drawn; getText still returns the typed
                // characters.
                edtText.setTransformationMethod(new PasswordTransformationMethod());
            }

            /**
             * 将输入框添加到主布局当中
             */
            addView(edtText, textLayoutParms);
        }else{
            txtText = new TextView(context);
            txtText.setHint(hint);
            txtText.setText(text);
            txtText.setSingleLine();
            txtText.setTextSize(textSize / scale);
            txtText.setPadding(0,0,0,0);
            txtText.setTextColor(textColor);
            txtText.setHintTextColor(textColor);
            // Needed because the TextView is MATCH_PARENT tall; without it the text would sit at
            // the top.
            txtText.setGravity(Gravity.CENTER_VERTICAL);

            /**
             * 将输入框添加到主布局当中
             */
            addView(txtText, textLayoutParms);
        }
	}

    /**
     * 设置输入文字内容变化监听处理器
     * @param onTextChangeListener
     */
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener){
        // Without an EditText nothing is registered and the listener is not stored. Each call adds
        // this view as another watcher, so two calls run the callbacks twice per edit.
        if(editable){
            edtText.addTextChangedListener(this);
            this.mOnTextChangeListener = onTextChangeListener;
        }
    }

    /**
     * 取得输入框内的值
     * @return
     */
    public String getText(){
        // Reads whichever of the two views init created; the other one is null.
        if(editable)
            return edtText.getText().toString();
        else
            return txtText.getText().toString();
    }

    /**
     * 设置输入框内的值
     * @param text
     */
    public void setText(String text){
        if(editable)
            edtText.setText(text);
        else
            txtText.setText(text);
    }

    /**
     * Replaces the right or ok drawable with the warning; the next edit clears it again through
     * beforeTextChanged.
     */
    public void showWarn(){
        if(warnDrawable == null)
            warnDrawable = ContextCompat.getDrawable(mContext,R.drawable.hrg_common_warn);

        imgRight.setImageDrawable(warnDrawable);
    }

    /**
     * Clears the right slot entirely, so the right drawable from the attributes is gone as well
     * until setRightDrawable is called.
     */
    public void hideWarn(){
        imgRight.setImageDrawable(null);
    }

    /**
     * 设置左边图标
     * @param drawable
     */
    public void setLeftDrawable(Drawable drawable){
        imgLeft.setImageDrawable(drawable);
    }

    /**
     * 设置右边图标
     * @param drawable
     */
    public void setRightDrawable(Drawable drawable){
        imgRight.setImageDrawable(drawable);
    }

    /**
     * 设置文字颜色
     * @param colorId
     */
    public void setTextColor(int colorId){
        // The argument is applied directly as a color value, to both the text and the hint.
        if(editable) {
            edtText.setTextColor(colorId);
            edtText.setHintTextColor(colorId);
        }else{
            txtText.setTextColor(colorId);
            txtText.setHintTextColor(colorId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change, including setText calls, so an earlier warning or ok icon
        // never stays beside text it was not judged on.
        hideWarn();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs only after setOnTextChangeListener has registered the watcher, which is also
        // where the listener is stored; a listener cleared with null checks nothing.
        if(mOnTextChangeListener != null && mOnTextChangeListener.checkSuccess(getText())){
            // A rejected input leaves the slot empty, because beforeTextChanged already cleared
            // it; the warning appears only when showWarn is called. If no ok drawable was given,
            // an accepted input also leaves the slot empty.
            imgRight.setImageDrawable(okDrawable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
