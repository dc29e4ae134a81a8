/*
 * Holds the base address that every web-service request path is appended to.
 */
package com.belvirix;

public class Url_info {

	public static String main_url="https://www.reader-service.example/reader_webservice/";
}
