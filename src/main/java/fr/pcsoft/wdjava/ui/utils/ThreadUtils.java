package fr.pcsoft.wdjava.ui.utils;

import java.lang.reflect.InvocationTargetException;

public class ThreadUtils {

	
	public static void runNow(Runnable runnable) throws InvocationTargetException, InterruptedException {		
		runnable.run();	
	}
	
	public static boolean isMainThread(){
		return fr.pcsoft.wdjava.thread.MainThreadHelper.isMainThread();
	}

	public static void postToMainThread(Runnable runnable) {
		fr.pcsoft.wdjava.thread.MainThreadHelper.getHandler().post(runnable);	
	}

	public static final boolean isEnabled(){
		return false;
	}
	
	public static final boolean isEnabled(int debugLevel){
		return false;
	}

}
