/*
 * Public mutable fields grouping one request's arguments; MethodName holds seven distinct integer
 * codes, 1 to 7.
 */
package com.cydebex.speedflex.async;

public class QueryParam {
	public int queryID ;
	public int recentCount ;
	public int columnId ;
	public String title;
	public String imagePath;
	public String imageColorCode;

	public interface MethodName {
		int ALL_ENTRIES = 1;
		int RECENT_RESULTS = 2;
		int ENTRY = 3;
		int DELETE_ENTRY = 4;
		int UPDATE_TITLE = 5;
		int UPDATE_PROFILE_IMAGE = 6;
		int DELETE_ALL = 7;
	}
}
