/*
 * Holds a VAlertTemplate together with a VAlert so both travel as one value; the fields are
 * package-visible and also reachable through plain getters and setters.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;

class CreatedAlert {
	VAlertTemplate at;
	VAlert alert;
	
	protected CreatedAlert (VAlertTemplate at, VAlert alert){
		this.at = at;
		this.alert = alert;
	}
	
	public VAlertTemplate getAlertTemplate(){
		return this.at;
	}
	
	public void setAlertTemplate(VAlertTemplate at){
		this.at = at;
	}
	
	public VAlert getAlert(){
		return this.alert;
	}
	
	public void setAlert(VAlert alert){
		this.alert = alert;
	}
}
