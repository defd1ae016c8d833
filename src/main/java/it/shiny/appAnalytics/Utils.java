/*
 * Collects device, app and session data for the analytics code and keeps its persistent state
 * (engine status, crash marker, period hits, timestamps, debug and opt-out flags) as key/value
 * rows in the DbHelper system table. Most helpers open a DbHelper, check that the database and the
 * system table exist, read or write one key, and close it again. defaultHmap and extendedHmap
 * build the parameter maps that WebHelper turns into request strings, and appendHmap is the shared
 * step that copies required keys between maps. Some calls pair up around shared keys: setFirstHit
 * writes what isFirstHit reads, setEngineStart writes what isEngineStarted reads, and setCrash
 * writes what isCleanExit reads.
 */
package it.shiny.appAnalytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.DONUT)
public class Utils {
	
	//random passphrase //***********//
	private static final String charset="01 234 5678 9 abc defgh ijklm nop qrstu vwxyz";
	private static final String numset="0123456789";
	
	/**
	 * Draws len characters from numset or charset with a generator seeded from the clock. Because
	 * of the final trim(), the result can be shorter than len when it starts or ends with a space;
	 * for example a 5-character draw of " ab c" returns "ab c".
	 */
	public static String getRandomString(int len,boolean justNumbers){
        Random rand = new Random(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        String tmpCharset=(justNumbers) ? numset:charset;
        for (int i = 0; i < len; i++ ){
            int pos = rand.nextInt(tmpCharset.length());
            sb.append(tmpCharset.charAt(pos));
            }
        return  sb.toString().trim();
    }
	public static String getRandomString(int len){
        return getRandomString(len,false);
    }
	
	
	/**
	 * The ctx argument is not read; the value is a fresh random UUID with an "SS_" prefix.
	 */
	public static synchronized String uuid(Context ctx) {
		return("SS_"+UUID.randomUUID().toString());
	}
	
	public static String randomUuid() {
		return(UUID.randomUUID().toString());
	}
	public static String rand() {
		// Math.abs of the UUID hash gives a non-negative decimal string in most cases; the result
		// is used as the RND cache-busting value in WebHelper.composeMessage.
		return(Integer.toString(Math.abs(UUID.randomUUID().hashCode())));
	}
	
	/**
	 * Copies every key in Desired that inMap has into outMap, and returns false if any key is
	 * missing. Keys that are present are still copied in that case, so outMap can be left partly
	 * filled. Values are cast to String, so inMap must hold String values for these keys.
	 */
	public static boolean appendHmap(Vector Desired, HashMap outMap, HashMap inMap) {
		boolean canappend=true;
		for(int i=0;i<Desired.size();i++) {
			String key=(String) Desired.get(i);
			if(inMap.containsKey(key)) {outMap.put(key,(String) inMap.get(key)); }
			else {
				String err=key+"key not found";
				canappend=false;
				
				
			}
			
		}
		return(canappend);
		
	}
	
	
	/**
	 * Starts from placeholder GUID, USER and APP values and overrides them with any of the six
	 * Desired keys found in the system table. SESSION, OFFLINE and DEBUG appear only when they are
	 * stored, so callers cannot assume those keys are present.
	 */
	public static HashMap defaultHmap(Context ctx) {
		
		HashMap out=new HashMap();
		// The anonymous HashMap subclass fills itself in an instance initializer; it declares
		// serialVersionUID because HashMap is Serializable.
		HashMap standardPar=new HashMap() {
			private static final long serialVersionUID = 1L;

		{
		    put("GUID",Utils.randomUuid());
		    put("USER","fakeUser");
		    put("APP","fakeApp");
		    
		}};
		Vector Desired=new Vector();
		Desired.add("GUID"); Desired.add("USER"); Desired.add("APP"); Desired.add("SESSION");
		Desired.add("OFFLINE");
		Desired.add("DEBUG");
		
		
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
		    if(dbh.existSystemTable()) {
		     HashMap dbMap=dbh.getSystemData();
		     for(Iterator i = dbMap.keySet().iterator();i.hasNext(); ) {
		      String tmpKey=(String) i.next();
		      if(Desired.contains(tmpKey)){standardPar.put(tmpKey, ((String) dbMap.get(tmpKey)).toString() ); }
		      
		     }
		    }
		    dbh.close();
		   }
		   dbh.close();
		return(standardPar);
		
	}
	
