/*
 * Serializable record of four text values that can be built all at once, set one by one, or copied
 * from matching keys of a JSON object.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpData implements Serializable{
    private String lv;
    private String exp_reward_percent;
    private String exp;
    private String next_lv_exp;

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getExp_reward_percent() {
        return exp_reward_percent;
    }

    public void setExp_reward_percent(String exp_reward_percent) {
        this.exp_reward_percent = exp_reward_percent;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getNext_lv_exp() {
        return next_lv_exp;
    }

    public void setNext_lv_exp(String next_lv_exp) {
        this.next_lv_exp = next_lv_exp;
    }

    public ExpData(){
        super();
    }

    /**
     * Arguments are stored in the order lv, exp_reward_percent, exp, next_lv_exp, which differs
     * from the field order, so positional callers must match it exactly.
     */
    public ExpData(String lv, String exp_reward_percent, String exp, String next_lv_exp){
        this.lv = lv;
        this.exp_reward_percent = exp_reward_percent;
        this.exp = exp;
        this.next_lv_exp = next_lv_exp;
    }

    /**
     * Each key is read with optString, which yields an empty string for a missing key and text for
     * numbers, so {"lv":3} sets lv to "3" and leaves the other three fields as "". The null checks
     * therefore let every key overwrite its field, and a null json throws before any field
     * changes.
     */
    public void populate(JSONObject json) {
        String lv = json.optString("lv");
        if(null != lv){
            this.lv = lv;
        }
        String exp_reward_percent = json.optString("exp_reward_percent");
        if(null != exp_reward_percent){
            this.exp_reward_percent = exp_reward_percent;
        }
        String exp = json.optString("exp");
        if(null != exp){
            this.exp = exp;
        }
        String next_lv_exp = json.optString("next_lv_exp");
        if(null != next_lv_exp){
            this.next_lv_exp = next_lv_exp;
        }
    }

}
