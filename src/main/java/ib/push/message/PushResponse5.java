/*
 * Holds a push response with a required StatusResponse at field 1 and an optional error string at
 * field 2, and converts it to and from protobuf wire bytes. write parses with mergeFrom and then
 * requires field 1; read sizes the message, writes it into an array of exactly that size and
 * checks that the array is full.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushResponse5 implements ByteStore{
   // required StatusResponse responseCode = 1;
   private boolean hasResponseCode;
   private boolean hasResponseCode() { return hasResponseCode;}
     private StatusResponse responseCode = null;
   /**
    * Returns null until a response code has been parsed or set.
    */
   public final StatusResponse getResponseCode() {
     return responseCode;
   }
   private PushResponse5 setResponseCode(StatusResponse responseCode) {
     if (responseCode == null) {
       throw new NullPointerException();
     }
     hasResponseCode = true;
     this.responseCode = responseCode;
     return this;
   }
   private PushResponse5 clearResponseCode() {
     hasResponseCode = false;
     responseCode = null;
     return this;
   }
   
   // optional string errorMessage = 2;
   private boolean hasErrorMessage;
   private boolean hasErrorMessage() { return hasErrorMessage;}
  private String errorMessage = "";
   /**
    * Returns the empty string when no error message was received.
    */
   public final String getErrorMessage() {
     return errorMessage;
   }
   private PushResponse5 setErrorMessage(String errorMessage) {
     if (errorMessage == null) {
       throw new NullPointerException();
     }
     hasErrorMessage = true;
     this.errorMessage = errorMessage;
     return this;
   }
   private PushResponse5 clearErrorMessage() {
     hasErrorMessage = false;
     errorMessage = "";
     return this;
   }
   
   private void mergeFrom(CodedInputStream input) throws IOException {
     while(true) {
       // each tag is (field number << 3) | wire type
       int tag = input.readTag();
       switch (tag) {
         case 0:
           return;
           // 10 = (1 << 3) | 2: field 1 as length-delimited bytes, which a fresh StatusResponse
           // decodes; a second field 1 replaces the first.
           case 10: {
         	  StatusResponse value = new StatusResponse();
             value.write(input.readBytes().toByteArray());
             setResponseCode(value);
             break;
           }
           // 18 = (2 << 3) | 2, a length-delimited string for field 2.
           case 18: {
             setErrorMessage(input.readString());
             break;
           }
           // Any other field is skipped.
           default:
             // Stops at an end-group tag; write then rejects the data through checkLastTagWas(0).
             if (!input.skipField(tag)) {
               return;
             }
             break;
       }
     }
   }
   

   private void checkInitialized() throws InvalidProtocolBufferException {
    
     if (!hasResponseCode()) {
       throw new InvalidProtocolBufferException(
           "missing field: responseCode");
     }
     
     
   }
   private boolean isInitialized() {
     
     if (!hasResponseCode()) {
       return false;
     }
     
     
     return true;
   }
   
   private void writeTo(CodedOutputStream output)
                       throws IOException {
     // A missing response code throws before anything is written; an error message is written only
     // when one was set.
     checkInitialized();
     
     if (hasResponseCode()) {
       output.writeByteArray(1, responseCode.read());
     }
     
     if (hasErrorMessage()) {
       output.writeString(2, errorMessage);
     }
     
   }
   
   private int memoizedSize = -1;
   /**
    * Size is the tag plus length plus bytes of the serialized response code, plus the encoded size
    * of the error string; for example, errorMessage "ab" alone adds 4 bytes (1 tag, 1 length, 2
    * characters).
    */
   private int getSerializedSize() throws InvalidProtocolBufferException {
     int size = memoizedSize;
     if (size != -1) return size;
     
     size = 0;
     if (hasResponseCode()) {
       size += CodedOutputStream
         .computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
     }
     
     if (hasErrorMessage()) {
       size += CodedOutputStream
         .computeStringSize(2, errorMessage);
     }
     
     return size;
   }
   

   @Override
   public final byte[] read() 
       throws InvalidProtocolBufferException {
     try {
       byte[] result =
         new byte[getSerializedSize()];
       CodedOutputStream output =
         CodedOutputStream.newInstance(result);
       writeTo(output);
       // Throws if fewer bytes were written than the size computed above.
       output.checkNoSpaceLeft();
       return result;
     } catch (InvalidProtocolBufferException e) {
       throw e;
     } catch (IOException e) {
       throw new RuntimeException(
           "Serializing to a byte array threw an IOException " +
           "(should never happen).", e);
     }
   }
   
   @Override
   public final void write(byte[] input)
             throws InvalidProtocolBufferException {
     try {
       CodedInputStream instream =
         CodedInputStream.newInstance(input, 0, input.length);
       // Merges into the current state, so a response code set earlier survives input that lacks
       // field 1.
       mergeFrom(instream);
       // Rejects data that ended at an end-group tag instead of at the end of the array.
       instream.checkLastTagWas(0);
       // Runs after parsing, so field 1 may appear anywhere in the bytes.
       checkInitialized();
     } catch (InvalidProtocolBufferException e) {
       throw e;
     } catch (IOException e) {
       throw new RuntimeException(
           "Reading from a byte array threw an IOException " +
           "(should never happen).", e);
     }
   }
}
