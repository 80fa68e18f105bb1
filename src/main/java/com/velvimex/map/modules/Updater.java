/*
 * Serializable pair of int fields, what and value, for progress updates. GetDataTask declares it
 * as its update type parameter.
 */
package com.velvimex.map.modules;

import java.io.Serializable;

/**
 * AsyncTask的更新Bean
 *
 */
public class Updater implements Serializable{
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
	public Updater(int what, int value) {
		super();
		this.what = what;
		this.value = value;
	}
	public Updater(){
		super();
	}
	
	
}
