/*
 * Keeps a process-wide snapshot of cellular data state, network type, data activity and screen
 * state in static fields, and turns it into Android Bundles and a JSON object.
 * connectionStateBundle and dataActivityBundle each translate a raw TelephonyManager code into a
 * readable string, store the raw code in the matching field and return an event Bundle.
 * getTelephonyState later reads those fields, so its JSON reflects whatever the latest of those
 * calls stored. The name helpers map the same codes by their numeric values instead of by named
 * constants.
 */
package ib.push.jobs;

import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class TelephonyStateTracker {
	private static boolean screenOn = true;
	/**
	 * The value -1 matches no data state, so until connectionStateBundle runs, getTelephonyState
	 * reports ConnectionState -1.
	 */
	private static int connectionState = -1;
	private static int networkType = 0;
	private static int dataActivity = 0;
	
	private static ServiceState serviceState;

	private static void resetState() {
	}

	private static void updateServiceState(ServiceState serviceState) {
	}


	private static void notifyStateChanged() {
	}


	/**
	 * Maps 0 to 3, the values of TelephonyManager DATA_DISCONNECTED through DATA_SUSPENDED, to
	 * their names; any other value, including the initial -1, gives DATA_STATE_UNDEFINED.
	 */
	private static String dataStateName(int bits) {
		String s;

		switch (bits) {
			case 0:
				s = "TelephonyManager.DATA_DISCONNECTED";
				break;

			case 1:
				s = "TelephonyManager.DATA_CONNECTING";
				break;

			case 2:
				s = "TelephonyManager.DATA_CONNECTED";
				break;

			case 3:
				s = "TelephonyManager.DATA_SUSPENDED";
				break;

			default:
				s = "TelephonyManager.DATA_STATE_UNDEFINED";
				break;
		}

		return s;
	}

	/**
	 * Folds related radio types into one label: 5, 6 and 12 (EVDO_0, EVDO_A, EVDO_B) all read
	 * EVDO, and 8, 9 and 10 (HSDPA, HSUPA, HSPA) all read HSPA. Unlisted codes, such as 0 or LTE,
	 * give NETWORK_TYPE_UNDEFINED.
	 */
	private static String networkTypeName(int bits) {
		String s;
		switch(bits) {
			case 2:
				s = "TelephonyManager.NETWORK_TYPE_EDGE";
				break;

			case 3:
				s = "TelephonyManager.NETWORK_TYPE_UMTS";
				break;

			case 4:
				s = "TelephonyManager.NETWORK_TYPE_CDMA";
				break;

			case 5:
			case 6:
			case 12:
				s = "TelephonyManager.NETWORK_TYPE_EVDO";
				break;

			case 7:
				s = "TelephonyManager.NETWORK_TYPE_1xRTT";
				break;

			case 8:
			case 9:
			case 10:
				s = "TelephonyManager.NETWORK_TYPE_HSPA";
				break;

			default:
				s = "TelephonyManager.NETWORK_TYPE_UNDEFINED";
				break;
		}

		return s;
	}

	/**
	 * Bit 0 means incoming, bit 1 outgoing and bit 2 dormant; when both direction bits are set
	 * they collapse to INOUT. For 7 the builder holds "INOUT,DORMANT,;" and the replacements leave
	 * "INOUT,DORMANT". For 0 only ";" is appended, so the result is empty.
	 */
	private static String dataActivityFlags(int bits) {
		StringBuilder stringbuilder = new StringBuilder();

		if ((bits & 3) == 3)
			stringbuilder.append("INOUT,");
		else {
			if ((bits & 1) > 0)
				stringbuilder.append("IN,");

			if ((bits & 2) > 0)
				stringbuilder.append("OUT,");
		}

		if ((bits & 4) > 0)
			stringbuilder.append("DORMANT,");

		// strip the trailing separator
		stringbuilder.append(";");
		// Removing ",;" drops the last comma; the second replace then removes the lone ";" that
		// remains when no flag was set.
		return stringbuilder.toString().replaceAll(",;", "").replaceAll(";", "");
	}

	/**
	 * Uses the same name mapping as dataStateName and networkTypeName, but through named
	 * constants. Unlike those helpers, it also overwrites connectionState and networkType, so
	 * calling it changes what getTelephonyState reports.
	 */
	private static  Bundle connectionStateBundle(int state, int networkType) {
        String stateStr = "TelephonyManager.DATA_STATE_UNDEFINED";

        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                stateStr = "TelephonyManager.DATA_DISCONNECTED";
                break;

            case TelephonyManager.DATA_CONNECTING:
                stateStr = "TelephonyManager.DATA_CONNECTING";
                break;

            case TelephonyManager.DATA_CONNECTED:
                stateStr = "TelephonyManager.DATA_CONNECTED";
                break;

            case TelephonyManager.DATA_SUSPENDED:
                stateStr = "TelephonyManager.DATA_SUSPENDED";
                break;
        }

        String networkTypeStr = "TelephonyManager.NETWORK_TYPE_UNDEFINED";

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_CDMA";
                break;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_EDGE";
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_EVDO";
                break;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_HSPA";
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_UMTS";
                break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeStr = "TelephonyManager.NETWORK_TYPE_1xRTT";
                break;
        }

        connectionState = state;
        TelephonyStateTracker.networkType = networkType;

        // The raw codes go into the Bundle next to the strings, so a value that fell back to
        // UNDEFINED can still be told apart.
        Bundle bundle = new Bundle();
        bundle.putString("event", "onDataConnectionStateChanged");
        bundle.putInt("dataState", state);
        bundle.putInt("networkType", networkType);
        bundle.putString("stateStr", stateStr);
        bundle.putString("networkTypeStr", networkTypeStr);

		return bundle;
	}

	/**
	 * Builds the same flag string as dataActivityFlags, records the raw value in dataActivity and
	 * packs both into an onDataActivity Bundle.
	 */
	private static Bundle dataActivityBundle(int activity) {
        StringBuilder builder = new StringBuilder();

        if ((activity & 0x3) == 0x3) {
            builder.append("INOUT,");
        }
        else {
            if ((activity & 0x1) > 0) {
                builder.append("IN,");
            }

            if ((activity & 0x2) > 0) {
                builder.append("OUT,");
            }
        }

        if ((activity & 0x4) > 0) {
            builder.append("DORMANT,");
        }

        builder.append(";");

        String dataActivityStr = builder.toString().replaceAll(",;", "").replaceAll(";", "");

        dataActivity = activity;

        Bundle bundle = new Bundle();
        bundle.putString("event", "onDataActivity");
        bundle.putInt("dataActivity", activity);
        bundle.putString("dataActivityStr", dataActivityStr);

		return bundle;
	}

    private static void setScreenOn(boolean on) {
        screenOn = on;
    }

    private static boolean isScreenOn() {
        return screenOn;
    }
    
    /**
     * Builds a new JSONObject on each call from the static fields and two clocks. uptimeMillis
     * stops during deep sleep while elapsedRealtime keeps counting, so their difference is time
     * slept since boot.
     */
    public static JSONObject getTelephonyState() {
    	JSONObject stateObj = new JSONObject();
    	
    	try {
	    	stateObj.put("ConnectionState", connectionState);
	    	stateObj.put("NetworkType", networkType);
	    	stateObj.put("DataActivity", dataActivity);
	    	
	    	stateObj.put("Screen", screenOn);
	    	
	    	stateObj.put("Uptime", SystemClock.uptimeMillis());
	    	stateObj.put("Elapsed", SystemClock.elapsedRealtime());
    	}
    	catch (JSONException ex) {
    		// A failed put is only logged; the object is still returned, holding the keys added
    		// before the failure.
    		ex.printStackTrace();
    	}
    	
    	return stateObj;
    }
}
