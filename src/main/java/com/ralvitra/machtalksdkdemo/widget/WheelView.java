/*
 * Wraps a ListView in single-choice mode over a list of labels; the list given to setItems is both
 * the adapter's data and what getSeletedItem reads at the checked position.
 */
package com.ralvitra.machtalksdkdemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A single-choice list of labels. */
public class WheelView extends ListView {
	private List<String> items;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setItems(List<String> items) {
		this.items = items;
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
	}

	public void setSeletion(int index) {
		setItemChecked(index, true);
		// Checks the row and also scrolls it into view.
		setSelection(index);
	}

	/** The chosen label, or null when there is none. */
	public String getSeletedItem() {
		// No checked row gives -1, which the range test turns into null.
		int position = getCheckedItemPosition();
		if (items == null || position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}
}
