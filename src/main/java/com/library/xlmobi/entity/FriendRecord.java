/*
 * Serializable holder of three independent strings with plain getters and setters and no parsing
 * or checks.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

public class FriendRecord implements Serializable {
	        private String number;
	       
	        private String taskstatus;
	      
	        private String reword;
			public String getNumber() {
				return number;
			}
			public void setNumber(String number) {
				this.number = number;
			}
			public String getTaskstatus() {
				return taskstatus;
			}
			public void setTaskstatus(String taskstatus) {
				this.taskstatus = taskstatus;
			}
			public String getReword() {
				return reword;
			}
			public void setReword(String reword) {
				this.reword = reword;
			}
}
