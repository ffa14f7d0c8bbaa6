/*
 * HTTP helpers built on HttpURLConnection: cached and resumable file downloads, a single-file
 * multipart upload, and form-style POSTs whose values are Base64-encoded. The static cookie holds
 * the part before the first ";" of the last Set-Cookie header seen by getHttpRes. get and
 * FilePair.connectForMultipart send it back, so successive calls share one session. Downloads and
 * uploads report bytes through Prog, and a false return cancels with a MsgException. Response
 * bodies are read as UTF-8 and are gunzipped first when Content-Encoding is gzip.
 */
package com.df.global;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;

public class Http {
	/**
	 * Connect timeout in milliseconds, used by every connection here and in FilePair.
	 */
	final static int connectTimeout=8000;
	/**
	 * Receives bytes done so far and the expected total; returning false cancels the transfer.
	 */
	public interface Prog{
		boolean run(long now,long all);
	}
	public static String downWithCache(String urlStr)throws Exception{//下载文件, 使用file_cache为缓存文件夹, 并转为file路径
    	return downWithCache(urlStr,"file_cache",null);
    }
    public static String downWithCache(String urlStr,Prog prog)throws Exception{
    	return downWithCache(urlStr,"file_cache",prog);
    }
    /**
     * If the cache file already exists it is returned without any network access; otherwise the
     * folder is created and the download goes through a ".temp" file, so only a finished download
     * has the final name.
     */
    public static String downWithCache(String urlStr,String cacheMenu,Prog prog)throws Exception{
    	String file = getFileCacheMenu(urlStr,cacheMenu);
    	if (!(new File(file)).exists()) {
    		(new File(Sys.getDataDir() + cacheMenu + "/")).mkdirs();
    		downloadFile(urlStr, file, prog, true);
    	}
    	return file;
    }
    /**
     * Name is the URL's hashCode followed by its last 8 characters with "/" removed, e.g.
     * ".../a/img.png" ends in "/img.png" and gives "<hash>img.png"; URLs shorter than 8 characters
     * are used whole.
     */
    public static String getFileCacheMenu(String urlStr,String cacheMenu) {
    	int hashCode = urlStr.hashCode();
    	int len = urlStr.length() - 8;
		if (len < 0) len = 0;
    	return Sys.getDataDir() + cacheMenu + "/" + hashCode + urlStr.substring(len).replaceAll("/", "");
    }
    public static void downloadFile(String urlStr, String menu, Prog prog, boolean temp)throws Exception {//temp为true时先下载到.temp文件, 完成后再改名
		String menu2 = menu;
		if (temp) menu2=menu2 + ".temp";
		// Length of a partial file left by an earlier attempt, or 0 if there is none; it decides
		// whether to ask for a resume.
		long loaded=new File(menu2).length();
		long fileLength=0;
		RandomAccessFile fileOutput=null;
		HttpURLConnection urlCon = (HttpURLConnection)new URL(urlStr).openConnection();
		urlCon.setConnectTimeout(connectTimeout); 
		urlCon.setRequestProperty("Accept-Encoding", "");
		urlCon.setRequestProperty("User-Agent", "");
		// E.g. 255 bytes already on disk gives "bytes=255-".
		if(loaded>0) urlCon.setRequestProperty("Range", "bytes=" + loaded + "-");//Range: bytes=255-
		fileLength = urlCon.getContentLength();
		String s = urlCon.getContentType();
		int code = urlCon.getResponseCode();
		// Any content type containing "html" is rejected; when resuming with status 200 or 416,
		// the partial file is deleted first so the next call starts from zero.
		if (s != null && s.indexOf("html") >= 0) {
			if(loaded>0 && (code==HttpURLConnection.HTTP_OK || code==416)){
				(new File(menu2)).delete();
				throw new MsgException("文件已存在,或被修改!","code:"+code);
			}
			throw new MsgException("错误文件格式:"+s,"code:"+code);
		}
		InputStream inputStream = urlCon.getInputStream();
		try{
			// "rws" makes each write reach the device, content and metadata, before returning.
			fileOutput=new RandomAccessFile(menu2,"rws");
		}catch(Exception e){
			throw new MsgException("文件打开失败!",e,menu2);
		}
		byte[] tempByte = new byte[4096];
		int f;
		try {
			if(loaded>0){
				// On 206 the server sends only the rest, so the total becomes content length plus
				// bytes on disk (745 + 255 = 1000) and writing starts at offset 255; any other
				// status means the full body, so progress restarts from 0.
				if(urlCon.getResponseCode()==HttpURLConnection.HTTP_PARTIAL){
					fileLength=fileLength+loaded;
					fileOutput.seek(loaded);//先以旧文件继续下载
				}else{
					loaded=0;
				}
			}
			while((f=inputStream.read(tempByte))!=-1){
				fileOutput.write(tempByte, 0, f);
				// Progress is counted only when a callback is given.
				if(prog!=null){
					loaded=loaded+f;
					if(!prog.run(loaded,fileLength)){
						fileOutput.close();
						throw new MsgException("取消下载!");
					}
				}
			}
		}finally{
			if(fileOutput!=null){
				try{fileOutput.close();}catch(Exception e){}
			}
		}
		// Renaming to the final name is what makes downWithCache treat the file as cached.
		if(temp) {
			try{
				(new File(menu2)).renameTo(new File(menu));
			}catch(Exception e){
				throw new MsgException("文件重命名失败!",e,menu);
			}
		}
	}
	/**
	 * Uploads one file as the part "httpfile" and reports progress against the file's size on
	 * disk.
	 */
	public static String postFile(String urlServer, String pathToOurFile, Prog run) throws Exception {
		int maxBufferSize = 4 * 1024;
		if (pathToOurFile == null || pathToOurFile.length() < 1) {
			throw new MsgException("文件名不能为空");
		}
		// lastIndexOf gives -1 when there is no slash, so adding 1 keeps the whole path as the
		// filename.
		int pos = pathToOurFile.lastIndexOf("/") + 1;
		String fileName = pathToOurFile.substring(pos);
		String BOUNDARY = "*****";
		long fileSize = (new File(pathToOurFile)).length();
		String first= "\r\n--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"httpfile\"; filename=\"" + fileName+"\"\r\n\r\n";
    	String last = "\r\n--" + BOUNDARY + "--\r\n";	      	
		HttpURLConnection connection=(HttpURLConnection)new URL(urlServer).openConnection();
		connection.setConnectTimeout(connectTimeout); 
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
      	FileInputStream fileInputStream = null;
      	try {
      		fileInputStream = new FileInputStream(new File(pathToOurFile));
      	}catch (Exception e) {
			throw new MsgException("文件打开失败!",e);
		}
      	OutputStream outputStream = connection.getOutputStream();
      	try {
	      	outputStream.write(first.getBytes());
	      	int bytesRead;
	      	long completeSize=0;
	      	byte[] dataBuffer=new byte[maxBufferSize];
	      	while((bytesRead=fileInputStream.read(dataBuffer,0,maxBufferSize))>0){
	      		outputStream.write(dataBuffer,0,bytesRead);
	      		if(run!=null){
	      			completeSize += bytesRead;
	      			if(!run.run(completeSize,fileSize)){
	      				fileInputStream.close();
	      				throw new MsgException("取消上传");
	      			}
	      		}
	      	}
	      	outputStream.write(last.getBytes());
			// Reading the status waits for the server after the closing boundary has been written.
			int serverResponseCode = connection.getResponseCode();
			if(serverResponseCode!=HttpURLConnection.HTTP_OK) {
				throw new MsgException("网络异常:"+serverResponseCode);
			}
			return getHttpRes(connection);
	      }finally{
	      	// Closes the file on every path, including cancel and error.
	      	try{fileInputStream.close();}catch (Exception e) {}
	      }
	}
	/**
	 * Builds "name=value&..." with each value Base64-encoded and then URL-encoded, names left as
	 * they are; e.g. ("a","hi") gives "a=aGk%3D".
	 */
	public static String getPost(String url,BasicNameValuePair... paras)throws Exception{
		StringBuffer buff=new StringBuffer();
		for(BasicNameValuePair p:paras) {
			buff.append(p.getName())
			.append("=").append(URLEncoder.encode(Base64(p.getValue()),"utf-8")).append("&");
		}
		// Drops the trailing "&"; with no pairs the body stays empty and get writes nothing.
		if(buff.length()>0) buff.setLength(buff.length()-1);
		return get(url,buff.toString(),"POST");
	}
	/**
	 * Null becomes "" and is encoded from the platform-default bytes; NO_WRAP keeps the result on
	 * one line.
	 */
	public static String Base64(String s) {
		if(s==null) s="";
		byte[] bs = s.getBytes();
        return Base64.encodeToString(bs,Base64.NO_WRAP);
	}
	
