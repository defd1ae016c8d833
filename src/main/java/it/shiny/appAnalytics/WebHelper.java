/*
 * Turns analytics parameter maps into request strings and sends each one as an HTTP GET through
 * AsyncHttpClient, or stores it in the DbHelper web table when offline. Each public event method
 * builds a map (usually from Utils.defaultHmap), sets a CODE made of the service type plus a
 * two-digit event number, drops DEBUG and sometimes GUID unless debug mode is on, and checks its
 * required keys with Utils.appendHmap. It then passes the result to composeMessage and sendEvent.
 * When a request is sent online, stored rows are flushed through sendStoredData, which reads the
 * same OFFLINE flag that setOffline writes.
 */
package it.shiny.appAnalytics;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class WebHelper {

	final static String TAG="WebHelper:";
	
	/**
	 * Launch HTTP request
	 * @param urlPath
	 * @return  the exception message if the URL is malformed, otherwise null
	 */
	public static String connectURL(String urlPath) {
		
		// The URL check only fills the returned message; the GET request is issued either way, and
		// the method returns before any response arrives.
		String exceptionMessage=null;
		
		try {
			// Check if valid URL
		    URL url = new URL(urlPath);
		} catch (MalformedURLException e) {
			exceptionMessage = e.toString();
		}
		
		 AsyncHttpClient client = new AsyncHttpClient();
		 client.get(urlPath, new AsyncHttpResponseHandler() {

			 @Override
			 public void onSuccess(String response) {
			 }
		 });
		 	
		
		return(exceptionMessage);
	}
	
	
	/**
	 * Builds the string as the stored PREFIX, then key=value& for each entry, then TIME and RND.
	 * For example, the map {A: "x y"} gives PREFIX + "A=x+y&TIME=...&RND=...". Values are
	 * URL-encoded and keys are not, and the pair order follows HashMap iteration. CUSTOMURL,
	 * CUSTOMSCRIPT and PREFIX are removed from the caller's map itself before the pairs are
	 * written.
	 */
	public static String composeMessage(HashMap params,Context ctx){
		String out="";
		DbHelper dbh=new DbHelper(ctx);
		String timeAndRandom= "TIME="+Long.toString(System.currentTimeMillis()) + "&RND="+ Utils.rand(); //random & time
		String prefix=dbh.getSystemValue("PREFIX"); //mandatory parameters
		if(params.containsKey("CUSTOMURL")) {params.remove("CUSTOMURL");}
		if(params.containsKey("CUSTOMSCRIPT")) {params.remove("CUSTOMSCRIPT");}
		if(params.containsKey("PREFIX")) {params.remove("PREFIX");}
		
		

		
		
		String valuePairs="";
		
		 for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
	            Map.Entry e = (Map.Entry) i.next();
	            valuePairs=valuePairs+e.getKey()+"="+URLEncoder.encode(e.getValue().toString())+"&";
	        }
		 out=prefix+valuePairs+timeAndRandom;
		 dbh.close();
		return(out);
	}
	
	
public static void firstStart(HashMap data,Context ctx) { 
	HashMap parameters=new HashMap();
	// Works on a copy, so the NEW and CODE keys and the removals in composeMessage do not change
	// the caller's map.
	parameters.putAll(data);
	parameters.put("NEW",Integer.toString(1));//constant
	parameters.put("CODE",Utils.getServiceType()+"00");//constant
	//if NOT DEBUG REMOVE DEBUG KEYS VALUES
	if(!Utils.isDebugMode(ctx)){parameters.remove("DEBUG");}
	sendEvent(composeMessage(parameters,ctx),ctx);
		
	
}
	
public static void openSession(HashMap data,Context ctx) {
	// Unlike firstStart, this writes CODE into the caller's map directly and removes keys from it.
	data.put("CODE",Utils.getServiceType()+"01");//constant
	//if NOT DEBUG REMOVE DEBUG KEYS VALUES
	if(!Utils.isDebugMode(ctx)){data.remove("DEBUG");}
	String message=composeMessage(data,ctx);
	
	
	
	sendEvent(message,ctx);
	
	
	
}

/**
 * Returns false and sends nothing when the database is missing. Calling getDT here also resets
 * lastTS to now as a side effect.
 */
