/*
 * Turns server response strings, JSON objects with "code", "msg" and "data" fields, into plain
 * values and Gson-mapped beans. Parse failures are caught, printed and replaced by a default
 * rather than thrown. The defaults are null for objects and beans, "" for strings, -1 or 0 for
 * numbers, and ErrorCode.FAIL for the code. Bean readers take "data" either as an object or as the
 * first element of an array.
 */
package com.alnelor.utils;

import com.google.gson.Gson;
import com.alnelor.bean.FbInviteBean;
import com.alnelor.bean.FbLikeBean;
import com.alnelor.bean.FbShareBean;
import com.alnelor.bean.GameConfigBean;
import com.alnelor.bean.OrderRecordBean;
import com.alnelor.bean.UserBean;
import com.alnelor.enums.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * decode json string to jsonobject
     */
    public static JSONObject decode(String jsonStr) {
		JSONObject jsonObj = null;
		try {
			// Malformed text leaves null, so callers must check the result before use.
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
    
    public static String GetStringElement(JSONObject jsonObj,String strItem){
    	String rtnValue = "";    	
    	try {
			// A missing key leaves the "" default in place.
			rtnValue = jsonObj.getString(strItem);				
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    	return rtnValue;
    }
    
    public static int GetIntElement(JSONObject jsonObj,String strItem){
    	int rtnValue = -1;    	
    	try {
			// A missing or non-numeric value leaves -1; org.json's getInt also accepts numeric
			// strings, so "5" gives 5.
			rtnValue = jsonObj.getInt(strItem);				
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    	return rtnValue;
    }
    
	/**
	 * get code from jsonstr
	 * @return
	 * ErrorCode.FAIL if get code fail
	 */
	public static ErrorCode getCode(String jsonStr) {
		ErrorCode code = ErrorCode.FAIL;
		// The broad catch covers both malformed JSON and any exception from ErrorCode.valueOf; in
		// either case FAIL stays.
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			code = ErrorCode.valueOf(jsonObj.getInt("code"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * get data from jsonstr
	 * @return
	 * empty string if get data fail
	 */
	public static String getData(String jsonStr) {
		String data = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			data = jsonObj.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * get msg from jsonstr
	 */
	public static String getMsg(String jsonStr) {
		String msg = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			msg = jsonObj.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static UserBean getUserBean(String jsonStr) {
		UserBean userBean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			// "data" must be an object; its JSON text is re-parsed by Gson into the bean, and any
			// failure leaves null.
			userBean = gson.fromJson(jsonObj.getJSONObject("data").toString(), UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userBean;
	}
	
	public static GameConfigBean getGameConfig(String jsonStr) {
		GameConfigBean gameConfig = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			gameConfig = gson.fromJson(jsonObj.getJSONObject("data").toString(), GameConfigBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameConfig;
	}
	
	public static int getPayStatus(String jsonStr) {
		int payStatus = -1;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The status is read from the "data" object under PayUtil.KEY_PAY_STATUS. The -1
			// fallback equals PayUtil.STATE_PAY_FAIL, so a missing status reads as failed.
			payStatus = jsonObj.getJSONObject("data").getInt(PayUtil.KEY_PAY_STATUS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payStatus;
	}
	
	public static OrderRecordBean getOrderRecordBean(String jsonStr) {
		OrderRecordBean orderRecordBean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			orderRecordBean = gson.fromJson(jsonObj.getJSONObject("data").toString(), OrderRecordBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderRecordBean;
	}
	
	public static FbLikeBean getFbLikeBean(String jsonStr) {
		FbLikeBean likeBean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			// Here "data" is an array and only its first element is mapped; an empty array throws
			// and leaves null.
			likeBean = gson.fromJson(jsonObj.getJSONArray("data").get(0).toString(), FbLikeBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return likeBean;
	}
	
	public static FbShareBean getFbShareBean(String jsonStr) {
		FbShareBean shareBean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			shareBean = gson.fromJson(jsonObj.getJSONArray("data").get(0).toString(), FbShareBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareBean;
	}
	
	public static FbInviteBean getFbInviteBean(String jsonStr) {
		FbInviteBean inviteBean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Gson gson = new Gson();
			inviteBean = gson.fromJson(jsonObj.getJSONArray("data").get(0).toString(), FbInviteBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inviteBean;
	}
	
	public static int getLikeCount(String jsonStr) {
		int likeCount = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Unlike the other readers, the like count comes from the top-level
			// "country_page_likes" key, not from "data"; 0 on failure.
			likeCount = jsonObj.getInt("country_page_likes");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return likeCount;
	}
	
	public static int getInviteCount(String jsonStr) {
		int inviteCount = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The invite count is "data" itself as an integer, 0 when absent or not numeric.
			inviteCount = jsonObj.getInt("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inviteCount;
	}
}
