/*
 * Serializable record of five text values, each value paired with a "_str" companion, filled by
 * the constructor, setters, or from same-named JSON keys.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LeveData implements Serializable{
    private String lv;
    private String exp;
    /**
     * Kept apart from exp: neither field is derived from the other, so each is set only from its
     * own argument or key.
     */
    private String exp_str;
    private String exp_reward_percent;
    private String exp_reward_percent_str;

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExp_str() {
        return exp_str;
    }

    public void setExp_str(String exp_str) {
        this.exp_str = exp_str;
    }

    public String getExp_reward_percent() {
        return exp_reward_percent;
    }

    public void setExp_reward_percent(String exp_reward_percent) {
        this.exp_reward_percent = exp_reward_percent;
    }

    public String getExp_reward_percent_str() {
        return exp_reward_percent_str;
    }

    public void setExp_reward_percent_str(String exp_reward_percent_str) {
        this.exp_reward_percent_str = exp_reward_percent_str;
    }

    public LeveData(){
        super();
    }

    /**
     * Arguments map one to one onto fields in declaration order, with no conversion between a
     * value and its "_str" companion.
     */
    public LeveData(String lv, String exp, String exp_str, String exp_reward_percent, String exp_reward_percent_str){
        this.lv = lv;
        this.exp = exp;
        this.exp_str = exp_str;
        this.exp_reward_percent = exp_reward_percent;
        this.exp_reward_percent_str = exp_reward_percent_str;
    }

    /**
     * Reads five keys with optString, so a missing key stores "" and a number is stored as text.
     * For example {"lv":2,"exp":150} gives lv "2", exp "150" and "" for the three others. A null
     * json throws a NullPointerException, which a caller looping over an array element that is not
     * an object will hit.
     */
    public void populate(JSONObject json) {
        String lv = json.optString("lv");
        if(null != lv){
            this.lv = lv;
        }
        String exp = json.optString("exp");
        if(null != exp){
            this.exp = exp;
        }
        String exp_str = json.optString("exp_str");
        if(null != exp_str){
            this.exp_str = exp_str;
        }
        String exp_reward_percent = json.optString("exp_reward_percent");
        if(null != exp_reward_percent){
            this.exp_reward_percent = exp_reward_percent;
        }
        String exp_reward_percent_str = json.optString("exp_reward_percent_str");
        if(null != exp_reward_percent_str){
            this.exp_reward_percent_str = exp_reward_percent_str;
        }
    }

}
