/*
 * Serializable top-level holder that groups a result string, one revenue record, a message list
 * and three entry lists. It only stores and returns references; nothing is copied, merged or
 * checked.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QdiList implements Serializable {
	/**
	 * Result is kept as text; no status values are interpreted here.
	 */
	private String result;
	private RevData rev_data;
	private ArrayList<String> msglist;
	/**
	 * The list fields start as null, and getters hand back the same list objects, so callers must
	 * null-check before iterating and should expect their edits to be shared.
	 */
	private ArrayList<QdiAliad> aliad;
	private ArrayList<QdiData> data;
	private ArrayList<Scollerimg> scollerimg;

	public ArrayList<QdiAliad> getAliad() {
		return aliad;
	}

	public void setAliad(ArrayList<QdiAliad> aliad) {
		this.aliad = aliad;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public ArrayList<String> getMsglist() {
		return msglist;
	}
	public void setMsglist(ArrayList<String> msglist) {
		this.msglist = msglist;
	}
	public ArrayList<QdiData> getData() {
		return data;
	}
	public void setData(ArrayList<QdiData> data) {
		this.data = data;
	}
	public RevData getRev_data() {
		return rev_data;
	}
	public void setRev_data(RevData rev_data) {
		this.rev_data = rev_data;
	}
	public ArrayList<Scollerimg> getScollerimg() {
		return scollerimg;
	}
	public void setScollerimg(ArrayList<Scollerimg> scollerimg) {
		this.scollerimg = scollerimg;
	}
}
