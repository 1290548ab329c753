/*
 * Wrapper for one page of news. The nested Res keeps the paging state as an int flag rather than a
 * boolean.
 */
package com.library.xlmobi.entity.news;

/**
 * 新闻列表的一页：res 含是否有下一页（1 为有）。
 */
public class NewsBean {
	private Res res;

	public Res getRes() {
		return res;
	}

	public static class Res {
		private int isNextPage;

		public int getIsNextPage() {
			return isNextPage;
		}
	}
}
