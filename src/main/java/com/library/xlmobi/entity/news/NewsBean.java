package com.library.xlmobi.entity.news;

import java.util.ArrayList;

/**
 * 新闻列表的一页：res 含是否有下一页（1 为有）和新闻列表。
 */
public class NewsBean {
	private Res res;

	public Res getRes() {
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public static class Res {
		private int isNextPage;
		private ArrayList<List> list;

		public int getIsNextPage() {
			return isNextPage;
		}

		public void setIsNextPage(int isNextPage) {
			this.isNextPage = isNextPage;
		}

		public ArrayList<List> getList() {
			return list;
		}

		public void setList(ArrayList<List> list) {
			this.list = list;
		}
	}
}
