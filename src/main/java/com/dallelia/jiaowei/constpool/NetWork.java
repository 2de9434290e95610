/*
 * Reads the server base URL, host and port from the default shared preferences, falling back to
 * static values when a key is absent, and stores a new host and port. setUrl updates the in-memory
 * statics and writes all three keys, so later getUrl, getServer and getport calls return the new
 * values.
 */
package com.dallelia.jiaowei.constpool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class NetWork {
    public static final String CONFIG_PORT_KEY = "config_port_key";
    public static final String CONFIG_SERVER_KEY = "config_server_key";
    public static final String SERVER_KEY = "server_key";

    private static String SERVER = "203.0.113.10";
    private static String PORT = "80";
    /**
     * Built once when the class loads from the initial SERVER and PORT; setUrl does not rebuild
     * it.
     */
    private static String SERVER_URL = "http://"+SERVER+":"+PORT+"/BaseSiteSys/";
    
    public static String getUrl(Context mContext){
    	SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
    	Log.e("122",prf.getString(CONFIG_SERVER_KEY, SERVER_URL));
    	return prf.getString(CONFIG_SERVER_KEY, SERVER_URL);
    }
    public static String getServer(Context mContext){
    	SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return prf.getString(SERVER_KEY, SERVER);
    }
    public static String getport(Context mContext){
    	SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return prf.getString(CONFIG_PORT_KEY, PORT);
    }
    private static void saveServerUrl(Context mContext,String Server,String port){
    	SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(mContext);
    	SharedPreferences.Editor editor = prf.edit();
    	editor.putString(SERVER_KEY, Server);
    	editor.putString(CONFIG_PORT_KEY, port);
		editor.putString(CONFIG_SERVER_KEY, "http://"+Server+":"+port+"/BaseSiteSys/");
		
		// commit writes synchronously, so all three values are stored by the time setUrl returns.
		editor.commit();
    }
    public static void setUrl(Context mContext,String Server,String port){
    	
    	SERVER = Server;
    	PORT = port;
    	saveServerUrl(mContext, SERVER, PORT);
    }
}
