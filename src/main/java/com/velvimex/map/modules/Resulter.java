/*
 * Serializable pair of int fields, what and value. It is built empty or with both set, and changed
 * through setters.
 */
package com.velvimex.map.modules;

import java.io.Serializable;

public class Resulter implements Serializable{
	private static final long serialVersionUID = 1L;
	private int what;
	private int value;
	public int getWhat() {
		return what;
	}
	public void setWhat(int what) {
		this.what = what;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public Resulter(int what, int value) {
		super();
		this.what = what;
		this.value = value;
	}
	public Resulter(){
		super();
	}
	
	
}
