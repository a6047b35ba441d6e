package ib.push.addon;

/**
 * Subclasses report which event fires them and at which timing, and run receives whatever
 * arguments the caller passes. These nested enums are separate types from those in AddonBase2, so
 * their values do not mix.
 */
public abstract class AddonBase {
	
/* Event Declaration ------------------------------------------------------------------------------------------------------ */
	
	/** The enumeration set of events for firing addon. These events means status of message received. */
	public enum AddonEventType {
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
	 * <p>Use when implements the class.</p>
	 * 
	 * @return Just return event type from enumeration set, <b>AddonEventType</b>
	 */
	public abstract AddonEventType queryWhenEvent();
	
	/**
	 * <p>Use when implements the class .
	 * Just determine the adoon type when create the instance with enumeration type from <b>AddonRunningTimingType</b>.
	 * </p>
	 * @return The running timing type from enumeration set, eg. "AddonRunningTimingType.PREPROCESSOR".
	 */
	public abstract AddonRunningTimingType queryRunType();
	
	/**
	 * run addon method.
	 * 
	 * @param params parameter object array.
	 * @return success or fail.
	 */
	public abstract boolean run(Object ... params);

}
