/*
 * Keeps one long value clamped to [minValue, maxValue] and mirrors it into the EditText after
 * every change. The buttons and getValue first read back whatever was typed, so typed and stepped
 * values go through the same clamping.
 */
package com.ralvitra.machtalksdkdemo.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** An integer picker over [min, max], negative values allowed: -, the value, +. */
public class NumberPicker extends LinearLayout {
	private final EditText input;
	/**
	 * Both bounds start at 0, so every value shows as 0 until a range is set.
	 */
	private long minValue = 0;
	private long maxValue = 0;
	private long value = 0;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		Button decrement = new Button(context);
		decrement.setText("-");
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		input.setGravity(Gravity.CENTER);
		input.setMinEms(5);
		Button increment = new Button(context);
		increment.setText("+");
		addView(decrement);
		addView(input);
		addView(increment);
		decrement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(getValue() - 1L);
			}
		});
		increment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(getValue() + 1L);
			}
		});
		show();
	}

	public void setMinValue(int min) {
		minValue = min;
		// Raising min above max drags max up with it so the range never inverts; setValue then
		// clamps the current value into it.
		maxValue = Math.max(maxValue, minValue);
		setValue(value);
	}

	public void setMaxValue(int max) {
		maxValue = max;
		minValue = Math.min(minValue, maxValue);
		setValue(value);
	}

	public void setValue(int value) {
		setValue((long) value);
	}

	private void setValue(long newValue) {
		// For a range of 16 to 30, 40 becomes 30 and 5 becomes 16.
		value = Math.max(minValue, Math.min(maxValue, newValue));
		show();
	}

	/** The value typed or stepped to, kept inside the range. */
	public int getValue() {
		try {
			// Text that isn't a number, or one too large for a long, restores the last good value
			// in the box.
			setValue(Long.parseLong(input.getText().toString().trim()));
		} catch (NumberFormatException e) {
			show();
		}
		// The cast can't overflow, since both bounds came in as ints.
		return (int) value;
	}

	private void show() {
		input.setText(String.valueOf(value));
	}
}
