/*
 * Carries either content or an Error, and isSuccess is true whenever error is null.
 * Error.getErrorFromJson turns a JSON reply into AUTH_ERROR only for one specific failure message.
 */
package com.mk.uaf.api;

import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	private Object content;

	private Error error;

	public Response(Object content) {
		this.content = content;
	}

	public Response(Error error) {
		this.error = error;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	public static enum Error {
		CONNECTION_ERROR, AUTH_ERROR;

		private static final String TAG = Tag.getTag(Error.class);

		/**
		 * Returns null for a null body, invalid JSON, a missing success or message key, success
		 * other than "false", or any message other than AUTH_TEXT. So null does not prove success,
		 * and CONNECTION_ERROR is never produced here.
		 */
		public static Error getErrorFromJson(String responseBody) {
			Error error = null;
			String errorMessage = null;
			if (responseBody != null) {
				try {
					final JSONObject jResponseObject = new JSONObject(
							responseBody);

					if (jResponseObject.getString("success").equals("false")) {
						errorMessage = jResponseObject.getString("message");
						LogFile.e(TAG, errorMessage);
					}
				} catch (JSONException e) {
					return error;
				}

				if (errorMessage != null) {
					if (errorMessage.equals(AUTH_TEXT)) {
						error = Error.AUTH_ERROR;
					}
				}
			}

			return error;
		}
		
		/**
		 * Compared with equals, so the server text must match exactly, including the trailing
		 * period.
		 */
		private static final String AUTH_TEXT = "Нужна авторизация.";
	}
}
