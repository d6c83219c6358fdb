/*
 * Parses a response of the form code plus msg. A code of 0 means success, and msg is converted
 * with Gson into the caller's type; any other code keeps msg as the error text. Any parsing
 * failure replaces both with a fixed data-format error code and message.
 */
package com.teltario.smartservice.libs.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils<T> {
	private static final int ERROR_CODE_DATA_FORMAT = -10000;
	private static final String ERROR_MSG_DATA_FORMAT = "错误的数据格式";
	private static final int RESULT_OK = 0;

	private int code = 0;
	private String msg = "";
	private T result;
	private boolean success = true;

	public JsonUtils(final JSONObject response, final TypeToken<T> token) {
		try {

			code = response.getInt("code");
			if (code != RESULT_OK) {
				success = false;
				msg = response.getString("msg");
			} else {
				// 一般情况下 JSONObject 的 value 是 JSONArray/JSONObject/String

				Object o = response.get("msg");
				Object m = null;

				// A msg holding a number or JSON null falls through to getJSONObject, which
				// throws, so such a payload ends as the data-format error.
				if (o instanceof JSONArray) {
					m = response.getJSONArray("msg");
				} else if (o instanceof String) {
					m = response.getString("msg");
				} else if (o instanceof Boolean) {
					m = response.getBoolean("msg");
				} else {
					m = response.getJSONObject("msg");
				}

				Gson gs = new Gson();
				result = gs.fromJson(m.toString(), token.getType());
			}
		} catch (Exception e) {
			code = ERROR_CODE_DATA_FORMAT;
			msg = ERROR_MSG_DATA_FORMAT;
		}
		// Sets success to false on the data-format path as well, since that path changes code but
		// not success.
		if (code != RESULT_OK) {
			success = false;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getResult() {
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(T t) {
		this.result = t;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
