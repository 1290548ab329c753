/*
 * Builds a list of level entries from the "data" array of a JSON object, letting each element fill
 * its own entry; the list can also be passed in, and stays null after the no-argument constructor.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cuserlv implements Serializable{
	private ArrayList<LeveData> data;

	public ArrayList<LeveData> getData() {
		return data;
	}

	public void setData(ArrayList<LeveData> data) {
		this.data = data;
	}
	
	public Cuserlv(ArrayList<LeveData> data){
		this.data = data;
	}

	/**
	 * Any failure discards the whole result: a missing "data" key gives a null array and a
	 * non-object element gives a null entry, either of which throws inside the loop, so the catch
	 * sets data to null rather than keeping a partial list.
	 */
	public void populate(JSONObject json) {
		try {
			JSONArray jsonArray = json.optJSONArray("data");
			data = new ArrayList<LeveData>();
    		for(int i=0; i<jsonArray.length(); i++){
                JSONObject jo = jsonArray.optJSONObject(i);
                LeveData level_data = new LeveData();
                level_data.populate(jo);
                data.add(level_data);
    		}
			setData(data);
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
	}

	public Cuserlv() {

	}
}
