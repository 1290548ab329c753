/*
 * Plain holder for one exchange tier, with the title and the price both kept as strings.
 */
package com.library.xlmobi.entity;

/**
 * 兑换档位：名称和价格（以分计）。
 */
public class CarticalData {
	private String title;
	private String price;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
