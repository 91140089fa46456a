package com.facebook;

/** Stand-in for the Facebook SDK's Graph API request methods (see GraphRequest). */
public enum HttpMethod {
	GET, POST, DELETE
}
