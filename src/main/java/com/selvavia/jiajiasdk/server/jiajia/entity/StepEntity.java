/*
 * Holds a list of Step records, each pairing a count with a date. Both values are kept as strings
 * without parsing or validation, and the list is stored by reference as given.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

import java.util.List;

public class StepEntity extends EmptyEntity {
	
	private List<Step> steplist;
	
	public List<Step> getSteplist() {
		return steplist;
	}
	
	public void setSteplist(List<Step> steplist) {
		this.steplist = steplist;
	}

	public static class Step {
		private String cnt;
		private String stepdate;
		
		public String getCnt() {
			return cnt;
		}
		
		public String getStepdate() {
			return stepdate;
		}
		
		public void setCnt(String cnt) {
			this.cnt = cnt;
		}
		
		public void setStepdate(String stepdate) {
			this.stepdate = stepdate;
		}
	}
}
