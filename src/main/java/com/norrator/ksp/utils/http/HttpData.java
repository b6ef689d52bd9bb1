/*
 * Holds the result of getRequest: the response body as text in httptype, a status code string
 * defaulting to "1", and two int lengths parsed from custom response headers, defaulting to 0.
 * getByteArray returns the stored array itself, not a copy.
 */
package com.norrator.ksp.utils.http;

public class HttpData {
	private byte[] bytearray = null;
	private String statusCode = "1";
	
	private String httptype = null;
	private String httplength = "";
	private int _dcmpContentLength = 0;
	private int _textContentLength = 0;

	public String getHttptype() {
		return httptype;
	}

	public void setHttptype(String httptype) {
		this.httptype = httptype;
	}

	public String getHttplength() {
		return httplength;
	}

	public void setHttplength(String httplength) {
		this.httplength = httplength;
	}

	public void setByteArray(byte[] in) {
		this.bytearray = in;
	}

	public byte[] getByteArray() {
		return bytearray != null ? bytearray : null;
	}
	
	public void setStatusCode(String code) {
		this.statusCode = code;
	}
	
	public String getStateCode() {
		return statusCode;
	}

	public int get_dcmpContentLength() {
		return _dcmpContentLength;
	}

	/**
	 * A null or non-numeric value is caught and printed, so the previous value (0 by default) is
	 * kept.
	 */
	public void set_dcmpContentLength(String dcmpContentLength) {
		try {
			this._dcmpContentLength = Integer.parseInt(dcmpContentLength);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public int get_textContentLength() {
		return _textContentLength;
	}

	public void set_textContentLength(String textContentLength) {
		try {
			this._textContentLength = Integer.parseInt(textContentLength);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
