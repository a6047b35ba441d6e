package ib.push.proto.base;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A message that turns itself into bytes with read() and fills itself from bytes with write(byte[]).
 */
public interface ByteStore {
    byte[] read() throws InvalidProtocolBufferException;

    void write(byte[] data) throws InvalidProtocolBufferException;
}
