/*
 * Maps each settings name string to the one-byte command array stored for it, built once in a
 * static block when the class loads. Callers pass one of the public name constants to lookup and
 * get the matching array back, or null when that name was never put in the map. The constants
 * double as display text and map keys, so the strings here and the entries in the static block
 * must stay in step.
 */
package com.miravan.smartpen.settings;

import java.util.HashMap;

public class SmartPenSettings {

	/**
	 * Keyed by the text each name constant held at class load; the constants are not final, so
	 * reassigning one later leaves its entry under the old text and lookup with the new value
	 * finds nothing.
	 */
	private static HashMap<String, byte[]> settings = new HashMap<String, byte[]>();

	/**
	 * lookup matches by string equality, so any String with the same text works as well as the
	 * constant itself.
	 */
	public static String FACTORY_RESET = "Factory Reset";

	public static String SMART_MODE_ON = "Smart Mode On";
	public static String SMART_MODE_OFF = "Smart Mode Off";

	public static String LED_ON = "Led On";
	public static String LED_OFF = "Led Off";

	public static String MOTOR_ON = "Motor On";
	public static String MOTOR_OFF = "Motor Off";

	public static String TOUCH_ON = "Touch On";
	public static String TOUCH_OFF = "Touch Off";

	public static String SOUND_ON = "Sound On";
	public static String SOUND_OFF = "Sound Off";

	public static String LCD_ON = "Lcd On";
	public static String LCD_OFF = "Lcd Off";

	public static String SENSOR_LIGHT_ON = "Light Sensor On";
	public static String SENSOR_LIGHT_OFF = "Light Sensor Off";
	public static String SENSOR_LIGHT_LOW = "Light Sensor Low";
	public static String SENSOR_LIGHT_MED = "Light Sensor Med";
	public static String SENSOR_LIGHT_HIGH = "Light Sensor High";

	public static String SENSOR_G_ON = "G Sensor On";
	public static String SENSOR_G_OFF = "G Sensor Off";
	public static String SENSOR_G_LOW = "G Sensor Low";
	public static String SENSOR_G_MED = "G Sensor Med";
	public static String SENSOR_G_HIGH = "G Sensor High";

	public static String SENSOR_P_ON = "P Sensor On";
	public static String SENSOR_P_OFF = "P Sensor Off";
	public static String SENSOR_P_LOW = "P Sensor Low";
	public static String SENSOR_P_MED = "P Sensor Med";
	public static String SENSOR_P_HIGH = "P Sensor High";
	public static String SENSOR_P_CALIBRATION = "P Sensor Calibration";

	/**
	 * The minutes in these labels are text only; nothing here parses them into numbers.
	 */
	public static String TIME_USAGE_TIME_30 = "Use 30 minutes";
	public static String TIME_USAGE_TIME_40 = "Use 40 minutes";
	public static String TIME_USAGE_TIME_50 = "Use 50 minutes";
	public static String TIME_USAGE_TIME_CLOSE = "Close Usage Time";

	public static String TIME_BREAK_TIME_10 = "Idle 10 minutes";
	public static String TIME_BREAK_TIME_15 = "Idle 15 minutes";
	public static String TIME_BREAK_TIME_20 = "Idle 20 minutes";

	public static String IR_50 = "50 mA";
	public static String IR_100 = "100 mA";
	public static String IR_200 = "200 mA";

	public static String STRETCH_RETRACT_NORMAL = "Normal Stretch Retract";
	public static String STRETCH_RETRACT_DELAY = "Delay Stretch Retract";

	public static String AUTO_CLOSE_1 = "Auto Close Before 1 Min";
	public static String AUTO_CLOSE_3 = "Auto Close Before 3 Min";
	public static String AUTO_CLOSE_5 = "Auto Close Before 5 Min";

	static {
		// Every entry holds its own one-element array. Some byte values repeat across groups (the
		// usage-time close entry and the motor-on entry share one), so the map cannot be inverted
		// to recover a name from a byte.
		settings.put(AUTO_CLOSE_1, new byte[] { (byte) 0xA0 });
		settings.put(AUTO_CLOSE_3, new byte[] { (byte) 0xA1 });
		settings.put(AUTO_CLOSE_5, new byte[] { (byte) 0xA2 });
		
		settings.put(FACTORY_RESET, new byte[] { (byte) 0xFF });

		settings.put(TIME_USAGE_TIME_30, new byte[] { (byte) 0x31 });
		settings.put(TIME_USAGE_TIME_40, new byte[] { (byte) 0x32 });
		settings.put(TIME_USAGE_TIME_50, new byte[] { (byte) 0x33 });
		settings.put(TIME_USAGE_TIME_CLOSE, new byte[] { (byte) 0x30 });

		settings.put(IR_50, new byte[] { (byte) 0x10 });
		settings.put(IR_100, new byte[] { (byte) 0x11 });
		settings.put(IR_200, new byte[] { (byte) 0x12 });

		settings.put(SMART_MODE_ON, new byte[] { (byte) 0x01 });
		settings.put(SMART_MODE_OFF, new byte[] { (byte) 0x00 });

		settings.put(LED_ON, new byte[] { (byte) 0x20 });
		settings.put(LED_OFF, new byte[] { (byte) 0x21 });

		settings.put(MOTOR_ON, new byte[] { (byte) 0x30 });
		settings.put(MOTOR_OFF, new byte[] { (byte) 0x31 });

		settings.put(STRETCH_RETRACT_NORMAL, new byte[] { (byte) 0x40 });
		settings.put(STRETCH_RETRACT_DELAY, new byte[] { (byte) 0x41 });

		settings.put(SOUND_ON, new byte[] { (byte) 0x80 });
		settings.put(SOUND_OFF, new byte[] { (byte) 0x81 });

		settings.put(LCD_ON, new byte[] { (byte) 0x90 });
		settings.put(LCD_OFF, new byte[] { (byte) 0x91 });

		// In these sensor groups only the Off, Low, Med and High names get entries, plus
		// Calibration for P; lookup on any other sensor name returns null.
		settings.put(SENSOR_LIGHT_OFF, new byte[] { (byte) 0x51 });
		settings.put(SENSOR_LIGHT_LOW, new byte[] { (byte) 0x52 });
		settings.put(SENSOR_LIGHT_MED, new byte[] { (byte) 0x53 });
		settings.put(SENSOR_LIGHT_HIGH, new byte[] { (byte) 0x54 });

		settings.put(SENSOR_G_OFF, new byte[] { (byte) 0x61 });
		settings.put(SENSOR_G_LOW, new byte[] { (byte) 0x62 });
		settings.put(SENSOR_G_MED, new byte[] { (byte) 0x63 });
		settings.put(SENSOR_G_HIGH, new byte[] { (byte) 0x64 });

		settings.put(SENSOR_P_CALIBRATION, new byte[] { (byte) 0x70 });
		settings.put(SENSOR_P_OFF, new byte[] { (byte) 0x71 });
		settings.put(SENSOR_P_LOW, new byte[] { (byte) 0x72 });
		settings.put(SENSOR_P_MED, new byte[] { (byte) 0x73 });
		settings.put(SENSOR_P_HIGH, new byte[] { (byte) 0x74 });

	}

	/**
	 * Returns the array held in the map, not a copy, so writing into it changes what every later
	 * lookup of that name gets; returns null for any name with no entry, including null, which
	 * HashMap accepts as a key.
	 */
	public static byte[] lookup(String name) {
		return settings.get(name);
	}
}
