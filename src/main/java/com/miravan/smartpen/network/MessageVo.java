/*
 * Plain holder for a server answer; both fields are strings, null until set, so success is checked
 * by comparing text.
 */
package com.miravan.smartpen.network;

// 服务器的应答：code "1" 为成功，info 为说明
public class MessageVo {
	String code;
	String info;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
}
