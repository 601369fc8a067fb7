package com.neusoft.API.Widget.Device;

/**
 * The device's power information object. The bridge and DeviceJS only hold it as a type;
 * nothing reads a member of it.
 */
public class PowerInfo {
}
