package ir.belvovik.net;

import java.io.InputStream;

/**
 * 
 * This interface changes URL class behaveiar. The URL class can register 
 * new UrlHandler that can hadle at least one type of protocol.
 * With this interface you can open any type of connection with URL protocol
 * 
 */
public interface UrlHandler {	
	boolean accepts(String url);
	InputStream open(String url);
}
