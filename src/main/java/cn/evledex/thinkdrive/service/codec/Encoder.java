/*
 * Root encoding contract mapping any object to an encoded object.
 */
package cn.evledex.thinkdrive.service.codec;

import org.apache.commons.codec.EncoderException;

public abstract interface Encoder {

	Object encode(Object object) throws EncoderException;
}
