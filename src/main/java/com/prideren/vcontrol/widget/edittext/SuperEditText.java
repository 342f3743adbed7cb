/*
 * Builds a single input widget from an inflated layout holding a left icon, an EditText, a clear
 * button and a password-visibility toggle. It is configured once from XML attributes. Its look is
 * then driven by three inputs: focus changes, text changes and the error flag set by callers.
 * Error styling wins over focus styling until the next text edit clears it. Text edits are also
 * passed on to an optional listener.
 */
package com.prideren.vcontrol.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prideren.vcontrol.R;

public class SuperEditText extends FrameLayout implements View.OnFocusChangeListener {
	private ImageView leftImg;
	private ImageView deleteImg;
	private ImageView showPwdImg;
	private EditText editText;

	private int icLeftNormal;
	private int icLeftFocus;
	private boolean isShowPwd = false;
	/**
	 * When false, the clear button stays hidden whatever the text or focus.
	 */
	private boolean isShowDelete = true;

	/**
	 * Set through setIsError and reset to false by every text change, so an error look lasts only
	 * until the user edits.
	 */
	private boolean isErrorState = false;

	private OnTextChangedListener onTextChangedListener;

	/**
	 * Opaque ARGB colours used both for the text and, through setColorFilter, as the tint on all
	 * three icons.
	 */
	public static final int TEXT_COLOR_NORMAL = 0xff999999;
	public static final int TEXT_COLOR_FOCUS = 0xffffffff;
	public static final int TEXT_COLOR_ERROR = 0xfff04850;
	
	public SuperEditText(Context context) {
		this(context, null);
	}

