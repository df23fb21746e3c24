package RalneVan.ClientHttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a multipart/form-data POST request
 */
public class ClientHttpRequest {

	/**
	 * Posts the parameters to the URL as multipart/form-data
	 * 
	 * @param url - targeted URL
	 * @param nameValuePairs - name, value, name, value, ...
	 * @return the server's answer
	 */
	public static InputStream post(URL url, Object[] nameValuePairs) throws Exception {
		String boundary = "---------------------------" + Long.toString(System.currentTimeMillis(), 36);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.addRequestProperty("User-Agent", "Mozilla/4.76");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		StringBuilder body = new StringBuilder();
		for (int x = 0; x + 1 < nameValuePairs.length; x += 2) {
			body.append("--" + boundary + "\r\n");
			body.append("Content-Disposition: form-data; name=\"" + nameValuePairs[x] + "\"\r\n\r\n");
			body.append(nameValuePairs[x + 1] + "\r\n");
		}
		body.append("--" + boundary + "--\r\n");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("ISO-8859-1"));
		out.close();
		return conn.getInputStream();
	}
}
