package ib.push.addon;

/**
 * AddonRegistry keys addons by this AddonEventType and runs one only when its queryRunType equals
 * the requested timing. Unlike AddonBase, run takes no arguments.
 */
public abstract class AddonBase2{
	
	/** The enumeration set of events for firing addon. These events means status of message received. */
	public enum AddonEventType {
		/**
		 * A constant added here gets an empty listener list in AddonRegistry automatically.
		 */
		WHEN_RECEIVE_PUSH,
		WHEN_RECEIVE_EMOTIONAL_PUSH,
		WHEN_RECEIVE_REGISTERED,
	}
	
	/** The ehumeration set of timing of running addon. These definitions means when the addon running. */
	public enum AddonRunningTimingType {
		PREPROCESSOR,
		POSTPROCESSOR,
		MAIN_PROCESSOR,
	}
	
	/**
	 * The method to determine the event type when receiving a message from IB server.
	 *  
	 * @return The AddonEventType type to determine which addon want to run.
	 */
	public abstract AddonEventType queryWhenEvent();
	
	/**
	 * The method to determine the running timimg type when receiving a message from IB Server.
	 * 
	 * @return The AddonRunningTimingType to determine the timing of addon is running automactically.
	 */
	public abstract AddonRunningTimingType queryRunType();
	
	/**
	 * The method to run the addon. At Developing the code logic in this method to run the method.
	 * 
	 * @return boolean type, true client want to do the rest processing is false.
	 */
	public abstract boolean run();
	
}