	public SuperEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with this as root attaches the layout's children directly to this FrameLayout,
		// which the id lookups below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_set_view, this);
		leftImg = findViewById(R.id.left_img);
		deleteImg = findViewById(R.id.delete_img);
		showPwdImg = findViewById(R.id.show_pwd_img);
		editText = findViewById(R.id.edit);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperEditText);
		icLeftNormal = a.getResourceId(R.styleable.SuperEditText_leftIcon, R.drawable.widget_set_ic_delete);
		icLeftFocus = a.getResourceId(R.styleable.SuperEditText_leftIconFocus, R.drawable.widget_set_ic_delete);
		isShowDelete = a.getBoolean(R.styleable.SuperEditText_showDelete, true);
		int inputType = a.getInt(R.styleable.SuperEditText_android_inputType, InputType.TYPE_CLASS_TEXT);
		int textSize = a.getInt(R.styleable.SuperEditText_textSizeSp, 14);
		int maxLength = a.getInt(R.styleable.SuperEditText_android_maxLength, 16);
		int maxLines = a.getInt(R.styleable.SuperEditText_android_maxLines, 1);
		int textColor = a.getColor(R.styleable.SuperEditText_android_textColor, TEXT_COLOR_FOCUS);
		int hintTextColor = a.getColor(R.styleable.SuperEditText_android_textColorHint, Color.GRAY);
		String digits = "";
		String hint = "";
		if (a.hasValue(R.styleable.SuperEditText_android_digits)) {
			digits = a.getString(R.styleable.SuperEditText_android_digits);	
		}
		if (a.hasValue(R.styleable.SuperEditText_android_hint)) {
			hint = a.getString(R.styleable.SuperEditText_android_hint);
		}
		// Recycled only after every attribute above has been read; the TypedArray must not be
		// touched afterwards.
		a.recycle();
		
		editText.setInputType(inputType);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// setFilters replaces all existing filters, so length and space filtering are the only
		// ones. Without a maxLength attribute, input stops at 16 characters.
		editText.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(maxLength), getInputFilterForSpace()});
		editText.setMaxLines(maxLines);
		// A DigitsKeyListener is installed only when the digits attribute gave a non-empty value.
		// Otherwise the key listener chosen by setInputType stays in place.
		if (!TextUtils.isEmpty(digits)) {
			editText.setKeyListener(DigitsKeyListener.getInstance(digits));
		}
		editText.setTextColor(textColor);
		editText.setHint(hint);
		editText.setHintTextColor(hintTextColor);
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		leftImg.setImageResource(icLeftFocus);
		leftImg.setColorFilter(TEXT_COLOR_NORMAL);
		setBackgroundResource(R.drawable.widget_set_bg_normal);
		// The toggle appears only for an exact match of 0x81 (class text plus password variation).
		// A numeric password, or text password combined with extra flags, leaves it hidden.
		if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			showPwdImg.setVisibility(View.VISIBLE);
		} else {
			showPwdImg.setVisibility(View.GONE);
		}

		editText.setOnFocusChangeListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs for every change, including programmatic setText and the clear button.
				// It therefore switches to focused styling and drops the error look even when the
				// field has no focus.
				isErrorState = false;
				setBackgroundResource(R.drawable.widget_set_bg_focused);
				editText.setTextColor(TEXT_COLOR_FOCUS);
				if (s != null && s.length() > 0 && isShowDelete) {
					deleteImg.setVisibility(View.VISIBLE);
				} else {
					deleteImg.setVisibility(View.GONE);
				}
				// The listener is read on each change, so it can be set or replaced at any time
				// after construction.
				if (getOnTextChangedListener() != null) {
					getOnTextChangedListener().onTextChanged(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		deleteImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher above, which hides this button again because
				// the length becomes zero.
				editText.setText("");
			}
		});

		showPwdImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShowPwd starts false, so the first tap reveals the text and swaps in the
				// visible icon. The selection call moves the cursor to the end after the
				// transformation changes.
				if (isShowPwd) {
					showPwdImg.setImageResource(R.drawable.widget_set_ic_pwd_invisible);
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editText.setSelection(editText.getText().toString().length());
				} else {
					showPwdImg.setImageResource(R.drawable.widget_set_ic_pwd_visible);
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					editText.setSelection(editText.getText().toString().length());
				}
				isShowPwd = !isShowPwd;
			}
		});
	}


	/**
	 * In both branches an error look takes priority over the focus look. Icons are tinted white
	 * while focused and grey otherwise. The clear button can only be visible with focus, text and
	 * isShowDelete all present.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (isErrorState) {
				setBackgroundResource(R.drawable.widget_set_bg_error);
				editText.setTextColor(TEXT_COLOR_ERROR);
			} else {
				setBackgroundResource(R.drawable.widget_set_bg_focused);
				editText.setTextColor(TEXT_COLOR_FOCUS);
			}
			if (editText.getText().toString().length() > 0 && isShowDelete) {
				deleteImg.setVisibility(View.VISIBLE);
			} else {
				deleteImg.setVisibility(View.GONE);
			}
			leftImg.setColorFilter(TEXT_COLOR_FOCUS);
			deleteImg.setColorFilter(TEXT_COLOR_FOCUS);
			showPwdImg.setColorFilter(TEXT_COLOR_FOCUS);
		} else {
			if (isErrorState) {
				setBackgroundResource(R.drawable.widget_set_bg_error);
				editText.setTextColor(TEXT_COLOR_ERROR);
			} else {
				setBackgroundResource(R.drawable.widget_set_bg_normal);
				editText.setTextColor(TEXT_COLOR_NORMAL);
			}
			leftImg.setColorFilter(TEXT_COLOR_NORMAL);
			deleteImg.setColorFilter(TEXT_COLOR_NORMAL);
			showPwdImg.setColorFilter(TEXT_COLOR_NORMAL);
			deleteImg.setVisibility(View.GONE);
		}
	}
	
	public interface OnTextChangedListener {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	public InputFilter getInputFilterForSpace() {
		InputFilter spaceFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Drops an insertion only when the inserted text is exactly one space, plain or
				// styled. Returning "" discards it, and null keeps the source unchanged, so a paste
				// that contains spaces still passes.
				if (" ".equals(source.toString())) {
					return "";
				}
				return null;
			}
		};
		return spaceFilter;
	}

	public EditText getEditText() {
		return editText;
	}
	
	/**
	 * The flag persists for later focus changes. Clearing it restores the normal background but
	 * keeps white text until focus is next lost.
	 */
	public void setIsError(boolean isError) {
		isErrorState = isError;
		if (isErrorState) {
			setBackgroundResource(R.drawable.widget_set_bg_error);
			editText.setTextColor(TEXT_COLOR_ERROR);
		} else {
			setBackgroundResource(R.drawable.widget_set_bg_normal);
			editText.setTextColor(TEXT_COLOR_FOCUS);
		}
	}
	
	/**
	 * Applies the same look as losing focus without an error. It leaves isErrorState and the
	 * EditText's own enabled state unchanged.
	 */
	public void setEnableFalse() {
		setBackgroundResource(R.drawable.widget_set_bg_normal);
		editText.setTextColor(TEXT_COLOR_NORMAL);
		leftImg.setColorFilter(TEXT_COLOR_NORMAL);
		deleteImg.setColorFilter(TEXT_COLOR_NORMAL);
		showPwdImg.setColorFilter(TEXT_COLOR_NORMAL);
		deleteImg.setVisibility(View.GONE);
	}

	public OnTextChangedListener getOnTextChangedListener() {
		return onTextChangedListener;
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}
}