	/**
	 * Returns null unless USER, APP, GUID and VER are all present in inMap; VER is normally added
	 * by getAppInfo. The extended keys are copied only when they exist, and whether they were all
	 * found does not change the result.
	 */
	public static HashMap extendedHmap(HashMap inMap) {
		Vector Desired=new Vector();
		Vector ExtendedDesired=new Vector();
		Desired.add("USER"); Desired.add("APP"); Desired.add("GUID"); Desired.add("VER");
		ExtendedDesired.add("AGE"); ExtendedDesired.add("SEX"); ExtendedDesired.add("GEO");
		ExtendedDesired.add("CUSTOM1");ExtendedDesired.add("CUSTOM2");ExtendedDesired.add("CUSTOM3");ExtendedDesired.add("DEBUG");
		
		HashMap outMap=new HashMap();
		if(appendHmap(Desired,outMap,inMap)){
		 // only the standard parameters are checked, extended ones are optional
		 appendHmap(ExtendedDesired,outMap,inMap);
		}else{outMap=null;}
		
		return(outMap);
		
	}
	
	
	/**
	 * Reports device, model and OS release from Build, plus a CARRIER value taken from the active
	 * network.
	 */
	public static HashMap sysInfo(Context ctx) {
		HashMap di=new HashMap();
		TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mActiveNetwork = connMgr.getActiveNetworkInfo();
	    
	    
	    
	    di.put("DEV", Build.DEVICE);
	    di.put("MOD",Build.MODEL);
	    di.put("FIR",Build.VERSION.RELEASE);
	    di.put("OS","Android");
	    
	   
	    
	    
	    // CARRIER is "N.A." when there is no active network and the network type name otherwise. A
	    // "mobile" connection is always reported as "3G".
	    if (mActiveNetwork == null) {
	        // no net available
	    	di.put("CARRIER","N.A.");	
	        	    
	    } else {
	    	String carrier=mActiveNetwork.getTypeName();
	    	
	    	
	    	String tmpMessage="CARRIER >>>"+carrier+ "<<<";
	    	
	    	
	    	if(carrier.equalsIgnoreCase("mobile")){
	    		try {
                    
                    String tt = telephonyMgr.getNetworkOperatorName();
                    
                    tmpMessage="OPERATOR >>>"+tt+ "<<<";
                    
                } catch(Exception e) {/**/}
	    		
	    		carrier = "3G";
	    		tmpMessage="Setting CARRIER to: \""+carrier+"\"";
	    	}
	        
	        
	        
	        di.put("CARRIER",carrier);    
	        
	        
	    }
	    
		return(di);
	}
	
	/**
	 * True exactly when ConnectivityManager reports an active network; the type of network does
	 * not matter.
	 */
	public static boolean isNwAvailable(Context ctx) {
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetwork = connMgr.getActiveNetworkInfo();
        boolean returnValue=true;
        if (mActiveNetwork == null) {
	        // no net available
	        returnValue=false;
	    } else {
	    	
	    	String tmpMessage=">>>"+mActiveNetwork.getTypeName()+ "<<<";
	    	returnValue=true;
	    }
        
        
		return(returnValue);
	}
	
