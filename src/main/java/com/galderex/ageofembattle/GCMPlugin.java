/*
 * Hands the current Firebase push token to one Lua callback, either at once in register when a
 * token already exists or later from onRegistration. s_callback holds the single pending Lua
 * function handle; delivering a token or registering again releases that handle and resets it to
 * zero, so each callback gets a token at most once.
 */
package com.galderex.ageofembattle;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GCMPlugin
{
	public static final String TAG = "GcmPlugin";
	private static int s_callback;
	public GCMPlugin()
	{
	}

	public static void register(String senderId, int callback)
	{
		Log.d(TAG, "register with senderId: " + senderId);

		if(s_callback > 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
		}
		s_callback = callback;
		String token = FirebaseInstanceId.getInstance().getToken();
		if( token == null || "".equals(token) )
		{
			// No token yet: the callback waits in s_callback until onRegistration delivers one
		}
		else
		{
			Log.d(TAG, "gcm push token: " + token);
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callback, token);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
			s_callback = 0;
		}
		
	}

	public static void onRegistration(String regId)
	{
		Log.d(TAG, "RegId: " + regId);

		// With no pending callback (zero), the id is only logged and then dropped.
		if(s_callback > 0)
		{
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callback, regId);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
			s_callback = 0;
		}
	}
	
}
