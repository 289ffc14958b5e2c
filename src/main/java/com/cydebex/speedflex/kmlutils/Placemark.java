/*
 * Holds one map point as latitude and longitude doubles plus a name and description, which the KML
 * writer reads when building each Placemark element. No setter checks its value, so unset
 * coordinates stay 0.0 and unset text stays null, which the writer replaces with placeholder text.
 */
package com.cydebex.speedflex.kmlutils;

public class Placemark {

	private double placemarkLatitude;
	private double placemarkLongitude;
	private String placemarkName;
	private String placemarkDescription;

	public double getPlacemarkLatitude() {
		return placemarkLatitude;
	}

	public void setPlacemarkLatitude(double placemarkLatitude) {
		this.placemarkLatitude = placemarkLatitude;
	}

	public double getPlacemarkLongitude() {
		return placemarkLongitude;
	}

	public void setPlacemarkLongitude(double placemarkLongitude) {
		this.placemarkLongitude = placemarkLongitude;
	}

	public String getPlacemarkName() {
		return placemarkName;
	}

	public void setPlacemarkName(String placemarkName) {
		this.placemarkName = placemarkName;
	}

	public String getPlacemarkDescription() {
		return placemarkDescription;
	}

	public void setPlacemarkDescription(String placemarkDescription) {
		this.placemarkDescription = placemarkDescription;
	}

}
