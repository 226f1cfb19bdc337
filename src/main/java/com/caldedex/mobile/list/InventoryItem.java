/*
 * Holds one inventory vehicle's id, make, model, version, VIN, photo count and optional preview
 * drawable, read by InventoryAdapter.
 */
package com.caldedex.mobile.list;

import android.graphics.drawable.Drawable;

public class InventoryItem {

	private String id;
	private int photos;
	private String make;
	private String vehicle;
	private String version;
	private String VIN;
	private Drawable drawable;
	
	/**
	 * photos comes after VIN in the argument order; there are no setters, so all values are fixed
	 * at construction.
	 */
	public InventoryItem(String id, String make, String vehicle, String version, String VIN,  int photos, Drawable drawable) {
		super();
		this.id = id;
		this.make = make;
		this.vehicle = vehicle;
		this.version = version;
		this.VIN = VIN;
		this.photos = photos;
		this.drawable = drawable;
	}

	public String getId() {
		return id;
	}
	
	public String getMake() {
		return make;
	}
	
	public String getVehicle() {
		return vehicle;
	}
	
	public String getVersion() {
		return version;
	}

	public String getVIN() {
		return VIN;
	}

	public int getPhotos() {
		return photos;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

}
