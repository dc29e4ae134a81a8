package com.belvirix;

public class Url_info {

	public static String main_url="http://www.reader-service.example/reader_webservice/";
}
