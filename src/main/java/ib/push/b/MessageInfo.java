package ib.push.b;

import android.text.TextUtils;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * <b>MessageInfo</b><br>
 * Collection class based on server info.
 *
 */
public final class MessageInfo implements Serializable {

	/** Server Message a.k.a IB_MK */
	private String serverMsgKey;

	/** Title */
	private String title;

	/** Text */
	private String text;

	/** Date */
	private long sendDate = 0;

	/** Date */
	private long readDate = 0;

	/** Payload Key-value set */
	private Map<String,String> payload = null;

	/** Private Constructor */
	private MessageInfo(String serverMsgKey, String title, String text
			, long sendDate, long readDate, Map<String,String> payload){

		// The payload map is stored as given, so later changes by the caller show through this
		// object.
		this.serverMsgKey = serverMsgKey;
		this.title = title;
		this.text = text;
		this.sendDate = sendDate;
		this.readDate = readDate;
		// Serializing this object needs the given map implementation to be Serializable, since the
		// field is typed only as Map.
		this.payload = payload;
	}

	public String getServerMsgKey() {
		return serverMsgKey;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public long getSendDate() {
		return sendDate;
	}

	public long getReadDate() {
		return readDate;
	}

	/**
	 * Returns the stored map itself, so callers can change this object's payload.
	 */
	public final Map<String, String> getPayload() {
		return payload;
	}

	@Override
	public final String toString() {

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("ServerMsgKey = ").append(this.serverMsgKey).append("\n");
		strBuilder.append("Title = ").append(this.title).append("\n");
		strBuilder.append("mText = ").append(this.text).append("\n");
		// Formatted in the default time zone; an unset date of 0 prints as the epoch instant in
		// that zone.
		strBuilder.append("mSendDate = ").append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(sendDate)).append("\n");
		strBuilder.append("mReadDate = ").append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(readDate)).append("\n");

		// A null or empty payload skips the whole block.
		if((payload != null) && (payload.size() > 0)){
			strBuilder.append("((payload begin))").append("\n");

			// Entries follow the map's own iteration order.
			for(String key : payload.keySet()){
				strBuilder.append(key).append(" = ").append(payload.get(key)).append("\n");
			}

			strBuilder.append("((payload end))").append("\n");
		}

		return strBuilder.toString();
	}


	/**
	 * The builder class to create a IpsMessageInfo Instance.
	 *
	 *
	 */
	public static final class MessageInfoBuilder {

		/** Base Date */
		private static long baseTime;

		static {
			new GregorianCalendar(2015, 3, 1).getTime().getTime();
		}

		/** Server Message a.k.a IB_MK */
		private String serverMsgKey;

		/** Title */
		private String title;

		/** Text */
		private String text;

		/** Date */
		private long sendDate = 0;

		/** Date */
		private long readDate = 0;

		/** Payload Key-value set */
		private Map<String,String> payload = null;

		/** Set Private Constructor.  */
		private MessageInfoBuilder(){

		}

		/** Create builder object for creating MessageInfo */
		public static MessageInfoBuilder create(){

			return new MessageInfoBuilder();
		}

		/**
		 * Server side message key.
		 *
		 * @param key Server message key value.
		 * @return
		 */
		public final MessageInfoBuilder setServerMsgKey(String key){

			// A null or empty key throws InvalidParameterException right away rather than in
			// build.
			if(TextUtils.isEmpty(key)) throw new InvalidParameterException("Parameter must be valid !! ");
			this.serverMsgKey = key;

			return this;
		}

		/**
		 * Title String such as Push Notification Title.
		 *
		 * @param title Title String
		 * @return
		 */
		public final MessageInfoBuilder setTitle(String title){

			if(TextUtils.isEmpty(title)) throw new InvalidParameterException("Parameter must be valid !! ");
			this.title = title;
			return this;
		}

		/**
		 * Text string such as Push Notification TickerText.
		 *
		 * @param text Text String
		 * @return
		 */
		public final MessageInfoBuilder setText(String text){

			// Text has no check and may stay null or empty.
			this.text = text;
			return this;
		}

		/**
		 * Message Send Date.
		 *
		 * @param sendDate Server message sending date.
		 * @return
		 */
		public final MessageInfoBuilder setSendDate(long sendDate){
			// No check here; a send date of 0 or below is caught only in build.
			this.sendDate = sendDate;
			return this;
		}

		/**
		 * User read date.
		 *
		 * @param readDate read date.
		 * @return
		 */
		public final MessageInfoBuilder setReadDate(long readDate){
			this.readDate = readDate;
			return this;
		}

		/**
		 * Payload Key-Value Strings.
		 *
		 * @param payload custom key-value collection.
		 * @return
		 */
		public final MessageInfoBuilder setPayload(Map<String,String> payload){

			// A null or empty map throws; to leave the payload null, skip this call.
			if((payload != null) && (payload.size() > 0)){
				this.payload = payload;
			} else{
				throw new InvalidParameterException("Parameter must be valid !! ");
			}
			return this;

		}

		/**
		 * Check parameters refered and then build the class.<br>
		 * <br>
		 * <b>Caution : <i>serverMsgKey</i> and <i>title</i>, <i>sendDate</i> have to be refered. That is, mandatory !!<i></i></b><br>
		 * <br>
		 * If the situation is not acceptable, it throws <code>java.lang.InstantiationException</code><br>
		 *
		 * @return
		 * @exception InstantiationException
		 */
		public final MessageInfo build() throws InstantiationException{

			// Needs the key, the title and a send date above 0. Text, read date and payload may
			// stay unset; for example, sendDate 0 fails.
			if((this.serverMsgKey != null) && (this.title != null) && (this.sendDate > 0L)){
				return new MessageInfo(this.serverMsgKey, this.title, this.text, this.sendDate, this.readDate, this.payload);
			} else{
				throw new InstantiationException("IpsMessageInfo Instance must have ServerMessageKey, Title, Text, SendDate at least !!");
			}
		}
	}
}