	static String cookie = "";
	/**
	 * Sends paras as the raw request body only when it is non-empty; any status other than 200
	 * throws MsgException.
	 */
	public static String get(String urlStr,String paras,String method)throws Exception{
		HttpURLConnection httpUrlCon=(HttpURLConnection)new URL(urlStr).openConnection();
		httpUrlCon.setConnectTimeout(connectTimeout);
		httpUrlCon.setDoOutput(true);
		httpUrlCon.setRequestMethod(method);
		httpUrlCon.setRequestProperty("Accept-Encoding", "gzip");
		if(cookie!=null && cookie.length()>0) httpUrlCon.setRequestProperty("Cookie", cookie);
		if(paras!=null && paras.length()>0) httpUrlCon.getOutputStream().write(paras.getBytes());
		int code=httpUrlCon.getResponseCode();
		if(code!=HttpURLConnection.HTTP_OK){
			throw new MsgException("网络异常:"+code);
		}
		return getHttpRes(httpUrlCon);
	}
	/**
	 * Saves the cookie before reading the body, e.g. "sid=abc; Path=/" is stored as "sid=abc";
	 * errors while reading the header are ignored.
	 */
	public static String getHttpRes(HttpURLConnection httpurlconnection)throws Exception{
		String coding = httpurlconnection.getContentEncoding();
		try{
			String c = httpurlconnection.getHeaderField("Set-Cookie");
			if(c!=null&&c.length()>0) {
				int end = c.indexOf(";");
				cookie = end >= 0 ? c.substring(0, end) : c;
			}
		}catch(Exception e){
		}
		return coding != null && coding.equals("gzip")
				?inputStream2String(new GZIPInputStream(httpurlconnection.getInputStream()))
				:inputStream2String(httpurlconnection.getInputStream());
	}
	
	/**
	 * Reads in 1 KB chunks until end of stream and decodes all bytes at once as UTF-8, so
	 * multi-byte characters split across chunks stay intact.
	 */
	public static String inputStream2String(InputStream in)throws Exception {
		byte[] buf= new byte[1024];
	    int len=-1;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    while((len = in.read(buf)) != -1){
	        baos.write(buf, 0, len);
	    }
	    return new String(baos.toByteArray(),"UTF-8");          
	}
}
