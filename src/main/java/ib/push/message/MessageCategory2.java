/*
 * Three message categories, each holding an integer level from 0 to 2; fromLevel maps a level back
 * to its constant and yields null for any other number.
 */
package ib.push.message;

public enum MessageCategory2 {
	PRIVATE (0, 0),
	INFO (1, 1),
	SPAM (2, 2);
	
	private int index;
	private final int level;
	private int getLevel() { return level; }
	private static MessageCategory2 fromLevel(int level) {
		switch (level) {
		case 0:
			return PRIVATE;
		case 1:
			return INFO;
		case 2:
			return SPAM;
		default:
			return null;
		}
	}
	private MessageCategory2 (int index, int level) {
		this.level = level;
	}

	private static int privateLevel = 0;
	private static int infoLevel = 1;
	private static int spamLevel = 2;
	
}
