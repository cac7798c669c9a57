/*
 * Holds one static BlueToothService shared across the app; the getter returns it, or null when
 * unset.
 */
package service.jujutec.jucanbao.util;

public class Printer {
	public static BlueToothService mBTService;
	
	public static BlueToothService getBlueToothService(){
		if(mBTService != null)
			return mBTService;
		return null;
	}
}