public static boolean closeSession(Context ctx){
	boolean appropriateConditions=true;
	
	DbHelper dbh=new DbHelper(ctx);
	if(dbh.existDB()){
		HashMap stdParams=Utils.defaultHmap(ctx);
		stdParams.put("END", Integer.toString(1));
		stdParams.put("CODE", Utils.getServiceType()+"05");
		
		stdParams.put("OV", dbh.getSystemValue("OV"));
		stdParams.put("OC", dbh.getSystemValue("OC"));
		stdParams.put("OP", dbh.getSystemValue("OP"));
		
		
		stdParams.put("DT", Utils.getDT(ctx));
		stdParams.put("ST", Utils.getST(ctx));
		
		
		//if NOT DEBUG REMOVE DEBUG KEYS VALUES
		if(!Utils.isDebugMode(ctx)){stdParams.remove("DEBUG");}
		String ret=composeMessage(stdParams,ctx);
		composeMessage(stdParams,ctx);
		sendEvent(ret,ctx);
	}else{appropriateConditions=false;}
	dbh.close();
	return(appropriateConditions);
	
}



public static boolean viewPage(HashMap data,Context ctx) {
	/*requires
	    CAT
	    PAG
	    VIEW
	    OV
	    OC
	    OP
	    DT
	*/
	
	boolean appropriateConditions=false;
	// Returns false and sends nothing if any required key is missing from data. In non-debug mode
	// GUID is removed first, so it goes out only in debug mode.
	Vector Desired=new Vector();
	Desired.add("CAT"); Desired.add("PAG"); Desired.add("VIEW");Desired.add("OV");Desired.add("OC");Desired.add("OP");Desired.add("DT");
	
	HashMap stdParams=Utils.defaultHmap(ctx);

	stdParams.put("CODE",Utils.getServiceType()+"02");
	
	if(!Utils.isDebugMode(ctx)){
		stdParams.remove("GUID");
		stdParams.remove("DEBUG");
		}
	
	if(Utils.appendHmap(Desired,stdParams, data)){
		String ret=composeMessage(stdParams,ctx);
		composeMessage(stdParams,ctx);
		sendEvent(ret,ctx);
		appropriateConditions=true;
	}else{;}
	
	return(appropriateConditions);
}

/**
 * Follows the same steps as viewPage with event code 04, requiring EVENT and VALUE.
 */
public static boolean logEvent(HashMap data,Context ctx) {
	/*requires
	    mandatory:
	       
	        EVENT
	        VALUE
	*/
	
	boolean appropriateConditions=false;
	Vector Desired=new Vector();
	Desired.add("EVENT"); Desired.add("VALUE");
	
	HashMap stdParams=Utils.defaultHmap(ctx);
	stdParams.put("CODE",Utils.getServiceType()+"04");
	if(!Utils.isDebugMode(ctx)){
		stdParams.remove("GUID");
		stdParams.remove("DEBUG");
		}
	if(Utils.appendHmap(Desired,stdParams, data)){
		sendEvent(composeMessage(stdParams,ctx),ctx);
		appropriateConditions=true;
	}
	
	return(appropriateConditions);
}


/**
 * Follows the same steps as viewPage with event code 08, requiring ADV_IMP and CAMPAIGN.
 */
public static boolean sendAdvImpression(HashMap data,Context ctx) {
	/*requires
	    *#ADV_IMP
	    *#CAMPAIGN
	*/
	boolean appropriateConditions=false;
	Vector Desired=new Vector();
	Desired.add("ADV_IMP"); Desired.add("CAMPAIGN");
	
	HashMap stdParams=Utils.defaultHmap(ctx);
	stdParams.put("CODE",Utils.getServiceType()+"08");
	if(!Utils.isDebugMode(ctx)){
		stdParams.remove("GUID");
		stdParams.remove("DEBUG");
		}
	if(Utils.appendHmap(Desired,stdParams, data)){
		sendEvent(composeMessage(stdParams,ctx),ctx);
		appropriateConditions=true;
	}
	
	return(appropriateConditions);
}

/**
 * Follows the same steps as viewPage with event code 09, requiring ADV_CLICK and CAMPAIGN.
 */
