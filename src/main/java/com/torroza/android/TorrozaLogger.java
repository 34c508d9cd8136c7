/*
 * Sends SDK messages to Android Log and, optionally, to a java.util.logging file. init must run
 * first: until then both flags are false and log does nothing. log never throws, and its own
 * failures go to Log.e.
 */
package com.torroza.android;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The utility wrapper class of Java and Android logging.
 * 
 */
public class TorrozaLogger {	
	private static boolean enable;
	private static boolean writeEnable;
	private static Logger _logger;
	
	public static void init(Context context, boolean enable, boolean wirteTofileEnable){
		String fileDir  = null;
		try{
    	  fileDir  = context.getFilesDir().getAbsolutePath();
		}catch(Exception ex){
			// Without a files directory, file logging is turned off.
			wirteTofileEnable = false;			
		}
		
		TorrozaLogger.enable = enable;
		TorrozaLogger.writeEnable = wirteTofileEnable;
		
    	if(enable){
    	  try {
    		  // The Logger is created once and kept across later init calls.
    		  if(TorrozaLogger._logger == null){
    			  TorrozaLogger._logger = Logger.getLogger("adMax");
    		  }
    		  
    		  if(wirteTofileEnable){
    			  // torroza.log in the app files directory, rotating over two files of at most
    			  // 1000 bytes each.
    			  FileHandler fileHandler = new FileHandler(fileDir + "/torroza.log", 1000, 2);
    			  _logger.addHandler(fileHandler);
    		  }
    	  } catch (IOException e) {
    	       Log.e(TorrozaLogger.class.getName(), "Could not create log file");
    	   }
		}		
	}
	
	
	public static void log(String logMessage){
		try{
			if(enable && Log.isLoggable(Constants.SDK_LOG, Log.INFO)){
				Log.i(Constants.SDK_LOG, logMessage);
			}	
			
			// File output needs writeEnable and a Logger, which exists only once init ran with
			// enable true.
			if(_logger != null && writeEnable){
				LogRecord lr = new LogRecord(Level.INFO, logMessage);				
				_logger.log(lr);
			}
		}catch(Exception ex){
			Log.e(Constants.SDK_LOG, String.valueOf(ex.getMessage()));
		}
		
	}
	
	

}
