/*
 * Builds up to three report files (CSV, KML, PDF) from the test results in a "reports" folder
 * under the app cache, off the UI thread, then passes a map from file name to content URI to the
 * listener on the UI thread. The selection map chooses which files are made, and a null map makes
 * all three. The CSV and PDF writers use only checked results, while the KML writer uses every
 * result. cancelTask sets a flag that each writer checks once per result and that also suppresses
 * the listener call.
 */
package com.cydebex.speedflex.async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.cydebex.speedflex.R;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.kmlutils.KMLGenerater;
import com.cydebex.speedflex.kmlutils.Placemark;
import com.cydebex.speedflex.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Creates the selected report files in the cache directory and passes their URIs to the listener.
 *
 */
public class SendMailClass extends AsyncTask<Void, Void, HashMap<String,Uri>> {

	private ArrayList<TestResult> results ;
	private FileCreateListener listener;
	private Context context;
	/**
	 * Keys are localized label strings from resources; a non-null map must contain each of the
	 * three labels looked up below.
	 */
	private HashMap<String,Boolean> itemSelectionStatusMap;
	
	/**
	 * Checked between results by every writer and again in onPostExecute.
	 */
	private boolean cancel = false;

	public SendMailClass(ArrayList<TestResult> results, FileCreateListener listener, Context context, HashMap<String,Boolean> itemSelectionStatusMap) {
		this.results = results;
		this.listener = listener;
		this.context = context ;
		this.itemSelectionStatusMap = itemSelectionStatusMap;
	}

	@Override
	protected HashMap<String,Uri> doInBackground(Void... params) {
		HashMap<String,Uri> uriMap = new HashMap<String, Uri>();
		try{
			// Empty input gives null rather than an empty map, and that null is what the listener
			// then receives.
			if(results == null || results.size() == 0) {
				return null;
			}
			
			// Every writer builds its path inside this folder, so it has to exist before any of
			// them runs.
			File dir = new File(context.getCacheDir(), "reports");
			if(!dir.exists()) {
				dir.mkdir();
			}
			// Each key is the file name that the matching writer creates.
			if(itemSelectionStatusMap == null || itemSelectionStatusMap.get(context.getString(R.string.csv))) {
				uriMap.put("report.csv", createCSVFile());
			}
			if(itemSelectionStatusMap == null || itemSelectionStatusMap.get(context.getString(R.string.pdf))) {
				uriMap.put("KML_Google.kml", createKMLFile());
			}
			if(itemSelectionStatusMap == null || itemSelectionStatusMap.get(context.getString(R.string.lorem_impsum))) {
				uriMap.put("pdfreport.pdf", createPdfFile());
			}

		} catch(IOException exception) {
			exception.printStackTrace();

		} catch(DocumentException exception) {
			exception.printStackTrace();
		}
		return uriMap;
	}
	
	/**
	 * Writers stop at the next result boundary but still close and return their files. Writers not
	 * yet started break on their first result.
	 */
	public void cancelTask() {
		cancel = true;
	}

	@Override
	protected void onPostExecute(HashMap<String, Uri> uriMap) {
		// uriMap may be null here when there were no results.
		if(listener!=null && !cancel) {
			listener.onFileCreated(uriMap);
		}
	}

	/**
	 * One placemark per result, checked or not. The description lines are joined with HTML breaks,
	 * and KMLGenerater writes the list to the file.
	 */
	private Uri createKMLFile() throws IOException {
		ArrayList<Placemark> placemarkList = new ArrayList<Placemark>();
		Placemark placemark = null;
		TestResult result = null;
		int length = results.size();
		for(int index=0; index<length; index++) {
			if(cancel) {
				break;
			}
			placemark = new Placemark();
			result = results.get(index);
			placemark.setPlacemarkLatitude(result.getLatitude());
			placemark.setPlacemarkLongitude(result.getLongitude());
			placemark.setPlacemarkName(result.getName());
			String setDate= result.getDate();
			// Turns the stored date into a slashed form: "abcdefgh" becomes "ab/cdefgh" and then
			// "ab/cd/efgh". The date needs at least four characters for the second insert.
			StringBuffer date = new StringBuffer(setDate);
			date.insert(2,"/");
			date.insert(5,"/");
			String desc = result.getSrc_ip() + " -> " + result.getDest_ip() + "<br/>";
			desc += date.toString() + "<br/>";
			desc += result.getTime() + "<br/>";
			desc += result.getReadingsSignalStrength() + "Mbps" +", " + result.getSpeed_pktloss() + "%";
			placemark.setPlacemarkDescription(desc);
			placemarkList.add(placemark);
		}
		File pdfFile = new File(context.getCacheDir(), "reports" + File.separator + "KML_Google.kml");
		new KMLGenerater(placemarkList).createKMLFile(pdfFile);
		// The authority must match a FileProvider declared for the app whose paths cover the
		// reports folder; otherwise getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, "com.cydebex.speedflex.database.SwipeCachedFileProvider", pdfFile);
	}

