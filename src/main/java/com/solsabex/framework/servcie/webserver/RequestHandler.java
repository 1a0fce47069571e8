/*
 * Answers HTTP requests with an empty body after reading the start offset of any byte range the
 * request names. handle takes the headers, calls getRangeStart, and stores the result in
 * rangeStart. getRangeStart takes the first element of parseRange's {start, end, total} array.
 */
package com.solsabex.framework.servcie.webserver;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class RequestHandler implements HttpRequestHandler {

	public RequestHandler(Context ctx) {
	}
	
	/**
	 * Overwritten on each request and set to 0 when there are no headers; nothing else reads it.
	 */
	private long rangeStart = 0;
	
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		Header[] headers=request.getAllHeaders();
		
		if (headers==null) {
			rangeStart=0;
		} else {
			rangeStart=getRangeStart(headers);
		}
		
        // Every request gets a zero-length entity, whatever range was asked for.
        InputStreamEntity body = new InputStreamEntity(new ByteArrayInputStream(new byte[0]), 0);
        response.setEntity(body);
	}

	public long getRangeStart(Header[] headers) {
		return parseRange(headers)[0];
	}
	
	/**
	 * Matches the header name case-insensitively and returns the first match. It returns "" when
	 * the key is null or no header matches, so callers test the length instead of checking for
	 * null.
	 */
	private String getHeaderValue(Header[] headers, String key) {
		if (key == null) {
			return "";
		}
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			if (key.equalsIgnoreCase(header.getName())) {
				return header.getValue();
			}
		}
		return "";
	}
	
	/**
	 * Returns {start, end, total}, with each part left at 0 unless it parses. A missing header, or
	 * one with no value, returns all zeros.
	 */
	private long[] parseRange(Header[] headers) {
		long start = 0;
		long end = 0;
		long total = 0;
		long[] range = new long[]{start, end, total};
		if (headers == null) {
			return range;
		}
		// A Content-Range header wins over Range when both are present.
		String contentRange =  getHeaderValue(headers, "Content-Range");
		if (contentRange.length() <= 0) {
			contentRange = getHeaderValue(headers, "Range");
		}
		if (contentRange.length() <= 0) {
			return range;
		}
		// Splits on "=" or a space first, so "bytes=100-199" and "bytes 100-199/1000" give start 100.
		// The whole "100-199" is read as one token, so end and total stay 0.
		StringTokenizer slash = new StringTokenizer(contentRange, "= ");
		if (slash.hasMoreTokens()) {
			String contentRangeBytesType = slash.nextToken();
			// Skips the unit word such as "bytes" and keeps the token that follows it.
			contentRangeBytesType = slash.nextToken();
			contentRangeBytesType = new StringTokenizer(contentRangeBytesType, "-").nextToken();
			try {
				start = Long.parseLong(contentRangeBytesType);
				range[0] = start;
			} catch (NumberFormatException e) {
			}
			if (slash.hasMoreTokens()) {
				// Switching delimiters to "-/" means any later token is split at dashes and
				// slashes.
				contentRangeBytesType = slash.nextToken("-/");
				try {
					end = Long.parseLong(contentRangeBytesType);
					range[1] = end;
				} catch (NumberFormatException e) {
				}
				if (slash.hasMoreTokens()) {
					contentRangeBytesType = slash.nextToken("/");
					try {
						total = Long.parseLong(contentRangeBytesType);
						range[2] = total;
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		return range;
	}
}
