package ib.push.addon.a;

import ib.push.addon.AddonBase2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <b>AddonRegistry</b><br>
 */
public final class AddonRegistry {

	// Singleton -----------------------
	private static AddonRegistry instance;
	// ---------------------------------

	// Member variable ----------------------------------------------------
	/** AddonBase listener collection list */
	private HashMap<AddonBase2.AddonEventType, CopyOnWriteArrayList<AddonBase2>> listenersByEvent = null;
	// ---------------------------------------------------------------------


	static {
		// Created eagerly when the class loads, so getInstance never returns null.
		instance = new AddonRegistry();
	}

	// Construct
	private AddonRegistry(){
		listenersByEvent = new HashMap<AddonBase2.AddonEventType, CopyOnWriteArrayList<AddonBase2>>();

		// Every event type gets a list up front, so the lookups below find a list for any non-null
		// event type.
		for(AddonBase2.AddonEventType e : AddonBase2.AddonEventType.values()){
			listenersByEvent.put(e, new CopyOnWriteArrayList<AddonBase2>());
		}
	}

	public static AddonRegistry getInstance(){

		return instance;

	}

	/**
	 * Register the listener. This method is called by client when his(her) AddonBase inherited object created.
	 *
	 * @param whenEvtType using the method query<b>EventType</b>() To set event value query Method.
	 * @param addon
	 */
	public synchronized int registerListener(AddonBase2.AddonEventType whenEvtType, AddonBase2 addon){

		// Duplicates are kept; registering the same addon twice makes it run twice.
		listenersByEvent.get(whenEvtType).add(addon);

		return listenersByEvent.get(whenEvtType).size();

	}

	/**
	 * 리스너를 등록 해제한다.
	 */
	public synchronized int unregisterListener(AddonBase2 addon){

		// Removal looks up the addon's current queryWhenEvent, so that must return the type given
		// at registration, or the addon stays listed.
		listenersByEvent.get(addon.queryWhenEvent()).remove(addon);
		return listenersByEvent.size();
	}

	/**
	 * 리스너를 실행한다. 인위적으로 특정 위치에서 리스너를 실행하는 경우 사용하는데, 기본적으로 시스템은 리스너를 특정시점에 실행시킬 때 자동으로 이 메소드를 호출한다.
	 *  
	 * @param whenEvtType Event type enumeration
	 * @param type The enumeration set of timing of running addon. These definitions means when the addon running.
	 * @param params addon param object array.
	 * @return
	 */
	public synchronized int countListeners(AddonBase2.AddonEventType whenEvtType,
			AddonBase2.AddonRunningTimingType type, Object... params) {
		
		List<AddonBase2> registeredListener = listenersByEvent.get(whenEvtType);

		int count = 0;
		// 등록된 리스너들을 돌면서 실행한다.
		for (int i = 0; i < registeredListener.size(); i++) {
			// run is called only for addons whose timing matches. Only those whose run returns
			// true are counted.
			if ((registeredListener.get(i).queryRunType() == type)
					&& (registeredListener.get(i).run())) {
				count++;
			}
		}

		return count;
	}

}
