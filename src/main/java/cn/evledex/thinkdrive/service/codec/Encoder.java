package cn.evledex.thinkdrive.service.codec;

/**
 * Generic encoder; failures surface as the checked EncoderException.
 */
public abstract interface Encoder {

	Object encode(Object paramObject) throws EncoderException;
}
