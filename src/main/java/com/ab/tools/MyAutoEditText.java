/*
 * Auto-complete text box with a right-side arrow icon that switches between an up and a down image
 * as focus changes, and that opens the suggestion drop-down on focus or when the icon area is
 * touched. Until the drop-down has been shown once, isFirst makes enoughToFilter return false, so
 * typing alone does not filter; after that, filtering is allowed at any text length. init runs
 * after the superclass constructor so the compound drawables from attributes already exist.
 */
package com.ab.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * 输入框带一个向下的箭头，输入时箭头向上，自动联想内容时，点击箭头，会显示所有的联想内容
 * 
 */
public class MyAutoEditText extends AutoCompleteTextView implements View.OnFocusChangeListener {

	/**
	 * Starts true and is cleared the first time the drop-down is shown; it is never set back.
	 */
	private boolean isFirst = true;

	/**
	 * 控件是否有焦点
	 */
	private boolean hasFoucs;

	/**
	 * 有焦点时显示的图标
	 */
	private Drawable HasFocusDrawable;

	private Drawable NoFocusDrawable;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MyAutoEditText(Context context) {
		this(context, null);
	}

	public MyAutoEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public MyAutoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		HasFocusDrawable = getCompoundDrawables()[2];
		if (HasFocusDrawable == null) {
			HasFocusDrawable = getResources().getDrawable(ResourceUtil.getIdByName(context, "drawable", "spinner_up"));
		}
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set before
		// either icon is shown.
		HasFocusDrawable.setBounds(0, 0, HasFocusDrawable.getIntrinsicWidth(), HasFocusDrawable.getIntrinsicHeight());

		NoFocusDrawable = getResources().getDrawable(ResourceUtil.getIdByName(context, "drawable", "spinner_down"));
		NoFocusDrawable.setBounds(0, 0, NoFocusDrawable.getIntrinsicWidth(), NoFocusDrawable.getIntrinsicHeight());
		setFocusIcon(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because init registers this listener only on this view.
		final AutoCompleteTextView view = (AutoCompleteTextView) v;
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			view.showDropDown();
			isFirst = false;
			setFocusIcon(true);
		} else {
			setFocusIcon(false);
		}
		// 点击右侧图标区域时显示联想列表
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches right of width minus right padding minus icon width hit the icon; with
				// width 400, padding 10 and icon 40, x above 350 counts. Returning false lets
				// normal touch handling continue.
				if (event.getX() > view.getWidth() - view.getPaddingRight() - HasFocusDrawable.getIntrinsicWidth()) {
					view.showDropDown();
					isFirst = false;
				}
				return false;
			}
		});
	}

	/**
	 * 根据是否有焦点设置右侧图标
	 */
	protected void setFocusIcon(boolean visible) {

		Drawable right = visible ? HasFocusDrawable : NoFocusDrawable;
		// Only the right slot changes; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public boolean enoughToFilter() {
		return !isFirst;
	}
}
