/*
 * Enumerates the HTTP verbs that request classes return from getRequestMethod.
 */
package com.cydebex.scg.network.request;

public enum HttpRequestType {
	POST, GET, DELETE, PUT, TRACE, CONNECT
}