	/**
	 * For each checked result it writes one summary row, then rows parsed from that result's data
	 * file, then a blank line.
	 */
	private Uri createCSVFile()throws IOException {

		// Any report left from an earlier run is replaced.
		File csvFile = new File(context.getCacheDir(), "reports" + File.separator + "report.csv");
		if(csvFile.exists()) {
			csvFile.delete();
		}
		csvFile.createNewFile();
		FileWriter fw = new FileWriter(csvFile);
		int length = results.size();
		for(int index=0; index<length; index++) {
			if(cancel) {
				break;
			}
			if(results.get(index).isChecked()) {
				TestResult result = results.get(index);
				// A missing data file leaves only the summary row for that result.
				File csv = new File(result.getFilepath());
				String stringdata ="";
				if(csv.exists()){
					BufferedReader br = new BufferedReader(new FileReader(csv));
					// skip the header line
					br.readLine();
					String line ="";
					// reading stops at the end of the file or at the first empty line
					while((line = br.readLine()) != null && line.length()>0) {
						String tempLine = line.trim();
						char[] container = tempLine.toCharArray();
						java.util.List<String> items = new java.util.ArrayList<String>();
						// The row key is the text before the first colon.
						String new_key = tempLine.substring(0,tempLine.indexOf(":"));
						items.add(new_key);
						// Holds one token. Tokens are collected character by character into this
						// buffer.
						char[] words = new char[20];
						int charctr=0;
						// Moves just past the first '>'.
						for(charctr = 0;charctr<container.length;charctr++) {
							if(container[charctr] == '>') {
								charctr++;
								break;
							}
						}
						// Then skips the first word after '>' up to and past the next space.
						for(;charctr<container.length;charctr++) {
							if(container[charctr] == ' ') {
								charctr++;
								break;
							}
						}
						// Splits the rest on spaces and drops '|'. For example, "a: p>q 5 6|"
						// skips "q" and yields tokens "5" and "6", so the row is "a, 5, 6".
						while(charctr<container.length) {
							for(;charctr<container.length;charctr++) {
								if(container[charctr] != ' ') {
									break;
								}
							}
							int charctr_words =0;
							for(;charctr<container.length;charctr++) {
								if(container[charctr] != ' ') {
									if(container[charctr] == '|') {
										continue;
									}
									words[charctr_words++] = container[charctr];
								}else {
									break;
								}
							}
							// Tokens that are blank after trimming are not added.
							if(!String.valueOf(words,0,charctr_words).trim().equalsIgnoreCase("")) {
								items.add(String.copyValueOf(words, 0, charctr_words));
							}
						}
						if(items.size() != 0) {
							// Joins the items with ", " and ends the row with a newline.
							for(int i=0;i<items.size()-1;i++) {
								stringdata += items.get(i) + ", ";
							}
							stringdata += items.get(items.size() -1) +"\n";
						}
					}
					br.close();
				}
				String setDate= result.getDate();
				StringBuffer date = new StringBuffer(setDate);
				date.insert(2,"/");
				date.insert(5,"/");

				String resultdata = result.getName()+", "+result.getSrc_ip()+", "+result.getDest_ip()+", ";
				resultdata +=date.toString()+", "+result.getTime()+", "+result.getFrequency()+"MHz"+", "+result.getFunction()+", "+result.getLatitude()+", "+result.getLongitude()+", "+result.getLink()+", "+result.getProtocol()+", ";
				resultdata += result.getReadingsRSSI() + ", " + result.getReadingsSignalStrength() + "Mbps" +", " + result.getSdkspeed() + "Mbps" +", " + result.getSpeed_pktloss() + "%";
				
				// The summary row comes before the parsed rows, and the extra newline separates
				// one result from the next.
				String finaldata =resultdata+"\n"+stringdata;
				fw.write(finaldata);
				fw.write("\n");  
			}
		}
		fw.close();
		
		return FileProvider.getUriForFile(context, "com.cydebex.speedflex.database.SwipeCachedFileProvider", csvFile);
	}

	
	
