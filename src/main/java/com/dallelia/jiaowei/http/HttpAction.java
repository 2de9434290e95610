package com.dallelia.jiaowei.http;

import java.util.ArrayList;

/**
 * One request for HttpManager: type 0 is a GET, type 1 posts the body params as a form, sent as
 * multipart/form-data once a file has been added. The reply body or the error code is kept here
 * for the observer.
 */
public class HttpAction {
	/** Error code when no connection could be made or the reply could not be read. */
	public static final int ERROR_NO_CONNECTION = -1;

	/**
	 * HttpManager only checks for 1, so any other type is sent as a GET.
	 */
	final int type;
	String uri;
	final ArrayList<String[]> bodyParams = new ArrayList<String[]>();
	String fileParam, fileMime, fileName;
	byte[] fileData;
	private HttpObserver httpObserver;
	private byte[] receiveBody;
	/**
	 * Stays 0 until a failure sets an HTTP status or ERROR_NO_CONNECTION.
	 */
	private int errorCode;

	public HttpAction(int type) {
		this.type = type;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void addBodyParam(String name, String value) {
		// Params keep their order, and duplicate names are sent as given.
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * One file per action: a second call replaces the first. Non-null data switches a POST to
	 * multipart.
	 */
	public void addBodyFile(String name, byte[] data, String mime, String filename) {
		fileParam = name;
		fileData = data;
		fileMime = mime;
		fileName = filename;
	}

	public void setHttpObserver(HttpObserver httpObserver) {
		this.httpObserver = httpObserver;
	}

	HttpObserver getHttpObserver() {
		return httpObserver;
	}

	public byte[] getReceiveBody() {
		return receiveBody;
	}

	void setReceiveBody(byte[] receiveBody) {
		this.receiveBody = receiveBody;
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
