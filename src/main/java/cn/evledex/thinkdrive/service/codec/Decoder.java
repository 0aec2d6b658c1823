/*
 * Root decoding contract mapping any object to a decoded object.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.DecoderException;

public interface Decoder {

	Object decode(Object object) throws DecoderException;
}
