package cn.evledex.thinkdrive.service.codec;

/**
 * Byte-array form of Decoder; failures surface as DecoderException.
 */
public interface BinaryDecoder extends Decoder {

	byte[] decode(byte[] paramArrayOfByte) throws DecoderException;
}
