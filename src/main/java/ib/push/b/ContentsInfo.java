package ib.push.b;

import java.io.Serializable;
import java.util.Map;

/**
 * IB의 콘텐츠 객체로 특정 컨텐츠의 메시지 정보를 포함한다.
 *
 */
public final class ContentsInfo implements Serializable {

	/**
	 * <b>ContentType</b>
	 * 
	 * Universal IPS Server에서 제공되는 컨텐츠 타입
	 *
	 */
	public enum ContentType{
		/** HTML Contents Type*/
		HTML(0x01),
		/** Text Contents Type*/
		TEXT(0x02),
		/** Redirect/Open URL's Contents Type*/
		URL(0x03),
		/** etc-reserved Types*/
		ETC(0x09);
		
		private int code;
		
		ContentType(int code){}
		
		/**
		 * Any other code, including 0 and negatives, maps to ETC; e.g. fromCode(7) and
		 * fromCode(0x09) both give ETC.
		 */
		public static ContentType fromCode(int code) {
			switch(code){
			case 0x01: return HTML;
			case 0x02: return TEXT;
			case 0x03: return URL;
			default:
				return ETC;
			}
		}
	}

	
	/** 서버 메시지 키 Globally Unique Message Key*/
	private String msgKey;
	/** 메시지 타이틀 */
	private String title;
	/** 메시지 본문 */
	private String text;
	/** 전송 시간 */
	private long date = -1;
	/** 사용자 정의 페이로드 */
	private Map<String, String> payload = null;
	/** 콘텐츠 타입 */
	private ContentType type;
	
	/**
	 * Content생성자.
	 * 
	 * @param msgKey	글로벌 유일키로서 Universal IPS Server에서 생성, 제공된다.
	 * @param type		콘텐츠 유형 지정 (ContentType 참조)
	 * @param title 	메시지 제목
	 * @param content	콘텐츠
	 * @param date	푸시를 전송한 시간 (밀리초 반환)
	 * @param payload 페이로드
	 */
	public ContentsInfo(String msgKey, ContentType type, String title, String content, long date, Map<String,String> payload){
		this.msgKey = msgKey;
		this.title = title;
		this.text = content;
		this.date = date;
		// The payload map is kept by reference, and serializing needs that map to be Serializable.
		this.payload = payload;
	}
	
	
	/** 서버 메시지 키를 가져온다. */
	private String getMsgKey() {
		return this.msgKey;
	}

	/** 컨텐츠 제목을 가져온다. */
	private String getTitle() {
		return this.title;
	}

	/** 컨텐츠 본문을 가져온다. */
	private String getText() {
		return this.text;
	}

	/** 푸시가 전송된 시간을 밀리초로 반환한다. */
	private long getDate() {
		return this.date;
	}

	/** 사용자 정의 페이로드를 가져온다. */
	private Map<String,String> getPayload() {
		return this.payload;
	}
	
	@Override
	public final String toString(){
		StringBuilder strBuilder = new StringBuilder();
		// Payload lines follow the date directly and the bracket closes last, e.g. for {a=1}:
		// "...mDate=5((payload begin))\na = 1\n((payload end))\n]".
		strBuilder.append("ContentsInfo [mMsgKey=").append(this.msgKey)
		.append(", mTitle=").append(this.title)
		.append(", mText=").append(this.text)
		.append(", mDate=").append(this.date);
		
		// A null or empty payload skips the block, giving "...mDate=5]".
		if((payload != null) && (payload.size() > 0)){
			strBuilder.append("((payload begin))").append("\n");
			
			for(String key : payload.keySet()){
				strBuilder.append(key).append(" = ").append(payload.get(key)).append("\n");
			}
			
			strBuilder.append("((payload end))").append("\n");
		}
		
		strBuilder.append("]");
		
		return strBuilder.toString();
	}
}
