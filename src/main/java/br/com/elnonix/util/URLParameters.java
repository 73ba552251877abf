/*
 * Keeps name/value pairs in a Hashtable and converts them to and from a URL query string. Values
 * are decoded on read and encoded on write with the chosen charset, which is UTF-8 by default.
 */
package br.com.elnonix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class URLParameters {

	public static final String DEFAULT_ENCODING = "UTF-8";

	private Map<String, String> parameters;
	private String encoding;

	public URLParameters() {
		clear();
	}

	public void clear() {
		parameters = new Hashtable<String, String>();
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		if (encoding == null) {
			return DEFAULT_ENCODING;
		} else {
			return encoding;
		}
	}

	/**
	 * Hashtable rejects null keys and values with a NullPointerException.
	 */
	public void put(String parameterName, String parameterValue) {
		parameters.put(parameterName, parameterValue);
	}

	public void put(String parameterName, Object parameterValue) {
		parameters.put(parameterName, parameterValue.toString());
	}

	public String get(String parameterName) {
		return parameters.get(parameterName);
	}

	public String getURLParameters() throws UnsupportedEncodingException {
		StringBuilder out = new StringBuilder();
		// Pairs come out in Hashtable order, not insertion order. Only values are percent-encoded;
		// keys are written as stored.
		for (String key : parameters.keySet()) {

			if (out.length() > 0)
				out.append("&");

			out.append(key);
			out.append("=");
			out.append(URLEncoder.encode(parameters.get(key), getEncoding()));
		}
		return out.toString();
	}

	public void setURLParameters(String url)
			throws UnsupportedEncodingException {
		clear();

		// para facilitar, já deixa tratado realmente o parâmetro
		int p = url.indexOf("?");
		// Everything up to and including the first '?' is dropped, so either a full URL or a bare
		// query works.
		if (p >= 0) {
			url = url.substring(p + 1);
		}
		parameters = new Hashtable<String, String>();
		parameters.clear();
		for (String pair : url.split("&")) {
			String[] keyValue = pair.split("=");
			// A pair with no "=" gets an empty value, and keys are stored without decoding.
			String value = keyValue.length > 1 ? keyValue[1] : "";
			put(keyValue[0], URLDecoder.decode(value, getEncoding()));
		}
	}
}
