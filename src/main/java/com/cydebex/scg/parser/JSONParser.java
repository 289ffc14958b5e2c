/*
 * Contract for turning one JSON response object into a result of type T.
 */
package com.cydebex.scg.parser;

import org.json.JSONObject;

public interface JSONParser<T> {
	public T parse(JSONObject object);
}
