/*
 * Adds a String-to-String encode beside the inherited Object-based one.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.EncoderException;

public abstract interface StringEncoder extends Encoder {

	String encode(String text)throws EncoderException ;
}
