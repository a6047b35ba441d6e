package ib.push.helper;

/**
 * Inbox 관련 정의.
 */
public final class InboxHelper {
	/**
	 * 메시지를 읽은 경로.
	 */
	public enum ReadMethodType {
		/** Inbox 에서 읽음 */
		FROM_INBOX,
		/** Notification 에서 읽음 */
		FROM_NOTIFICATION
	}
}
