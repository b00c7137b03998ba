/*
 * Plain holder of a bound device's fields with getters and setters; nothing is checked or derived
 * here.
 */
package com.ralvitra.sdk.domain;

/** A bound device from the device list. */
public class Device {
	private String id;
	private String name;
	/**
	 * The demo's is16ASocketType compares this against its comma-separated model list.
	 */
	private String type;
	private String symbol;
	private String firm;
	/**
	 * Also read by is16ASocketType, which compares it with the 16A product value.
	 */
	private String product;
	private String model;
	/**
	 * online and lanOnline are set independently, so either can be true without the other.
	 */
	private boolean online;
	private boolean lanOnline;
	private String resourceVersion;
	private int orderNo;
	/**
	 * Kept as text exactly as given; it is not parsed here.
	 */
	private String bindTime;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getFirm() {
		return firm;
	}

	public void setFirm(String firm) {
		this.firm = firm;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isLanOnline() {
		return lanOnline;
	}

	public void setLanOnline(boolean lanOnline) {
		this.lanOnline = lanOnline;
	}

	public String getResourceVersion() {
		return resourceVersion;
	}

	public void setResourceVersion(String resourceVersion) {
		this.resourceVersion = resourceVersion;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
