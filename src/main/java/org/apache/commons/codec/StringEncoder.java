/*
 * Narrows Encoder to strings: encode takes and returns a String.
 */
package org.apache.commons.codec;

public interface StringEncoder extends Encoder {
   String encode(String source) throws EncoderException;
}
