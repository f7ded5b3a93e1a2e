/*
 * Holds the pen's device settings in one lazily created shared instance, starting from defaults in
 * init() and overwritten by parseSettings from a hex string. parseSettings reads eight bytes from
 * the first sixteen hex characters, masks a bit field out of each, prints them, then stores on/off
 * flags as booleans and range fields shifted down by one. Plain getters and setters expose each
 * field.
 */
package com.miravan.smartpen.settings;

public class Settings {

	public static final String TAG = "Settings";
	private String settigns;

	public static String SETTNG_REGEX = "0[0-1].*?0[1-4]0[1-4]0{16}";
	/** 距离区间 */
	private int distance;
	/** 角度区间 */
	private int angle;
	/** 界面使用时长 */
	private int usageTime;
	/** IR 电流 */
	private int ir;
	private boolean isLightOn;

	private boolean isLedOn;
	private boolean isDelay;
	private boolean isSmart;
	private boolean isSoundOn;
	

	public static Settings mSettings;

	/**
	 * Builds the instance on first call; later calls return the same object, so any parseSettings
	 * or setter change is seen by every caller.
	 */
	public static Settings getInstance() {
		if (mSettings == null) {
			mSettings = new Settings();
		}
		return mSettings;
	}

	private Settings() {
		init();
	}

	/**
	 * Ranges start at 1, which parseSettings would also produce from a raw field value of 2; every
	 * switch starts on.
	 */
	public void init() {
		distance = 1;
		angle = 1;
		usageTime = 1;
		ir = 0;
		isLightOn = true;
		isLedOn = true;
		isDelay = true;
		isSmart = true;
		isSoundOn = true;
	}

	/**
	 * The argument must hold at least sixteen hex characters, or substring or parseInt throws
	 * before any field changes.
	 */
	public void parseSettings(String mSettings) {
		this.settigns = mSettings;

		// 每两个十六进制字符为一个字节
		int buf0 = Integer.parseInt(settigns.substring(0, 2), 16);
		int buf1 = Integer.parseInt(settigns.substring(2, 4), 16);
		int buf2 = Integer.parseInt(settigns.substring(4, 6), 16);
		int buf3 = Integer.parseInt(settigns.substring(6, 8), 16);
		int buf4 = Integer.parseInt(settigns.substring(8, 10), 16);
		int buf5 = Integer.parseInt(settigns.substring(10, 12), 16);
		int buf6 = Integer.parseInt(settigns.substring(12, 14), 16);
		int buf7 = Integer.parseInt(settigns.substring(14, 16), 16);

		int capacity = buf0 & (0x01);
		int led_flag = buf1 & (0x01);
		// Bits 2 to 4 of the second byte; for 0x0D, (0x0D & 0x1C) >> 2 gives 3 while led_flag is
		// 1.
		int use_time_length = (buf1 & (0x1C)) >> 2;

		int Sound_Flag = buf2 & (0x01);
		int motor_status_flag = buf3 & (0x01);
		int ir_current_flag = buf4 & (0x03);
		int angle_flag = buf5 & (0x07);

		int ir_flag = buf6 & (0x07);
		int light_flag = buf7 & (0x01);



		System.out.println("\n 模式 :" + capacity + "\n Led:" + led_flag
				+ "\n 使用时长:" + use_time_length + "\n 音量开关:" + Sound_Flag
				+ "\n 延时:" + motor_status_flag + "\n IR电流:" + ir_current_flag
				+ "\n 角度:" + angle_flag + "\n 距离:" + ir_flag + "\n 光线:"
				+ light_flag);
		
		isSmart = capacity == 1;
		isLedOn = led_flag == 1;
		isLightOn = light_flag == 1;
		isSoundOn = Sound_Flag == 1;
		isDelay = motor_status_flag == 1;
		
		// Raw range fields are one-based here, so 3 becomes 2, and a raw 0 gives -1.
		distance = ir_flag - 1;
		angle = angle_flag - 1;
		usageTime = use_time_length - 1;
		// The IR current is stored as read, without the one-step shift the other ranges get.
		ir = ir_current_flag;
	}

	public int getIr() {
		return ir;
	}

	public void setIr(int ir) {
		this.ir = ir;
	}

	/** 光线 */
	public boolean isLightOn() {
		return isLightOn;
	}

	public void setLightOn(boolean isLightOn) {
		this.isLightOn = isLightOn;
	}

	/** 距离区间 */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** 角度区间 */	
	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	/** 界面使用时长 */
	public int getUsageTime() {
		return usageTime;
	}

	public void setUsageTime(int usageTime) {
		this.usageTime = usageTime;
	}

	public boolean isLedOn() {
		return isLedOn;
	}

	public void setLedOn(boolean isLedOn) {
		this.isLedOn = isLedOn;
	}

	public boolean isDelay() {
		return isDelay;
	}

	public void setDelay(boolean isDelay) {
		this.isDelay = isDelay;
	}

	public boolean isSoundOn() {
		return isSoundOn;
	}

	public void setSoundOn(boolean isSoundOn) {
		this.isSoundOn = isSoundOn;
	}

	public boolean isSmart() {
		return isSmart;
	}

	public void setSmart(boolean isSmart) {
		this.isSmart = isSmart;
	}
}
