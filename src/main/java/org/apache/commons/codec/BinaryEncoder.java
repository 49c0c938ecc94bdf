/*
 * Narrows Encoder to byte arrays: encode takes and returns byte[].
 */
package org.apache.commons.codec;

public interface BinaryEncoder extends Encoder {
   byte[] encode(byte[] source) throws EncoderException;
}
