/*
 * convert takes a string and a target class and returns null for any input.
 */
package org.alralix.tools;

/**类型转换
 *
 */
public class ConvertTools {
	
	public static Object convert(String value, Class<?> toType) {
		return null;
	}

}