	/**
	 * Writes VER into stdParams and adds APP from the package name only when the caller has not
	 * set it, so an APP value the caller gave is kept. Returns "(unknown)" if the package lookup
	 * fails.
	 */
	public static String getAppInfo(Context context,HashMap stdParams) {
		String returnValue="(unknown)";
		try {
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    String version = pInfo.versionName;
		    stdParams.put("VER", version);
		    if (!stdParams.containsKey("APP")) {
		    	stdParams.put("APP", pInfo.packageName);	
		    }
		    String tmpMessage="App: "+((String) stdParams.get("APP"))+" - Ver:"+((String) stdParams.get("VER"));
		    returnValue=tmpMessage;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		return(returnValue);
		
		}

	/**
	 * The period value picks both the system-table key and the calendar field to compare. "week"
	 * uses WEEK_OF_YEAR, "month" uses MONTH (counted from 0), and anything else uses DAY_OF_YEAR.
	 * The result is true only when a value is already stored and it differs from the current one;
	 * a missing database, table or key gives false. Storing the new value is left to setFirstHit.
	 */
	public static boolean isFirstHit(Context ctx,String period) {
		boolean canSend=false;
		//checking last hit
		Calendar calendar = Calendar.getInstance();
		String lastValueKey=null;
		int currentValue=0;
		if(period.toLowerCase().equals("week")){lastValueKey="lastWeekHit";currentValue=calendar.get(Calendar.WEEK_OF_YEAR); }
		else if(period.toLowerCase().equals("month")){lastValueKey="lastMonthHit";currentValue=calendar.get(Calendar.MONTH);}
		else {lastValueKey="lastDayHit";currentValue=calendar.get(Calendar.DAY_OF_YEAR);}
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
			if(dbh.existSystemTable()) {
		        if(dbh.getSystemValue(lastValueKey)!=null) {
		    	    String lastHit=dbh.getSystemValue(lastValueKey);
		    	    boolean alreadyToday=(Integer.toString(currentValue).equals(lastHit));
		    	    if(alreadyToday){
		    	    	canSend=false;
		    	    	String tmp="THIS IS NOT THE FIRST "+period.toUpperCase()+"LY RUN: last HIT = "+lastHit;
		    	    }
		    	    else{
		    	    	String tmp="THIS IS THE VERY FIRST "+period.toUpperCase()+"LY RUN";
		    	    	canSend=true; }
		        }else {;}
			}else{; }
		 
			dbh.close();
		}else{; }
		dbh.close();
		
		
		
		
		return(canSend);
	}
	
	
	/**
	 * True only when APPSTATUS holds exactly "OPEN"; a missing database, table or key reads as not
	 * started.
	 */
	public static boolean isEngineStarted(Context ctx){
		boolean isStarted=false;
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
			if(dbh.existSystemTable()) {
		        if(dbh.getSystemValue("APPSTATUS")!=null) {
		    	    String appStatus=dbh.getSystemValue("APPSTATUS");
		    	    isStarted = (appStatus.equals("OPEN"))? true : false;
		        }else {;}
			}else{;}
			dbh.close();
		}else{;}
		dbh.close();
		
