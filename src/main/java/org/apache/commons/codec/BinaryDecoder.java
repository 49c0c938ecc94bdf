/*
 * Narrows Decoder to byte arrays: decode takes and returns byte[].
 */
package org.apache.commons.codec;

public interface BinaryDecoder extends Decoder {
   byte[] decode(byte[] source) throws DecoderException;
}
