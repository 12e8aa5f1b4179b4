package app.net.buffer;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Growable packet body. Values are big-endian; a string is an unsigned short byte count followed
 * by its UTF-8 bytes (null is written as an empty string). Reads and writes share the position of
 * {@link #buffer}; {@link #size} is the number of valid bytes. NetManager reassigns both fields
 * when it drops a parsed frame.
 */
public class PacketBuffer {

    public ByteBuffer buffer;

    public int size;

    public PacketBuffer() {
        buffer = ByteBuffer.allocate(128);
        size = 0;
    }

    public PacketBuffer(byte[] data) {
        buffer = ByteBuffer.allocate(Math.max(data.length, 16));
        buffer.put(data);
        ((Buffer) buffer).position(0);
        size = data.length;
    }

    /** Bytes between the position and the end of the valid data. */
    public int remaining() {
        return size - buffer.position();
    }

    private void ensureWrite(int count) {
        int position = buffer.position();
        if (position + count > buffer.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, position + count + 128));
            grown.put(buffer.array(), 0, Math.max(size, position));
            ((Buffer) grown).position(position);
            buffer = grown;
        }
    }

    private void wrote() {
        if (buffer.position() > size)
            size = buffer.position();
    }

    private void ensureRead(int count) {
        if (count > remaining())
            throw new BufferUnderflowException();
    }

    public byte readByte() {
        ensureRead(1);
        return buffer.get();
    }

    public short readShort() {
        ensureRead(2);
        return buffer.getShort();
    }

    public int readInt() {
        ensureRead(4);
        return buffer.getInt();
    }

    public long readLong() {
        ensureRead(8);
        return buffer.getLong();
    }

    public double readDouble() {
        ensureRead(8);
        return buffer.getDouble();
    }

    public String readString() {
        int length = readShort() & 0xFFFF;
        byte[] data = new byte[length];
        readBytes(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    public void readBytes(byte[] data) {
        ensureRead(data.length);
        buffer.get(data);
    }

    public void writeByte(byte value) {
        ensureWrite(1);
        buffer.put(value);
        wrote();
    }

    public void writeShort(short value) {
        ensureWrite(2);
        buffer.putShort(value);
        wrote();
    }

    public void writeInt(int value) {
        ensureWrite(4);
        buffer.putInt(value);
        wrote();
    }

    public void writeLong(long value) {
        ensureWrite(8);
        buffer.putLong(value);
        wrote();
    }

    public void writeDouble(double value) {
        ensureWrite(8);
        buffer.putDouble(value);
        wrote();
    }

    public void writeString(String value) {
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeShort((short) data.length);
        writeBytes(data);
    }

    public void writeBytes(byte[] data) {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) {
        ensureWrite(length);
        buffer.put(data, offset, length);
        wrote();
    }

    /** A copy of the valid bytes. */
    public byte[] toBytes() {
        byte[] data = new byte[size];
        System.arraycopy(buffer.array(), 0, data, 0, size);
        return data;
    }

    public byte[] toByteArray() {
        return toBytes();
    }

    public byte[] getBytes() {
        return toBytes();
    }
}
