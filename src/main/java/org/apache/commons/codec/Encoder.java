/*
 * The base encoding contract: an Object goes in, or EncoderException is thrown.
 */
package org.apache.commons.codec;

public interface Encoder {
   Object encode(Object source) throws EncoderException;
}
