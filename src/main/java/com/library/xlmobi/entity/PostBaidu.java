/*
 * Serializable pair of a text flag and a list of app entries, both set and read only through plain
 * accessors.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PostBaidu implements Serializable {

	private String is_bd_sdk;
	/**
	 * Stored and returned by reference and null until set, so callers that iterate it must check
	 * for null first.
	 */
	private ArrayList<PostBaiduArray> bd_sdk_para;


	public String getIs_bd_sdk() {
		return is_bd_sdk;
	}

	public void setIs_bd_sdk(String is_bd_sdk) {
		this.is_bd_sdk = is_bd_sdk;
	}

	public ArrayList<PostBaiduArray> getBd_sdk_para() {
		return bd_sdk_para;
	}

	public void setBd_sdk_para(ArrayList<PostBaiduArray> bd_sdk_para) {
		this.bd_sdk_para = bd_sdk_para;
	}



}
