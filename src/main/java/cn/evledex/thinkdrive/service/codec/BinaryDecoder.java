/*
 * Contract for decoding a byte array into another byte array.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.DecoderException;

public interface BinaryDecoder extends Decoder {

	byte[] decode(byte[] bytes) throws DecoderException;
}
