/*
 * The base decoding contract: an Object goes in, or DecoderException is thrown.
 */
package org.apache.commons.codec;

public interface Decoder {
   Object decode(Object source) throws DecoderException;
}
