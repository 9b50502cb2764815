// Stand-in written for this project for the afinal HTTP library, which can't be had: form parameters of a request.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/** A null key or value is left out. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** The form body, UTF-8 encoded. */
	public String getParamString() {
		return join(true);
	}

	@Override
	public String toString() {
		return join(false);
	}

	private String join(boolean encode) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(encode ? URLEncoder.encode(e.getKey(), "UTF-8") : e.getKey()).append('=')
						.append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
