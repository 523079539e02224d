/*
 * Turns JSON reply strings into objects with Gson, either by the runtime class of a sample object
 * or as a PublicEntity whose data part is rebuilt as a given class.
 */
package com.velvitro.smarteducation.http.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.logger.L;

public class ProtocalParser {
	static String TAG = "ProtocalParser";
	/**
	 * 按respdata的类型解析responseData
	 * @param responseData JSON字符串
	 * @param respdata 决定目标类型的对象
	 * @return 解析得到的新对象
	 * @throws Exception 
	 */
	public static Object ParsebaseResponseData(String responseData, Object respdata) throws  Exception{
		Class<? extends Object> clazz = respdata.getClass();
		return new Gson().fromJson(responseData, clazz);
	}

	public static <E> PublicEntity<E> toRespEntity(String responseData, Class<E> dataClass){
		
		L.d(dataClass.getSimpleName());
		Gson gson=new Gson();
		// The TypeToken loses E at run time, so data first comes back as generic maps or lists;
		// serializing it again and parsing with dataClass yields a real E.
		PublicEntity<E> publicEntity=gson.fromJson(responseData, new TypeToken<PublicEntity<E>>(){}.getType());
		String strdata=gson.toJson(publicEntity.getData());
		E dataEntity=gson.fromJson(strdata, dataClass);
		publicEntity.setData(dataEntity);
		return publicEntity;
	}
}
