package ib.push.b;

import java.io.Serializable;
import java.util.Map;

/**
 * IB의 콘텐츠 객체로 특정 컨텐츠의 메시지 정보를 목록 형태로 포함한다.<br>
 * 오픈 URL 혹은 웰컴 메시지와 같은 단일 메시지 형태가 아닌, 복수의 메시지 형태로 표시되는 경우 사용된다.<br>
 *
 */
public final class ContentsListInfo implements Serializable{
	
	/** 컨텐츠 타입 */
	private ContentsInfo.ContentType type;
	/** 서버 메시지 키 */
	private String msgKey;
	/** 메시지 타이틀 */
	private String title;
	/** 메시지 본문 */
	private String text;
	/** 전송 시간 */
	private long date = -1;
	/** 사용자 정의 페이로드 */
	private Map<String, String> payload = null;

	
	/**
	 * @param msgKey 	서버 메시지 키
	 * @param type		콘텐츠 유형 지정 (ContentType 참조)
	 * @param title 	메시지 제목
	 * @param content	콘텐츠
	 * @param date	푸시를 전송한 시간 (밀리초 반환)
	 * @param payload 페이로드
	 */
	private ContentsListInfo(String msgKey, ContentsInfo.ContentType type, String title, String content, long date, Map<String,String> payload){
		this.msgKey = msgKey;
		this.title = title;
		this.text = content;
		this.type = type;
		// The date argument always replaces the -1 field default.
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
	
	/** 컨텐츠의 타입을 가져온다.  */
	private ContentsInfo.ContentType getContentType() {
		return this.type;
	}

	/** 서버에 등록된  푸시 전송시간을 밀리초로 반환한다. */
	private long getDate() {
		return this.date;
	}

	/** 사용자 정의 페이로드를 가져온다. */
	private Map<String,String> getPayload() {
		return this.payload;
	}

	@Override
	public final String toString() {
		// Unset fields print as null, and the payload prints through the map's own toString.
		return "ContentsListInfo [mMsgKey=" + msgKey + ", mContentType=" + type +  ", mTitle=" + title + ", mText="
				+ text + ", mDate=" + date + ", mPayloadElement=" + payload + "]";
	}	
	
}
