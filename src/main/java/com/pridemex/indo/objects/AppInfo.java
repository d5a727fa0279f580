/*
 * Holds a client sender id; parser delegates to JsonConvert.DeserializeObject and, when that
 * throws, returns a new instance whose id is the empty default.
 */
package com.pridemex.indo.objects;

import com.library.utl.JsonConvert;

import java.io.Serializable;

import org.json.JSONObject;

public class AppInfo implements Serializable {
	/**
	 * Initialized so that an instance built by the parser's fallback path has a non-null id.
	 */
	private String ClientSenderID = "";

	public void setClientSenderID(String clientSenderID) {
		ClientSenderID = clientSenderID;
	}
	public String getClientSenderID() {
		return ClientSenderID;
	}

	public static AppInfo parser(JSONObject jsonObj){
		try{			
			return JsonConvert.DeserializeObject(AppInfo.class, jsonObj);
		}catch(Exception ex){
			
		}
		return new AppInfo();
	}


}
