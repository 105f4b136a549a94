/*
 * Holds a flat set of device-description values as strings plus one integer, with a plain getter
 * and setter for each and a clone that copies the whole set in one step. No setter checks or
 * converts its argument, so null, empty or malformed strings are stored and returned as given.
 * Callers that need a number, such as a screen size or memory amount, must parse it themselves.
 * Nothing ties the fields together, so they can be set in any order.
 */
package com.calbedex.v2.model;

/**
 * DsStats v2 设备属性类
 */
public class TerminalBean implements Cloneable {
	/**
	 * Every String field is null until its setter runs, and the getters pass that null straight
	 * back, so readers must handle unset values.
	 */
	private String androidSystemID;
	private String brand;
	private String cpuHardware;
	private String density;
	private String deviceId;
	private String idfa;
	private String imei;
	private String imsi;
	private String macAddress;
	private String memory;
	private String network;
	private String openglRender;
	private String openglVersion;
	private String ownerName;
	/**
	 * The only non-string field; as a primitive int it reads 0 until set, so an unset value cannot
	 * be told apart from an explicit 0.
	 */
	private int platID;
	/**
	 * The getter and setter names follow this spelling, so any renaming must change all three
	 * together.
	 */
	private String screenHight;
	private String screenWidth;
	private String signMd5;
	private String ssid;
	private String sysLang;
	private String systemHardware;
	private String systemSoftware;
	private String telecomOper;

	@Override
	public TerminalBean clone() {
		TerminalBean novelBean = null;
		try {
			// The class implements Cloneable, so Object.clone does not throw here and the method
			// returns the copy rather than null.
			novelBean = (TerminalBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return novelBean;
	}

	public String getAndroidSystemID() {
		return androidSystemID;
	}

	public String getBrand() {
		return brand;
	}

	public String getCpuHardware() {
		return cpuHardware;
	}

	public String getDensity() {
		return density;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getIdfa() {
		return idfa;
	}
	
	public String getImei() {
		return imei;
	}
	
	public String getImsi() {
		return imsi;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMemory() {
		return memory;
	}

	public String getNetwork() {
		return network;
	}

	public String getOpenglRender() {
		return openglRender;
	}

	public String getOpenglVersion() {
		return openglVersion;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int getPlatID() {
		return platID;
	}

	public String getScreenHight() {
		return screenHight;
	}

	public String getScreenWidth() {
		return screenWidth;
	}

	public String getSignMd5() {
		return signMd5;
	}

	public String getSsid() {
		return ssid;
	}

	public String getSysLang() {
		return sysLang;
	}

	public String getSystemHardware() {
		return systemHardware;
	}

	public String getSystemSoftware() {
		return systemSoftware;
	}

	public String getTelecomOper() {
		return telecomOper;
	}

	public void setAndroidSystemID(String androidSystemID) {
		this.androidSystemID = androidSystemID;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCpuHardware(String cpuHardware) {
		this.cpuHardware = cpuHardware;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOpenglRender(String openglRender) {
		this.openglRender = openglRender;
	}

	public void setOpenglVersion(String openglVersion) {
		this.openglVersion = openglVersion;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setPlatID(int platID) {
		this.platID = platID;
	}

	public void setScreenHight(String screenHight) {
		this.screenHight = screenHight;
	}

	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setSignMd5(String signMd5) {
		this.signMd5 = signMd5;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSysLang(String sysLang) {
		this.sysLang = sysLang;
	}

	public void setSystemHardware(String systemHardware) {
		this.systemHardware = systemHardware;
	}

	public void setSystemSoftware(String systemSoftware) {
		this.systemSoftware = systemSoftware;
	}

	public void setTelecomOper(String telecomOper) {
		this.telecomOper = telecomOper;
	}
}
