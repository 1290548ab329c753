/*
 * Mutable holder for one interest option, keeping its number and name as strings and its selection
 * as a boolean that setIsSelect changes in place.
 */
package com.library.xlmobi.entity;

/**
 * 兴趣项：编号、名称和是否选中。
 */
public class XingQu {
	private String key;
	private String value;
	private boolean isSelect;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
