package org.rentario.commons.codec;

/**
 * Thrown when a Encoder fails.
 */
public class EncoderException extends Exception {
}
