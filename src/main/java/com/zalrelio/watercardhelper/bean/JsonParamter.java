/*
 * Serializable holder that pairs a request type code with an arbitrary request payload; clear
 * resets it to type -1 and a null payload.
 */
package com.zalrelio.watercardhelper.bean;

import java.io.Serializable;

public class JsonParamter implements Serializable{

	private static final long serialVersionUID = 1L;
	private int requestType;// 请求异步类型
	private Object requestParamter;// 请求异步的数据

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public Object getRequestParamter() {
		return requestParamter;
	}

	public void setRequestParamter(Object requestParamter) {
		this.requestParamter = requestParamter;
	}

	/** 清除 */
	public void clear() {
		setRequestType(-1);
		setRequestParamter(null);
	}

	/** 克隆 */
	public JsonParamter clone() throws CloneNotSupportedException {
		// Returns a copy already emptied by clear; if super.clone throws, a new instance is
		// returned instead, which also holds a null payload but keeps type 0 rather than -1.
		JsonParamter node = null;
		try {
			node = (JsonParamter) super.clone();
			node.clear();
		} catch (Exception e) {
			node = new JsonParamter();
		}
		return node;
	}
}