	/**
	 * Makes an A4 document with 40pt margins. Checked results whose function is not "iperf"
	 * (ignoring case) each get five centred header lines, then their data file line by line.
	 */
	private Uri createPdfFile() throws DocumentException, IOException {
		TestResult result = null;
		Document doc = new Document(PageSize.A4, 40f, 40f, 40f, 40f);
		File pdfFile = new File(context.getCacheDir(), "reports" + File.separator + "pdfreport.pdf");
		if(pdfFile.exists()) {
			pdfFile.delete();
		}
		pdfFile.createNewFile();
		// The writer must be attached before open, or nothing reaches the file.
		PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
		doc.open();
		int resultCount = results.size();
		for (int index = 0; index < resultCount; index++) {
			if (cancel) {
				break;
			}
			result = results.get(index);
			if (result.isChecked()) {
				if (!result.getFunction().equalsIgnoreCase("iperf")) {

					addTextCenter("Title: " + result.getName(), doc,
							Constants.TITLE_FONT, 1);
					String tempDate = result.getDate();
					StringBuffer date = new StringBuffer(tempDate);
					date.insert(2, "/");
					date.insert(5, "/");
					addTextCenter("Date and Time: " + date.toString() + " "
							+ result.getTime(), doc, Constants.TITLE_FONT, 1);

					addTextCenter("Speed: "
							+ result.getReadingsSignalStrength()
							+ " Mbps / pkt-loss: "
							+ result.getSpeed_pktloss()
							+ "%", doc,
							Constants.TITLE_FONT, 1);

					String protocol = "";
					// Only "downlink" (ignoring case) prints DOWN; any other link value prints UP.
					if (result.getLink().equalsIgnoreCase("downlink")) {
						protocol = "DOWN";
					} else {
						protocol = "UP";
					}
					addTextCenter(
							"Link & Protocol Type: "
									+ protocol
									+ " "
									+ result.getProtocol().toUpperCase(
											Locale.getDefault()), doc,
									Constants.TITLE_FONT, 1);
					addTextCenter("Latitude: " + result.getLatitude()
							+ " , Longitude: " + result.getLongitude(), doc,
							Constants.TITLE_FONT, 1);
					doc.add(Chunk.NEWLINE);
					doc.add(Chunk.NEWLINE);

					File dataFile = null;
					BufferedReader reader = null;
					dataFile = new File(result.getFilepath());
					if (dataFile.exists()) {
						reader = new BufferedReader(new FileReader(dataFile));
						String line;
						// Each raw line becomes its own left-aligned paragraph, followed by one
						// blank line.
						while ((line = reader.readLine()) != null) {
							addText(line, doc,
									Constants.TABLE_FONT_CONTENTS, 1);
						}

						// The page break happens only when a data file was printed, so a result
						// without one shares a page with the next.
						doc.add(Chunk.NEXTPAGE);
						reader.close();
					}
				}
			}
		}

		// Closing finishes the PDF; without it the file is incomplete.
		doc.close();
		return FileProvider.getUriForFile(context, "com.cydebex.speedflex.database.SwipeCachedFileProvider", pdfFile);

	}

	private void addText(String s, Document doc, Font font, int nofemptyline)
			throws DocumentException {
		Paragraph p = new Paragraph(s, font);
		addEmptyLine(p, nofemptyline);
		doc.add(p);
	}

	/**
	 * Nests blank paragraphs inside the given one, so the gaps follow its text in the document.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Same as addText, but the paragraph is centred.
	 */
	private void addTextCenter(String title, Document doc, Font font,
			int nofemptyline) throws DocumentException {
		Paragraph p = new Paragraph(title, font);
		p.setAlignment(Element.ALIGN_CENTER);
		addEmptyLine(p, nofemptyline);
		doc.add(p);
	}
}
