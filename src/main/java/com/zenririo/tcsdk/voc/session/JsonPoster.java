/*
 * Runs one request-and-reply exchange with the server. It logs the outgoing JSON, strips line
 * breaks, encrypts it with DesCipher and wraps the cipher text in double quotes to form the body.
 * It then posts over HTTP, removes an XML string wrapper from the reply, decrypts the rest and
 * accepts it only if it looks like a JSON object. Every failure on this path is logged at trace
 * level and collapsed to an empty string, which callers test with isEmpty: an encryption
 * exception, a non-200 status, an I/O error, an empty reply, a decryption exception or non-object
 * text. No state is kept between calls.
 */
package com.zenririo.tcsdk.voc.session;

import com.zenririo.tcsdk.voc.log.DesCipher;
import com.zenririo.tcsdk.voc.log.JsonFormatter;
import com.zenririo.tcsdk.voc.log.Logger2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * json消息POST到服务端方法
 */
public class JsonPoster {
    
    /**
     * 加密方式上送消息
     * @param url 上送地址
     * @param json 上送消息
     * @return 服务端响应消息
     */
    public static  String postEncrypted(String url,String json){
    	Logger2.logVerbose("= Send to Url: "+url+" =\n"+JsonFormatter.format(json));
    	
        String encryptedData="";
        try{
        	// Line breaks are removed before encryption, so pretty-printed JSON is encrypted as
        	// one line.
        	String plainText=json.trim().replaceAll("\n", "").replaceAll("\r", "");
        	// The quotes turn the cipher text into a JSON string literal, matching the
        	// application/json content type that rawPost declares.
        	encryptedData="\""+DesCipher.encrypt(plainText)+"\"";//encrypted data
        	// Line breaks are stripped again after encryption, so the posted body is one line
        	// whatever the cipher output contains.
        	encryptedData=encryptedData.trim().replaceAll("\n", "").replaceAll("\r", "");
        }catch(Exception e){
        }
        
        // Stays empty when encryption threw, because that exception is swallowed above.
        if(encryptedData.isEmpty()){
        	Logger2.logTrace("= Encrypted Data: ===== Empty Data ===== =");
        	return "";
        }
        
        String res=rawPost(url, encryptedData);//--服务器返回一个加密串
        if(res.isEmpty()){
        	Logger2.logTrace("= Post Received Data: ===== Empty Data ===== =");
        	return "";
        }
        // The wrapper must be removed before decryption, because the tags are not part of the
        // cipher text.
        res=rawDirt(res);
        if(res.isEmpty()){
        	Logger2.logTrace("= Received From Server Data: ===== Empty Data ===== =");
        	return "";
        }
        
        String jsonstr="";
        try{
        	// A decryption exception is swallowed and leaves jsonstr empty, which the next check
        	// reports.
        	jsonstr=DesCipher.decrypt(res);
        }catch(Exception e){
        }
        
        if(jsonstr.isEmpty()){
        	Logger2.logTrace("= Decrypted Data: ===== Empty Data ===== =");
        	return "";
        }
        
        // Only the first and last characters are checked, not the whole text; "[1]" is rejected,
        // but "{bad}" passes and is left for the caller's parser.
        if(!(jsonstr.startsWith("{") && jsonstr.endsWith("}"))){
        	Logger2.logTrace("= Received From Server Data: ===== Not JSON Data =====\n"+jsonstr);
        	return "";
        }
        
        Logger2.logVerbose("= Received From Server JSON Data: =\n"+JsonFormatter.format(jsonstr));
        return jsonstr;
    }
    
    /**
     * Returns the response body only for status 200 and an empty string in every other case.
     */
    private static String rawPost(String url,String paramStr) {
        HttpURLConnection connection=null;
        DataOutputStream dos =null;
        BufferedReader reader=null;
        try {
            URL u=new URL(url);
            connection=(HttpURLConnection)u.openConnection();
            // Connecting and reading each time out after 12000 ms, so one unreachable server can
            // block the calling thread for a long time.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "android");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.connect();
            dos=new DataOutputStream(connection.getOutputStream());
            dos.write(paramStr.getBytes("utf-8"));
            dos.flush();
            // Any other status, including other 2xx codes, is logged and returns an empty string.
            int status=connection.getResponseCode();
            if(200==status){
                StringBuilder sb=new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                String line=null;
                // readLine drops line terminators, so a multi-line reply is joined with no
                // separator.
                while((line=reader.readLine())!=null){
                    sb.append(line);
                }
                return sb.toString();
            }else{
                Logger2.logTrace("http post响应失败: http connection result code="+status);
                return "";
            }
        } catch (IOException e){
            // This also covers a malformed url and connect or read timeouts, since those
            // exceptions are IOException subclasses.
            return "";
        } finally {
            // Errors while closing are ignored, so they cannot replace the value already being
            // returned.
            if (null!=dos) {
                try {
                    dos.close();
                } catch (IOException ex) {
                }
            }
            if(null!=reader){
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
    }
    
    /**
     * 去除服务端响应外层的xml包装
     */
    private static String rawDirt(String jsonstr){
    	// Every occurrence of the opening tag, the closing tag and the self-closing empty form is
    	// removed, not only at the ends. An empty-form reply therefore becomes an empty string and
    	// is caught by the emptiness check in postEncrypted.
    	String head="<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
    	String tail="</string>";
    	String midFail="<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\"/>";
    	jsonstr=jsonstr.replace(head, "");
    	jsonstr=jsonstr.replace(tail, "");
    	jsonstr=jsonstr.replace(midFail, "");
    	return jsonstr;
    }
}
