/*
 * Holds one catalog entry and, through children, its sub-entries, so a whole catalog is a tree of
 * these objects; it only stores what it is given.
 */
package com.ralvitra.sdk.domain;

import android.graphics.drawable.Drawable;
import java.util.List;

/** A node of the product catalog. */
public class Category {
	private String name;
	private String desc;
	private String type;
	/**
	 * The icon is kept both by name and as a built drawable; nothing here keeps the two in step.
	 */
	private String iconName;
	private Drawable iconDrawable;
	/**
	 * Left null until set, so code walking the tree must allow for a missing list.
	 */
	private List<Category> children;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public List<Category> getChildren() {
		return children;
	}

	public void setChildren(List<Category> children) {
		this.children = children;
	}
}
