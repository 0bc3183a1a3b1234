/*
 * Parses the update service's JSON reply into an UpdateInfo. It takes code and message from the
 * top level and the version details from the first object of the data array. buildRequest passes
 * its first argument through as text. parseJson consumes exactly one JSON value and skips any key
 * it does not know at either level.
 */
package com.raltaria.shitousdk.update;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.raltaria.shitousdk.data.JsonResponseLoader;

import java.io.IOException;

/**
 * 读取升级信息
 */
public final class UpdateInfoReader extends JsonResponseLoader{

	@Override
	protected final String buildRequest(Object... args) {
		// String concatenation turns the first argument into text, so null becomes the text null;
		// calling with no arguments throws ArrayIndexOutOfBoundsException.
		return args[0]+"";		
	}

	@Override
	protected final Object parseJson(JsonReader reader) throws IOException {
		// A JSON null at the top consumes the token and yields null instead of an UpdateInfo.
		if(reader.peek().equals(JsonToken.NULL)) {  
            reader.nextNull();  
            return null;  
        } else {  
        	UpdateInfo upi = new UpdateInfo();  
             reader.beginObject();  
             while(reader.hasNext()) {  
                 String tagName = reader.nextName();  
                 if("code".equals(tagName)) {  
                	 upi.setCode(reader.nextInt());  
                 } else 
                 if("message".equals(tagName)) {
                	 upi.setMessage(reader.nextString());
                 }else
                 if("data".equals(tagName)) {  
                     Log.i("zhoumingyu","data");
                     // data 是只含一个对象的数组
                     reader.beginArray();
                     // Only the first element is read. An empty array fails at beginObject, and a
                     // second element makes endArray throw because the reader is not yet at the
                     // array's end.
                     reader.beginObject();
                	 while(reader.hasNext()){
                			String tag1 = reader.nextName();  
                			if("vercode".equals(tag1)){
                				upi.setVercode(reader.nextLong());  
                			} else  
                			if("size".equals(tag1)){
                				upi.setSize(reader.nextLong());  
                			} else  
                			if("durl".equals(tag1)){
                				upi.setDurl(reader.nextString());  
                			} else  
                			if("vername".equals(tag1)){
                				upi.setVername(reader.nextString());  
                			}  else  
                			if("md5".equals(tag1)){
                				upi.setMd5(reader.nextString());  
                			}  else  
                			if("id".equals(tag1)){
                				upi.setId(reader.nextInt());  
                			}  else  
                			if("osver".equals(tag1)){
                				upi.setOsver(reader.nextInt());  
                			} else 
                			if("packetname".equals(tag1)){
                				upi.setPacketName(reader.nextString());
                			} else 
                			if("model".equals(tag1)){
                				upi.setModel(reader.nextInt());
                			} else {
                				// Skipping unknown values, including nested objects or arrays,
                				// keeps the reader aligned on the next name.
                				reader.skipValue();
                			}
                	 }
                	 reader.endObject();
                     reader.endArray();
                 } else {
                     reader.skipValue();
                 }

                 
             }
           reader.endObject();  
         return upi;  
        }  
		
	}

}
