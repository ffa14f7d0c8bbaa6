/*
 * Sends multipart/form-data POST requests in which each BasicNameValuePair becomes a text part
 * with its value Base64-encoded by Http.Base64, and each FilePair becomes a file part read from
 * the local path held in its value. connectForMultipart sets up the connection and sends the
 * cookie stored in Http, writes the parts in argument order, then writes the closing boundary. It
 * then checks the status and hands the connection to Http.getHttpRes, which may replace that
 * shared cookie.
 */
package com.df.global;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.message.BasicNameValuePair;

public class FilePair extends BasicNameValuePair {
	private static String delimiter="--";
	/**
	 * Computed once from the clock when the class loads, so every request in the process uses the
	 * same boundary string.
	 */
	private static String boundary="SwA***"+Long.toString(System.currentTimeMillis())+"***SwA";
	public FilePair(String name, String value) {
		super(name, value);
	}
	/**
	 * Returns the decoded response body; any status other than 200 throws MsgException.
	 */
	public static String connectForMultipart(String urlString,BasicNameValuePair... paras)throws Exception {
		HttpURLConnection con=(HttpURLConnection)new URL(urlString).openConnection();
		con.setConnectTimeout(Http.connectTimeout); 
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);
		con.setRequestProperty("Accept-Encoding", "gzip");
		if(Http.cookie!=null && Http.cookie.length()>0) con.setRequestProperty("Cookie", Http.cookie);
		con.connect();
		OutputStream os=con.getOutputStream();
		for(BasicNameValuePair p:paras) {
			if(p instanceof FilePair) {
				addFilePart(os, p.getName(), p.getValue());
			}else{
				writeParamData(os, p.getName(), Http.Base64(p.getValue()));
			}
		}
		// The "--boundary--" line ends the body; the response code is read only after it is
		// written.
		os.write((delimiter + boundary + delimiter + "\r\n").getBytes());
		int serverResponseCode = con.getResponseCode();
		if(serverResponseCode!=HttpURLConnection.HTTP_OK) {
			throw new MsgException("网络异常:"+serverResponseCode);
		}
		return Http.getHttpRes(con);
	}
	/**
	 * Each text part is a boundary line, headers, a blank line, then the value and CRLF.
	 */
	private static void writeParamData(OutputStream os, String paramName, String value)throws Exception{
		os.write((delimiter + boundary + "\r\n").getBytes());
		os.write("Content-Type: text/plain\r\n".getBytes());
		os.write(("Content-Disposition: form-data; name=\"" + paramName+ "\"" + "\r\n").getBytes());
		os.write(("\r\n" + value + "\r\n").getBytes());
	}
    public static void addFilePart(OutputStream os, String paramName, String fileUrl) throws Exception {
		try {
	        // A FilePair with a null or empty path adds no part at all.
	        if(fileUrl==null || fileUrl.length()==0) return;
	        String fileName = fileUrl;
	        // The part's filename is the text after the last "/", e.g. "/sdcard/a/b.jpg" gives
	        // "b.jpg"; a path with no slash is used whole.
	        int pos = fileUrl.lastIndexOf("/");
	        if (pos >= 0) {
	        	fileName = fileUrl.substring(pos + 1);
	        }
	        
	        os.write((delimiter + boundary + "\r\n").getBytes());
	        os.write(("Content-Disposition: form-data; name=\"" + paramName+ "\"; filename=\"" + fileName+ "\"" + "\r\n").getBytes());
	        os.write("Content-Type: application/octet-stream\r\n".getBytes());
	        os.write("Content-Transfer-Encoding: binary\r\n".getBytes());
	        os.write("\r\n".getBytes());
	        //复制文件流
	      	int maxBufferSize = 4096; 
			int bytesRead;
			byte[] buffer=new byte[maxBufferSize];
			FileInputStream fileInputStream=null;
			try{
				fileInputStream=new FileInputStream(new File(fileUrl));
			}catch(Exception e){
				throw new MsgException("文件打开失败!",e);
			}			
			try{
				// Copies in 4096-byte chunks until read returns 0 or -1; the stream is closed even
				// if a write fails.
				while((bytesRead=fileInputStream.read(buffer,0,maxBufferSize))>0) {
					os.write(buffer, 0, bytesRead);
				}
			}finally{
				fileInputStream.close();
			}
	        // The CRLF separates the file bytes from the next boundary line.
	        os.write("\r\n".getBytes());
		}catch(Throwable e){
			throw e;
		}
    }
}
