/*
 * Turns a numeric method id, a request or response direction and a protobuf byte body into a typed
 * message object. The static create method switches on the id and picks one of two message
 * classes, depending on whether the direction equals Envelope.REQUEST or Envelope.RESPONSE. It
 * fills that object from the body's bytes and returns it as a ByteStore. Negative ids, ids that
 * match no case, other directions and bodies that fail to parse all yield null. Subclasses supply
 * createTask, which maps a method id to a ResultRunnable, and RequestConfig keeps such a factory
 * in its factory field.
 */
package ib.mn.network.request2;

import app.network.Envelope;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.android.util.Log;
import ib.push.message.RequestType;
import ib.push.message.AppRegistration;
import ib.push.message.SingleItemResponse;
import ib.push.message.AccessTokenRequest;
import ib.push.message.ListResponse;
import ib.push.message.PagedRequest;
import ib.push.message.PagedResponse;
import ib.push.message.StatusReply;
import ib.push.message.StatusAck;
import ib.push.message.StatusNotice;
import ib.push.message.DeviceRegistration;
import ib.push.message.AccessGrant;
import ib.push.message.OrderReport;
import ib.push.message.PcTokenRequest;
import ib.push.message.ResponseInfo;
import ib.push.message.DeviceInfo2;
import ib.push.message.TokenResponse;
import ib.push.message.PcTokenMessage;
import ib.push.message.PushEnvelope;
import ib.push.message.AuthRequest;
import ib.push.message.ResponseEnvelope;
import ib.push.message.MessageReceipt;
import ib.push.message.ResponseCodeMessage;
import ib.push.message.ContentMessage;
import ib.push.message.ResponseMessage;
import ib.push.message.PushRegistration;
import ib.push.message.PushResponse2;
import ib.push.message.ServerKeyMessage;
import ib.push.message.PushResponse6;
import ib.push.message.DevicePushRequest;
import ib.push.message.SurveyAck;
import ib.push.message.FileKeyMessage;
import ib.push.message.FileResponse;
import ib.push.message.UploadSliceRequest;
import ib.push.message.PushRequest;
import ib.push.message.FileUploadRequest;
import ib.push.message.PushResponse4;
import ib.push.message.FileUploadRequest2;
import ib.push.message.FileUploadResponse;
import ib.push.message.PushRegisterRequest;
import ib.push.message.PushRegisterResponse;
import ib.push.message.RegisterRequest2;
import ib.push.message.RegisterResponse;
import ib.push.message.PushRequest2;
import ib.push.message.PushResponse5;
import ib.push.message.RegisterAppRequest;
import ib.push.message.RegisterResponse2;
import ib.push.message.AccountRegisterRequest;
import ib.push.message.DeregisterResponse;
import ib.push.message.AccessTokenRequest2;
import ib.push.message.BatchResponse;
import ib.push.message.PushRequest3;
import ib.push.message.PushResponse7;
import ib.push.message.TokenListRequest;
import ib.push.message.ResponseResult;
import ib.push.message.FileSliceUpload;
import ib.push.message.PushResponse8;
import ib.push.message.FileKeyRequest;
import ib.push.message.PushEnvelope2;
import ib.push.message.EmptyMessage;
import ib.push.message.CountMessage;
import ib.push.message.SMsgRequest;
import ib.push.message.SMsgAck;
import ib.push.message.OrderRequest;
import ib.push.message.OrderAck;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

