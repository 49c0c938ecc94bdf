/*
 * Stand-in for the camera SDK's EZProbeDeviceInfo: what probing a camera found.
 */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
}
