/*
 * Holds one purchasable item as strings. Subject, body, price, rate, game id and server id are
 * fixed at construction, and the order value can be set later. It is Serializable, so it can be
 * written to a Bundle or stream.
 */
package com.ixnevio.sdk.entity;

import java.io.Serializable;

public class Product implements Serializable{
	private static final long serialVersionUID = 1L;
	private String order;
	private String subject;
	private	String body;
	private	String price;
	private String gameid;
	private String serverid;
	private String rate;
	/**
	 * Parameter order puts rate before gameid and serverid, which differs from the field order, so
	 * callers must match this signature.
	 */
	public Product(String subject, String body, String price, String rate,
			String gameid, String serverid) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.gameid = gameid;
		this.serverid = serverid;
		this.rate = rate;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getOrder() {
		return this.order;
	}
	public String getSubject() {
		return this.subject;
	}
	public String getBody() {
		return this.body;
	}
	public String getPrice() {
		return this.price;
	}
	public String getGameid() {
		return this.gameid;
	}
	public String getServerid() {
		return this.serverid;
	}
	public String getRate() {
		return this.rate;
	}
	
	/**
	 * Returns only the subject, so anything that prints the item shows just that.
	 */
	@Override
	public String toString(){
		return subject;
	}
}
