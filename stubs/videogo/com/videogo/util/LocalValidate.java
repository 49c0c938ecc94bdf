/*
 * Stand-in for the camera SDK's LocalValidate (checks of typed input); the app only makes one.
 */
package com.videogo.util;

public class LocalValidate {
}