public static boolean sendAdvClick(HashMap data,Context ctx) {
	/*requires
	    *#ADV_CLICK
	    *#CAMPAIGN
	*/
	boolean appropriateConditions=false;
	Vector Desired=new Vector();
	Desired.add("ADV_CLICK"); Desired.add("CAMPAIGN");
	
	HashMap stdParams=Utils.defaultHmap(ctx);
	stdParams.put("CODE",Utils.getServiceType()+"09");
	if(!Utils.isDebugMode(ctx)){
		stdParams.remove("GUID");
		stdParams.remove("DEBUG");
	}
	if(Utils.appendHmap(Desired,stdParams, data)){
		sendEvent(composeMessage(stdParams,ctx),ctx);
		appropriateConditions=true;
	}
	
	return(appropriateConditions);
}


//OPT OUT
public static boolean sendOptOut(HashMap data,Context ctx) {
	/*requires
	    *#OPT-OUT
	*/
	boolean appropriateConditions=false;
	// Follows the same steps as viewPage with event code 10, requiring OPT-OUT.
	Vector Desired=new Vector();
	Desired.add("OPT-OUT");
	
	HashMap stdParams=Utils.defaultHmap(ctx);
	stdParams.put("CODE",Utils.getServiceType()+"10");
	if(!Utils.isDebugMode(ctx)) {
		stdParams.remove("GUID");
		stdParams.remove("DEBUG");
	}
	if(Utils.appendHmap(Desired,stdParams, data)){
		sendEvent(composeMessage(stdParams,ctx),ctx);
		appropriateConditions=true;
	}
	
	return(appropriateConditions);
}



/**
 * The OFFLINE flag wins over a working network. The message is queued in the web table whenever
 * the flag is set or there is no active network, and a successful online send also triggers a
 * flush of the queued rows.
 */
private static void sendEvent(String message,Context ctx){
   boolean canConnect=true;
   
   //1) check if we are OFFLINE
   if(isOFFLN(ctx)){canConnect=false;
   }else{}
   //2) check if until now everything is ok and we have a working network
   if(canConnect && Utils.isNwAvailable(ctx)){
	     connectURL(message);
	     String tmpMessage="Online mode, Sending a web connect request \n REQUEST: "+ message;
	     sendStoredData(ctx);
   }else{
	 //storeThisEvent
	   DbHelper dbh=new DbHelper(ctx);
  	 dbh.insertWebRow(message);
  	 String tmpMessage="Offline mode, putting a row into db \n ROW: "+ message;
  	 dbh.close();
  	 }
	
}

/**
 * Sends with no offline or network check and no queueing. sendStoredData uses it so that flushing
 * a row cannot queue it again or start another flush.
 */
private static void sendEvent(String message){
		  connectURL(message);
}

/**
 * Writes "1" or "0" under OFFLINE, which isOFFLN and sendEvent read.
 */
public static void setOffline(boolean state,Context ctx) {
	DbHelper dbh=new DbHelper(ctx);
	if(state){
		dbh.insertSystemRow("OFFLINE", "1");
	}else{
		dbh.insertSystemRow("OFFLINE", "0");
	}
	
	String tmpMessage="putting OFFLINE to "+state;
	dbh.close();
}


/**
 * True only when the system table exists and OFFLINE holds "1"; a missing table or row means
 * online.
 */
public static boolean isOFFLN(Context ctx){
 boolean out=false;
 DbHelper dbh=new DbHelper(ctx);
 if(dbh.existSystemTable()) {
	 String test=dbh.getSystemValue("OFFLINE");
	 if(test!=null) {out=test.equals("1")?true:false;}
 }
 dbh.close();
 return (out);
}


/**
 *  Sends the events stored while offline
 */
public static Integer sendStoredData(Context ctx){
	
	DbHelper dbh=new DbHelper(ctx);	
	HashMap webRows=new HashMap();
	webRows=dbh.getWebData();
    
	int sentRows=0;	
	// The offline flag is checked again before each row, so setting offline stops the flush
	// partway through. Each row is removed before it is sent, and the loop stops at the first row
	// that cannot be removed.
	for(Iterator i = webRows.keySet().iterator();i.hasNext(); ) {
		if(!isOFFLN(ctx)){
	        String rn=(String) i.next();
	        String message=((String) webRows.get(rn)).toString();
	        
	        if(dbh.removeWebRow(rn)){
	        	sendEvent(message);
	        	sentRows++;	
	        }else{
	        	break;
	        }
			
		}else{break;}
	}
	// The returned count is the number of rows read plus the number sent; for example, 3 rows read
	// and all sent gives 6.
	int totalNoEventz=webRows.size()+sentRows;
	dbh.close();
	return(totalNoEventz);
	
}





}
