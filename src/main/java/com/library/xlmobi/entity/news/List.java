/*
 * One news entry exposing only a read-only title. Its simple name clashes with java.util.List, so
 * files that use both must qualify one of them.
 */
package com.library.xlmobi.entity.news;

/**
 * 一条新闻：标题。
 */
public class List {
	private String title;

	public String getTitle() {
		return title;
	}
}
