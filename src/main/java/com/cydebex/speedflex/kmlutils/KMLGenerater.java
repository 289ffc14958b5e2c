/*
 * Writes the held list of Placemark objects to a file as a KML document: an XML declaration, a kml
 * root with one Document, and one Placemark per entry carrying a name, a description and a Point.
 * The list is taken at construction and only read when createKMLFile runs.
 */
package com.cydebex.speedflex.kmlutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class KMLGenerater {

	private ArrayList<Placemark> list;

	public KMLGenerater(ArrayList<Placemark> l) {
		list = l;
	}

	public void createKMLFile(File file) throws IOException {

		Placemark temp;

		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileWriter fstream = new FileWriter(file);
		// The finally block closes the writer even when a write throws, releasing the file handle.
		try {

		fstream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		fstream.write("\n");
		fstream.write("<kml xmlns=\"http://earth.google.com/kml/2.2\">");
		fstream.write("\n");
		fstream.write("<Document>");
		fstream.write("\n");

		// A null list still yields a valid, empty Document.
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				temp = list.get(i);
				fstream.write("<Placemark>");
				fstream.write("\n");
				fstream.write("<name>");
				// A null or empty name is replaced by the fixed text "No Name"; a description gets
				// "No Description" the same way.
				if (temp.getPlacemarkName() != null
						&& !temp.getPlacemarkName().equalsIgnoreCase("")) {
					fstream.write(escapeXml(temp.getPlacemarkName()));
				} else {
					fstream.write("No Name");
				}
				fstream.write("</name>");
				fstream.write("\n");
				fstream.write("<description>");
				if (temp.getPlacemarkDescription() != null
						&& !temp.getPlacemarkDescription().equalsIgnoreCase("")) {
					fstream.write(temp.getPlacemarkDescription());
				} else {
					fstream.write("No Description");
				}
				fstream.write("</description>");
				fstream.write("\n");
				fstream.write("<Point>");
				fstream.write("\n");
				fstream.write("<coordinates>");
				// KML orders coordinates as longitude, latitude, altitude, so latitude 12.5 and
				// longitude 77.6 give "77.6,12.5,0".
				fstream.write(temp.getPlacemarkLongitude() + ",");
				fstream.write(temp.getPlacemarkLatitude() + "" + ",0");
				fstream.write("</coordinates>");
				fstream.write("\n");
				fstream.write("</Point>");
				fstream.write("\n");
				fstream.write("</Placemark>");
			}
		fstream.write("</Document>");
		fstream.write("</kml>");
		} finally {
			fstream.close();
		}
	}

	/**
	 * Ampersands are replaced first so the entities added by the later replacements are not
	 * escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
