/*
 * Maps between a JSONObject and an object's own declared fields by reflection, using the key() of
 * each field's JSONObjectKey annotation; fields without it are skipped and inherited fields are
 * not seen. fromJson writes each keyed JSON value into its field as a String, and toJson puts each
 * keyed field's current value under its key.
 */
package org.alralix.tools;

import java.lang.reflect.Field;

import org.alralix.annomation.JSONArrayKey;
import org.alralix.annomation.JSONObjectKey;
import org.json.JSONObject;

/** 序列化JSONObject
 * 
 *
 */
public final class JSONConverter
{

	/**
	 * JSONObject 反序列化为javabean
	 * 
	 * @param jsonObject
	 * @param object
	 * @throws Exception
	 */
	public static void fromJson(JSONObject jsonObject, Object object)
			throws Exception
	{ 
			// A null JSONObject leaves the object unchanged.
			if (jsonObject == null)
				return;

			Field[] fields = object.getClass().getDeclaredFields();
			for (Field field : fields)
			{
				// 属性值设置
				if (field.isAnnotationPresent(JSONObjectKey.class))
				{
					JSONObjectKey jsonKey = field.getAnnotation(JSONObjectKey.class);
					String key = jsonKey.key();
					// getString throws when the key is absent, aborting the loop with earlier
					// fields already set.
					String value = jsonObject.getString(key);
					field.setAccessible(true);

					// A JSON null reads back as the text "null", so both it and a missing string
					// store an empty string; the field must accept a String.
					if (null != value && !value.equals("null"))
					{
							
						field.set(object, value);
					}
					else
					{
						field.set(object, "");
					}

					field.setAccessible(false);
				}
				
				if (field.isAnnotationPresent(JSONArrayKey.class))
				{
					JSONArrayKey jsonArrayKey = field.getAnnotation(JSONArrayKey.class);
					String key = jsonArrayKey.key();
					String value = jsonObject.getString(key);
					char[] ch = value.toCharArray();
					char json_object_ch = '{';
					if(ch.length > 0 && ch[0] == json_object_ch)
					{
						Class<?> c =  field.getType();
						c.newInstance(); 
					}
					
					
				}				
			}
	}

	/**
	 * 序列化为JSONObject
	 * 
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public static JSONObject toJson(Object object) throws Exception
	{
		JSONObject jsonObject = new JSONObject();

		Field[] fields = object.getClass().getDeclaredFields();

		for (Field f : fields)
		{
			// 属性值设置
			if (f.isAnnotationPresent(JSONObjectKey.class))
			{
				f.setAccessible(true);
				JSONObjectKey jv = f.getAnnotation(JSONObjectKey.class);
				String tag = jv.key();

				// A null field value makes put drop the key instead of storing null.
				jsonObject.put(tag, f.get(object));
					
				f.setAccessible(false);
			}
		}

		return jsonObject;
	}
	

}
