package org.rentario.commons.codec;

/**
 * Thrown when a Decoder fails.
 */
public class DecoderException extends Exception {
}