/**请求数据构造*/
public abstract class RequestFactory
{
	/**
	 * Parses body into the message class registered for methodId and requestType. Every case
	 * follows one pattern: compare requestType by reference against the two Envelope constants,
	 * create an empty message, call write with body.toByteArray(), and return it. Each message
	 * class used here must be assignable to ByteStore for these returns to compile. The caller
	 * gets either a populated message or null, so it must check for null before using the result.
	 */
	public static ByteStore create(int methodId, RequestType requestType, ByteString body) {
		// The log line is written only when Config.debugMode is set, and the body is concatenated
		// through ByteString's own toString rather than decoded.
		if(Config.debugMode)
			Log.d("methodId: "+ methodId + " // bodyByes: " + body);
		// Negative ids return null before the switch is reached. Every case label is positive, so
		// such ids could not match anyway.
		if (methodId < 0) return null;
		// The try catches only InvalidProtocolBufferException, which at least one write method
		// must declare. On a parse failure the trace is printed and control drops to the final
		// return null.
		try {
			// Unmatched request types fall through to the following cases and end with null
			switch (methodId) {
				// A worked fall-through example: methodId 2136215682 with a requestType equal to
				// neither constant skips both branches here and enters the next case's block. It
				// fails those checks too, and so on through the last case, until the switch ends
				// and null is returned.
				case 2136215682:
					if(requestType==Envelope.REQUEST){
						// A new, empty message is created on every call, so no returned object is
						// shared between calls.
						DeviceInfo2 packet = new DeviceInfo2();
						// body must not be null here. A null body throws NullPointerException,
						// which the catch below does not handle, while a malformed body ends in
						// InvalidProtocolBufferException instead.
						packet.write(body.toByteArray());
						// Returning here leaves the switch, so a matched pair never reaches any
						// later case.
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						// The response direction maps the same id to a different class, here
						// TokenResponse instead of DeviceInfo2.
						TokenResponse packet = new TokenResponse();
						// If a write declares InvalidProtocolBufferException, malformed bytes end
						// in the catch below rather than returning a half-filled object.
						packet.write(body.toByteArray());
						return packet;
					}
				// Each case pairs one request class with one response class. A new case must guard
				// its returns with the same requestType checks, because otherwise a non-matching
				// direction from any earlier case would fall into it and build the wrong message.
				case 1395340840:
					if(requestType==Envelope.REQUEST){
						RegisterRequest2 packet = new RegisterRequest2();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						RegisterResponse packet = new RegisterResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1047450162:
					if(requestType==Envelope.REQUEST){
						PushRegisterRequest packet = new PushRegisterRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushRegisterResponse packet = new PushRegisterResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				// Here the request side yields PcTokenMessage and the response side PushEnvelope.
				// As in every case, write receives a fresh byte array copied out of the
				// ByteString.
				case 2123402765:
					if(requestType==Envelope.REQUEST){
						PcTokenMessage packet = new PcTokenMessage();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushEnvelope packet = new PushEnvelope();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1380382831:
					if(requestType==Envelope.REQUEST){
						AccessTokenRequest2 packet = new AccessTokenRequest2();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						BatchResponse packet = new BatchResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 185014825:
					if(requestType==Envelope.REQUEST){
						RegisterAppRequest packet = new RegisterAppRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						RegisterResponse2 packet = new RegisterResponse2();
						packet.write(body.toByteArray());
						return packet;
					}
				case 304961268:
					if(requestType==Envelope.REQUEST){
						AccountRegisterRequest packet = new AccountRegisterRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						DeregisterResponse packet = new DeregisterResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1683033950:
					if(requestType==Envelope.REQUEST){
						PushRequest2 packet = new PushRequest2();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse5 packet = new PushResponse5();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1724073967:
					if(requestType==Envelope.REQUEST){
						PushRegistration packet = new PushRegistration();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse2 packet = new PushResponse2();
						packet.write(body.toByteArray());
						return packet;
					}
				case 223102948:
					if(requestType==Envelope.REQUEST){
						DevicePushRequest packet = new DevicePushRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						SurveyAck packet = new SurveyAck();
						packet.write(body.toByteArray());
						return packet;
					}
				case 2139559120:
					if(requestType==Envelope.REQUEST){
						ServerKeyMessage packet = new ServerKeyMessage();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse6 packet = new PushResponse6();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1265332157:
					if(requestType==Envelope.REQUEST){
						MessageReceipt packet = new MessageReceipt();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ResponseCodeMessage packet = new ResponseCodeMessage();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1710351384:
					if(requestType==Envelope.REQUEST){
						PagedRequest packet = new PagedRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PagedResponse packet = new PagedResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 924631877:
					if(requestType==Envelope.REQUEST){
						AuthRequest packet = new AuthRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ResponseEnvelope packet = new ResponseEnvelope();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1067339361:
					if(requestType==Envelope.REQUEST){
						TokenListRequest packet = new TokenListRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ResponseResult packet = new ResponseResult();
						packet.write(body.toByteArray());
						return packet;
					}
				case 2010652392:
					if(requestType==Envelope.REQUEST){
						AccessTokenRequest packet = new AccessTokenRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ListResponse packet = new ListResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 318699820:
					if(requestType==Envelope.REQUEST){
						AppRegistration packet = new AppRegistration();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						SingleItemResponse packet = new SingleItemResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1509776097:
					if(requestType==Envelope.REQUEST){
						ContentMessage packet = new ContentMessage();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ResponseMessage packet = new ResponseMessage();
						packet.write(body.toByteArray());
						return packet;
					}
				case 234194969:
					if(requestType==Envelope.REQUEST){
						PushRequest3 packet = new PushRequest3();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse7 packet = new PushResponse7();
						packet.write(body.toByteArray());
						return packet;
					}
				case 250301424:
					if(requestType==Envelope.REQUEST){
						PcTokenRequest packet = new PcTokenRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						ResponseInfo packet = new ResponseInfo();
						packet.write(body.toByteArray());
						return packet;
					}
				case 943766769:
					if(requestType==Envelope.REQUEST){
						DeviceRegistration packet = new DeviceRegistration();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						StatusReply packet = new StatusReply();
						packet.write(body.toByteArray());
						return packet;
					}
				case 855698828:
					if(requestType==Envelope.REQUEST){
						AccessGrant packet = new AccessGrant();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						StatusAck packet = new StatusAck();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1124410568:
					if(requestType==Envelope.REQUEST){
						OrderReport packet = new OrderReport();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						StatusNotice packet = new StatusNotice();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1544400846:
					if(requestType==Envelope.REQUEST){
						FileUploadRequest2 packet = new FileUploadRequest2();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						FileUploadResponse packet = new FileUploadResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				// The response direction of this id builds a PushRequest. The case table decides
				// which class each direction gets, and the class names do not.
				case 587692460:
					if(requestType==Envelope.REQUEST){
						UploadSliceRequest packet = new UploadSliceRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushRequest packet = new PushRequest();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1436724934:
					if(requestType==Envelope.REQUEST){
						FileKeyMessage packet = new FileKeyMessage();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						FileResponse packet = new FileResponse();
						packet.write(body.toByteArray());
						return packet;
					}
				case 426254825:
					if(requestType==Envelope.REQUEST){
						FileUploadRequest packet = new FileUploadRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse4 packet = new PushResponse4();
						packet.write(body.toByteArray());
						return packet;
					}
				// body.toByteArray() returns a copy, so the message built here never aliases the
				// caller's ByteString, even if the caller keeps using it.
				case 1091273717:
					if(requestType==Envelope.REQUEST){
						FileSliceUpload packet = new FileSliceUpload();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushResponse8 packet = new PushResponse8();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1993362374:
					if(requestType==Envelope.REQUEST){
						FileKeyRequest packet = new FileKeyRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						PushEnvelope2 packet = new PushEnvelope2();
						packet.write(body.toByteArray());
						return packet;
					}
				// EmptyMessage is still filled from body, so this request needs a non-null body
				// like every other case.
				case 244317941:
					if(requestType==Envelope.REQUEST){
						EmptyMessage packet = new EmptyMessage();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						CountMessage packet = new CountMessage();
						packet.write(body.toByteArray());
						return packet;
					}
				case 1077599970:
					if(requestType==Envelope.REQUEST){
						SMsgRequest packet = new SMsgRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						SMsgAck packet = new SMsgAck();
						packet.write(body.toByteArray());
						return packet;
					}
				// This is the last case. If neither branch matches here there is no later case to
				// fall into, so the switch ends and control reaches return null.
				case 1801135116:
					if(requestType==Envelope.REQUEST){
						OrderRequest packet = new OrderRequest();
						packet.write(body.toByteArray());
						return packet;
					}else if(requestType==Envelope.RESPONSE){
						OrderAck packet = new OrderAck();
						packet.write(body.toByteArray());
						return packet;
					}
			}
		} catch (InvalidProtocolBufferException e) {
			// The stack trace goes only to standard error, so the caller sees nothing but the null
			// returned below.
			e.printStackTrace();
		}
		// Unknown ids, unmatched directions and parse failures all leave through this one exit, so
		// callers cannot tell them apart.
		return null;
	}
	/**
	 * Subclasses implement this to build the ResultRunnable for a method id. Unlike create it is
	 * an instance method, so a concrete factory is needed to call it.
	 */
	public abstract ResultRunnable createTask(int methodId);
}
