package cn.evledex.thinkdrive.service.codec;

/**
 * String form of Encoder; failures surface as EncoderException.
 */
public abstract interface StringEncoder extends Encoder {

	String encode(String paramString)throws EncoderException ;
}
