/*
 * Holds the UUIDs of the services and characteristics this BLE code addresses and maps most of
 * them to readable names that lookup returns. The map is filled once in the static initializer,
 * after the UUID fields above it have been assigned, because static initializers run in textual
 * order. The service compares incoming characteristic UUIDs against these fields to choose how a
 * value is decoded, and the command classes use the configuration descriptor UUID.
 */
package com.frank.ble.communication;

import java.util.HashMap;
import java.util.UUID;

public class SmartPenGattAttributes {

	/**
	 * Private, and in this class filled only by the static block, so lookup sees a fixed set of
	 * entries.
	 */
	private static HashMap<UUID, String> attributes = new HashMap<UUID, String>();
	/**
	 * These fields are public, static and not final, so any code can reassign them; the map keeps
	 * the UUID values they had at class initialization.
	 */
	public static UUID SERVICE_GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	public static UUID SERVICE_GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
	public static UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static UUID SERVICE_COMPREHENSIVE = UUID.fromString("fd8e0008-3ee8-558a-2e40-b3f60800c988");
	public static UUID SERVICE_DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static UUID SERVICE_DFU = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

	/**
	 * This one is not put into the map, so lookup returns the default name for it; the service and
	 * NotifyCommand use it to find the descriptor that enables notifications.
	 */
	public static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_APPEARANCE = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_PERIPHERAL_CONNECTION_PARAMETERS = UUID.fromString("00002a04-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_SERVICE_CHANGED = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_BIGDATA = UUID.fromString("fd8e0009-3ee8-558a-2e40-b3f60800c988");
	public static UUID CHARACTERISTIC_COMPREHENSIVE = UUID.fromString("fd8e0006-3ee8-558a-2e40-b3f60800c988");
	public static UUID CHARACTERISTIC_MANUFACTURE_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static UUID CHARACTERISTIC_DFU_CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
	public static UUID CHARACTERISTIC_DFU_PACET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
	public static UUID CHARACTERISTIC_DFU_VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

	static {

		attributes.put(SERVICE_GENERIC_ACCESS, "Generic Access");
		attributes.put(SERVICE_GENERIC_ATTRIBUTE, "Generic Attribute");
		attributes.put(SERVICE_BATTERY, "Battery Service");
		attributes.put(SERVICE_DEVICE_INFORMATION, "Device Information Service");
		attributes.put(SERVICE_COMPREHENSIVE, "Comprehensive Service");
		attributes.put(SERVICE_DFU, "DFU Service");
		attributes.put(CHARACTERISTIC_DEVICE_NAME, "Device Name");
		attributes.put(CHARACTERISTIC_APPEARANCE, "Appearance");
		attributes.put(CHARACTERISTIC_PERIPHERAL_CONNECTION_PARAMETERS, "Peripheral Preferred Connection Parrameters");
		attributes.put(CHARACTERISTIC_SERVICE_CHANGED, "Service Changed");
		attributes.put(CHARACTERISTIC_BATTERY_LEVEL, "Battery Level");
		attributes.put(CHARACTERISTIC_COMPREHENSIVE, "Comprehensive State");
		attributes.put(CHARACTERISTIC_BIGDATA, "Big Data");
		attributes.put(CHARACTERISTIC_MANUFACTURE_NAME, "Manufacturer Name UUID");
		attributes.put(CHARACTERISTIC_SERIAL_NUMBER, "Serial Number Name");
		attributes.put(CHARACTERISTIC_FIRMWARE_REVISION, "Firmware Revision Name");
		attributes.put(CHARACTERISTIC_DFU_CONTROL_POINT, "DFU Control Point");
		attributes.put(CHARACTERISTIC_DFU_PACET, "DFU Packet");
		attributes.put(CHARACTERISTIC_DFU_VERSION, "DFU Version");
	}

	/**
	 * Returns the stored name, or defaultName for any UUID not in the map, including null, because
	 * HashMap.get accepts a null key. UUIDs compare by value, so a freshly parsed equal UUID also
	 * matches. Example: lookup(CHARACTERISTIC_BATTERY_LEVEL, "Unknown") gives "Battery Level",
	 * while lookup(CLIENT_CHARACTERISTIC_CONFIG, "Unknown") gives "Unknown".
	 */
	public static String lookup(UUID uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
