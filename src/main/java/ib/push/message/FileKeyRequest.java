/*
 * Holds one required length-delimited field, field 1, which carries a serialized FileKey, and
 * converts it to and from protobuf wire bytes through the ByteStore methods. read() sizes the
 * output with getSerializedSize, fills an exact-size array through writeTo and checks that the
 * array was filled. write(byte[]) feeds the bytes through mergeFrom and then insists that the
 * field arrived. Both directions go through checkFileKey, so a message without a file key can be
 * neither produced nor accepted.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class FileKeyRequest implements ByteStore {
    public FileKeyRequest() {}

    private boolean getFileKeySet() {
      return this.fileKeySet;
    }

    private FileKeyRequest clearFileKey() {
	  this.fileKeySet = false;
	  this.fileKey = null;
	  return this;
	}

    /**
     * Rejecting null keeps the rule that a true fileKeySet always comes with a non-null fileKey,
     * which writeTo and getSerializedSize rely on when they call fileKey.read().
     */
    private FileKeyRequest setFileKey(FileKey fk) {
      if (fk == null) {
        throw new NullPointerException();
      }
      
      this.fileKeySet = true;
      this.fileKey = fk;
      return this;
    }

    private FileKey getFileKey() {
	 return this.fileKey;
	}
	
	private boolean fileKeySet = false;
	private FileKey fileKey = null;
    
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(
        final com.google.protobuf.CodedInputStream input) throws IOException {
      final FileKeyRequest self = this;
      
      while (true) {
        final int tag = input.readTag();
        // Java matches case labels by value, not by position, so the default above case 10 handles
        // only tags other than 0 and 10.
        switch (tag) {
          case 0: {
            return;
          }
          default: {
            // skipField returns false on an end-group tag; stopping there leaves a nonzero last
            // tag, which write then rejects through checkLastTagWas(0).
            if (!input.skipField(tag)) {
              return;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2, (1 << 3) | 2; the nested bytes are parsed by
          // FileKey.write and any error it throws propagates out. A repeated field 1 replaces the
          // earlier key.
          case 10: {
              final FileKey value = 
              		(new FileKey());
              value.write(
                      input.readBytes().toByteArray());
              if (value == null) {
                  throw new NullPointerException();
              }
              self.fileKeySet = true;
              self.fileKey = value;
              break;
          }
        }
      }
    }
    
    private void checkFileKey() throws com.google.protobuf.InvalidProtocolBufferException {
      if (!hasFileKey()) {
        final String fieldName = "fileKey";
        
            throw new com.google.protobuf.InvalidProtocolBufferException(
            "missing field: " + fieldName);
      }
    }
    
    private boolean hasFileKey() {
      if (!fileKeySet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final com.google.protobuf.CodedOutputStream output)
                        throws IOException {
      final FileKeyRequest self = this;
      
      // Runs first, so serializing without a key throws "missing field: fileKey" before any byte
      // is written.
      self.checkFileKey();
      
      if (self.fileKeySet) {
          output.writeByteArray(
              1, 
              self.fileKey.read());
      }
    }
    
    private int memoizedSize = -1;
    private int getSerializedSize()
            throws com.google.protobuf.InvalidProtocolBufferException {
      if (memoizedSize != -1) {
    	  return memoizedSize;
      }
      
      int size = 0;
      final FileKeyRequest self = this;
      
      if (self.fileKeySet) {
      	  // A length-delimited field costs tag, varint length and payload, so a 5-byte FileKey
      	  // gives 1 + 1 + 5 = 7 bytes; fileKey.read() runs here and again in writeTo.
      	  size += com.google.protobuf.CodedOutputStream.computeBytesSize(
      			  1,
      			  com.google.protobuf.ByteString.copyFrom(
      				  self.fileKey.read()));
      }
      
      return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
      try {
        final byte[] result = 
            new byte[getSerializedSize()];
        final com.google.protobuf.CodedOutputStream output = 
             com.google.protobuf.CodedOutputStream.newInstance(result);
        
        writeTo(output);
        output.checkNoSpaceLeft();
        
        return result;
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e;
      } catch (final IOException e) {
        throw new RuntimeException(
            "Serializing to a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
    
    @Override
    public final void write(final byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
      try {
        // A null data array fails here on data.length; fields already set on this object are not
        // cleared, so a key set before the call survives when data lacks one.
        final com.google.protobuf.CodedInputStream input =
        		    com.google.protobuf.CodedInputStream.newInstance(
        		      data, 
        		      0, 
        		      data.length);
        mergeFrom(input);
        
        input.checkLastTagWas(0);
        checkFileKey();
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e;
      } catch (final IOException e) {
        throw new RuntimeException(
            "Reading from a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
}
