/*
 * Contract for encoding a byte array into another byte array.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.EncoderException;

public abstract interface BinaryEncoder extends Encoder {

	byte[] encode(byte[] bytes) throws EncoderException;
}