		return(isStarted);	
	}
	
	
	/**
	 * Stores "OPEN" or "CLOSE" under APPSTATUS. Returns false without writing when the database or
	 * the system table is missing.
	 */
	public static boolean setEngineStart(Context ctx,boolean start){
		//true for start, false for close
		boolean canSend = true;
		String appStatus=(start)? "OPEN":"CLOSE";
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
			if(dbh.existSystemTable()) {
				String whatHappened = "setting APPSTATUS to "+appStatus;
				dbh.insertSystemRow("APPSTATUS", appStatus);	
			}else{
				canSend = false;
			}
			dbh.close();
		}else{
			canSend = false;
		}
		
		dbh.close();
		return canSend;
	}
	
	
	/**
	 * Uses the same key and calendar field choice as isFirstHit and stores the current period
	 * number, so a later isFirstHit call in the same period returns false.
	 */
	public static void setFirstHit(Context ctx,String period) {
		Calendar calendar = Calendar.getInstance();
		String lastValueKey=null;
		int currentValue=0;
		if(period.toLowerCase().equals("week")){lastValueKey="lastWeekHit";currentValue=calendar.get(Calendar.WEEK_OF_YEAR); }
		else if(period.toLowerCase().equals("month")){lastValueKey="lastMonthHit";currentValue=calendar.get(Calendar.MONTH);}
		else {lastValueKey="lastDayHit";currentValue=calendar.get(Calendar.DAY_OF_YEAR);}		
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
			if(dbh.existSystemTable()) {
			    dbh.insertSystemRow(lastValueKey,Integer.toString(currentValue));	
			}	
			dbh.close();
		}	
		dbh.close();
		return;
		
		
	}
	
	/**
	 * A missing database or table counts as an unclean exit. With the table present, only a CRASH
	 * value other than "-1" is unclean, and an absent CRASH row is clean.
	 */
	public static boolean isCleanExit(Context ctx) {
		DbHelper dbh=new DbHelper(ctx);
		boolean isClean=true;
		if(dbh.existDB()){
			if(dbh.existSystemTable()){
			   String crashSession=dbh.getSystemValue("CRASH");	
			   if(crashSession!=null){
				   if(!crashSession.equals("-1")) {
					   String tmp="We got a CRASH for SESSION: "+crashSession;
					   isClean=false; 
					   
				   }else{;}
			   }else{;}
			   
			}else{
				isClean=false;}
			dbh.close();
		}else{
			isClean=false;
		}
		dbh.close();
		return(isClean);
		
	}
	
	/**
	 * Passing true copies the current SESSION value into CRASH, and isCleanExit reports an unclean
	 * exit until a call with false removes that row.
	 */
	public static boolean setCrash(Context ctx,boolean sessioncrashing){
		boolean canExecute=true;
		DbHelper dbh=new DbHelper(ctx);
		if(dbh.existDB()){
			if(dbh.existSystemTable()){
				if(sessioncrashing){
					dbh.insertSystemRow("CRASH", dbh.getSystemValue("SESSION"));	
				}else{
					if(dbh.getSystemValue("CRASH")!=null){dbh.removeSystemRow("CRASH");}
				}
				
			}else{
				canExecute=false;
			}
			dbh.close();
		}else{
			canExecute=false;
			}
		dbh.close();
		return(canExecute);
	}
	
	
	
     // Majority vote of three tablet heuristics
     public static boolean isTabletDevice(Context context){
    	     
        // Each heuristic that throws is dropped from the vote instead of being counted against. A
        // result is a tablet when every remaining vote is yes or all but one are: 2 of 3 gives a
        // tablet and 1 of 3 does not, but 1 of 2 (after one check threw) does.
        int votesFor=0;
        int votesAvailable=3;
        
        try{votesFor= (isXLargeScreen(context)) ? (votesFor+1):votesFor;}catch(Exception e){votesAvailable--;}
        try{votesFor= (hasSixInchDiagonal(context)) ? (votesFor+1) : votesFor;}catch(Exception e){votesAvailable--;}
        try{votesFor= (isLargeScreenLayout(context)) ? (votesFor+1):votesFor;}catch(Exception e){votesAvailable--;}
        
        boolean isTablet=false;
        
        if(votesFor!=0){
 	   isTablet=(votesFor==votesAvailable) ? true : isTablet;
 	   isTablet=(votesAvailable-votesFor==1) ? true : isTablet;
		
        }else{}

         return isTablet;
     }
      
    private static boolean isXLargeScreen(Context context){
        // Verifies if the Generalized Size of the device is XLARGE to be
        // considered a Tablet
        boolean xlarge = false;   
        // On earlier API levels this vote is always false, because xlarge keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              Configuration config = context.getResources().getConfiguration();
 
              // Use reflection since isLayoutSizeAtLeast is only available from API 11
              try {
                   Method m = config.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                   xlarge = (Boolean) m.invoke(config, Configuration.SCREENLAYOUT_SIZE_XLARGE);
              }
              catch (Exception x) {
                   x.printStackTrace();
              }
        }
        return xlarge;
     }
       
    
     private static boolean hasSixInchDiagonal(Context context) {
         // Verifies if the screen diagonal is at least 6 inches
         boolean isTablet=false;
         try{
        	 
        	 DisplayMetrics dm = context.getResources().getDisplayMetrics();
        	 float widthDpi = dm.xdpi;
             float heightDpi = dm.ydpi;
        	 int widthPixels = dm.widthPixels;
             int heightPixels = dm.heightPixels;
             // Physical size is pixels divided by the physical dpi on each axis. For example,
             // 1080x1920 at 480 dpi gives 2.25 x 4 inches and a diagonal of about 4.59, which
             // fails the 6-inch test.
             float widthInches = widthPixels / widthDpi;
             float heightInches = heightPixels / heightDpi;
             double diagonalInches = Math.sqrt(Math.pow(widthInches, 2)+Math.pow(heightInches,2));
        	 
        	 isTablet =  (diagonalInches>=6.0d) ? true : false;
        	 
          } catch (Throwable bummer)
           {
        	  isTablet=false;
          }
          
          return isTablet;
     }
     
    private static boolean isLargeScreenLayout(Context context){
             /*
               LARGE screens are at least 480dp x 640dp
               XLARGE screens are at least 720dp x 960dp
             */
             // Verifies if the device has at least the size of large or Xlarge
             // all tablet devices are Large at least
             if ((context.getResources().getConfiguration().screenLayout & 
              Configuration.SCREENLAYOUT_SIZE_MASK)
  >= Configuration.SCREENLAYOUT_SIZE_LARGE) { 
                  return true; 
             } else { 
                  return false; 
             }
   }
     
     
     public static String getServiceType(){
    	 
     // This value is prefixed to every two-digit event code in WebHelper; for example "0" + "02"
     // gives "002".
     return "0";
     
     }
     
     public static boolean isDebugMode(Context ctx){
    	 DbHelper dbh=new DbHelper(ctx);
	 	 
         String inSys=dbh.getSystemValue("DEBUG");
         dbh.close();
         
         // True when the stored DEBUG value is "1" in any letter case.
         return( (inSys.equalsIgnoreCase("1") ? true:false));
     }
     
     public static boolean isOptOutMode(Context ctx){
    	 DbHelper dbh=new DbHelper(ctx);
	 	 
         String inSys=dbh.getSystemValue("OPTOUT");
         dbh.close();
         // True when the stored OPTOUT value is "TRUE" in any letter case.
         return( (inSys.equalsIgnoreCase("TRUE") ? true:false));
     }
     
     
     /**
      * Stores "TRUE" or "FALSE" under OPTOUT. Returns false only when an exception is thrown
      * during the write.
      */
     public static boolean setOptOutMode(Context ctx,boolean isOpting){
    	 String msg= (isOpting) ? "TRUE" : "FALSE";
    	 boolean executed=false;
    	 try {
    		 DbHelper dbh=new DbHelper(ctx);
    	         dbh.insertSystemRow("OPTOUT", msg);
    	         String whatHappened = "setting OPTOUT to "+msg;
    	         dbh.close();
    	         executed=true;
    	 }catch (Exception e) {e.getMessage(); }
    	 return (executed);
     }
     
     /**
      * Returns the milliseconds since the stored lastTS, or "-1" when lastTS holds the "-1"
      * marker, and then stores the current time. Each call therefore measures from the previous
      * one; for example, a stored 1000 with the clock at 4500 returns "3500".
      */
     public static String getDT(Context ctx){
    	 long cts=System.currentTimeMillis();
    	 
    	 DbHelper dbh=new DbHelper(ctx);
    	 
         String lastTS=dbh.getSystemValue("lastTS");
         dbh.close();
         long dt=-1;
         if(lastTS.equalsIgnoreCase("-1")) { dt = -1; }
         else{ dt = ( cts - Long.valueOf(lastTS).longValue() );}
    	 
         dbh.insertSystemRow("lastTS", Long.toString(System.currentTimeMillis()));
       
    	 return Long.toString(dt);
     }
     
     
     /**
      * Works like getDT but measures from STARTTS and does not update it, so repeated calls keep
      * counting from the same start.
      */
     public static String getST(Context ctx) {
    	 long cts=System.currentTimeMillis();
    	 DbHelper dbh=new DbHelper(ctx); 
         String startTS=dbh.getSystemValue("STARTTS");
         dbh.close();
         long st=-1;
         if(startTS.equalsIgnoreCase("-1")) { st = -1; }
         else{ st = ( cts - Long.valueOf(startTS).longValue() );}
         return Long.toString(st);
     	
     }
     
     
}
