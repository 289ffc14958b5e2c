package com.cydebex.scg.network.response;

/**
 * Outcome of a request. There are only two states, with no partial or pending value.
 */
public enum ResponseStatus {
	/** The request is processed successfully */
	SUCCESS,

	/** The request fails to process successfully */
	FAILURE,

}
