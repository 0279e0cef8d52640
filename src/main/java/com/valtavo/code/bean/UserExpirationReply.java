/*
 * Holds an account status reply: flow and expiration figures, enabled and VIP flags, a second
 * group of "ee"-prefixed expiration fields, and view and tutorial flags. Plain getters and setters
 * expose each value. toString joins the fields into one comma-separated key=value line for
 * inspection.
 */
package com.valtavo.code.bean;

public class UserExpirationReply {
	/**
	 * Named with capitals, so the setters assign without "this." because their lower-case
	 * parameters do not shadow these fields.
	 */
	private long UserFlows;
	private long UserExpiration;
	private boolean is_enabled;
	private long expire_at;
	private boolean is_vip;
	
	private int eexpire_type;
	private long eexpiration;
	private long eevip_balanceflow;
	
	
	private boolean vip_user_view;
	private boolean completed_tutorial;

	public long getEevip_balanceflow() {
		return eevip_balanceflow;
	}

	public long getEexpiration() {
		return eexpiration;
	}

	public long getEexpire_at() {
		return eexpire_at;
	}

	public int getEexpire_type() {
		return eexpire_type;
	}

	public long getExpire_at() {
		return expire_at;
	}

	public long getUserExpiration() {
		return UserExpiration;
	}

	public long getUserFlows() {
		return UserFlows;
	}
	
	/**
	 * Declared after the methods but used like the other fields; only setEexpire_at and
	 * getEexpire_at touch it.
	 */
	private long eexpire_at;

	public boolean isCompleted_tutorial() {
		return completed_tutorial;
	}

	public boolean isIs_enabled() {
		return is_enabled;
	}

	public boolean isIs_vip() {
		return is_vip;
	}

	public boolean isVip_user_view() {
		return vip_user_view;
	}

	public void setCompleted_tutorial(boolean completed_tutorial) {
		this.completed_tutorial = completed_tutorial;
	}

	public void setEevip_balanceflow(long eevip_balanceflow) {
		this.eevip_balanceflow = eevip_balanceflow;
	}

	public void setEexpiration(long eexpiration) {
		this.eexpiration = eexpiration;
	}

	public void setEexpire_at(long eexpire_at) {
		this.eexpire_at = eexpire_at;
	}

	public void setEexpire_type(int eexpire_type) {
		this.eexpire_type = eexpire_type;
	}

	public void setExpire_at(long expire_at) {
		this.expire_at = expire_at;
	}

	public void setIs_enabled(boolean is_enabled) {
		this.is_enabled = is_enabled;
	}

	public void setIs_vip(boolean is_vip) {
		this.is_vip = is_vip;
	}

	public void setUserExpiration(long userExpiration) {
		UserExpiration = userExpiration;
	}

	public void setUserFlows(long userFlows) {
		UserFlows = userFlows;
	}

	public void setVip_user_view(boolean vip_user_view) {
		this.vip_user_view = vip_user_view;
	}

	@Override
	public String toString() {
		// toString lists every field except eexpire_at. A fresh object prints
		// "UserFlows=0,UserExpiration=0,is_enabled=false,..." because all fields are primitives
		// with default values.
		return "UserFlows=" + UserFlows + ",UserExpiration=" + UserExpiration
				+ ",is_enabled=" + is_enabled + ",expire_at=" + expire_at
				+ ",is_vip=" + is_vip + ",eexpire_type=" + eexpire_type
				+ ",eexpiration=" + eexpiration + ",eevip_balanceflow="
				+ eevip_balanceflow + ",vip_user_view=" + vip_user_view
				+ ",completed_tutorial=" + completed_tutorial;
	}

}
