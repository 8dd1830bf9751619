/*
 * Loads and initialises a class of static String constants through the given class loader, then
 * returns a named constant encoded in the chosen charset. A missing class or field becomes an
 * IllegalStateException.
 */
package com.sellezo.rocker.runtime;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

public class PlainTextUnloadedClassLoader {

	private final Class<?> plainText;
	private final Charset charset;

	private PlainTextUnloadedClassLoader(Class<?> plainText, Charset charset) {
		this.plainText = plainText;
		this.charset = charset;
	}

	public static PlainTextUnloadedClassLoader tryLoad(ClassLoader loader, String className, String charset) {
		try {
			return new PlainTextUnloadedClassLoader(Class.forName(className, true, loader), Charset.forName(charset));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Unable to load plain text class " + className, e);
		}
	}

	public byte[] tryGet(String field) {
		try {
			Field f = plainText.getDeclaredField(field);
			// setAccessible lets private constants be read, and get(null) needs the field to be
			// static.
			f.setAccessible(true);
			return ((String) f.get(null)).getBytes(charset);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to read plain text " + plainText.getName() + "." + field, e);
		}
	}
}
