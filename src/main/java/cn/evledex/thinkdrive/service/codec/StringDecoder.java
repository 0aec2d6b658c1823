/*
 * Adds a String-to-String decode beside the inherited Object-based one.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.DecoderException;

public abstract interface StringDecoder extends Decoder {

	String decode(String text) throws DecoderException;
}
