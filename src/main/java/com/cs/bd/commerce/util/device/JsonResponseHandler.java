/*
 * Turns an HTTP response body into a JSONObject, optionally unzipping and then decrypting the text
 * first, and wraps the result in a BasicResponse. The compressed and encrypted flags are fixed at
 * construction and passed to the static parseJsonStream, which does the work and always closes the
 * stream. Read or parse failures give a null object rather than an exception.
 */
package com.cs.bd.commerce.util.device;

import com.cs.bd.utils.ZipUtils;
import com.cs.bd.commerce.util.io.BufferUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler implements com.cs.utils.net.handler.HttpResponseOperator {

	private boolean compressed = false;
	private boolean encrypted = false;

	public JsonResponseHandler() {

	}

	public JsonResponseHandler(boolean isCompressed) {
		this.compressed = isCompressed;
	}

	public JsonResponseHandler(boolean isCompressed, boolean isEncrypted) {
		this.compressed = isCompressed;
		this.encrypted = isEncrypted;
	}

	@Override
	public com.cs.utils.net.response.IResponse operateHttpResponse(com.cs.utils.net.request.HttpRequest request,
			HttpResponse response) throws IllegalStateException, IOException {

		HttpEntity he = response.getEntity();
		InputStream is = he.getContent();
		// A null result from parsing is still wrapped and returned, so callers must check the
		// payload.
		JSONObject object = parseJsonStream(is, compressed, encrypted);

		return new com.cs.utils.net.response.BasicResponse(4, object);
	}

	public static JSONObject parseJsonStream(InputStream is, boolean isCompressed,
			boolean isEncrypted) {
		if (is == null) {
			return null;
		}
		try {
			JSONObject jsonObject = null;
			String content;
			// Decompression happens first, so decryption always sees the unzipped text.
			if (isCompressed) {
				content = ZipUtils.unzip(is);
			} else {

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				try {
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					return null;
				}

				// The bytes are decoded with the platform default charset.
				content = new String(os.toByteArray());

			}
			if (content != null) {
				if (isEncrypted) {
					try {
						// If decryption fails, the exception is printed and the undecrypted
						// content is passed on to the JSON parse.
						content = BufferUtils.decrypt(content);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Malformed text throws JSONException, which the catch below turns into a null
				// return.
				jsonObject = new JSONObject(content);
				return jsonObject;
			}
			return null;

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream on every exit path, including the early return
			// after a read error.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

}
