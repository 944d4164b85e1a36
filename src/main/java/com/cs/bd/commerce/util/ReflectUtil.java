package com.cs.bd.commerce.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

	// ===========属性===============================
	public static Object getFieldValue(Object instance, String inFieldName)
			throws IllegalAccessException, NoSuchFieldException {
		Field inField = findField(instance.getClass(), inFieldName);
		inField.setAccessible(true);
		return inField.get(instance);
	}

	public static Field findField(Class<?> clazz, String inFieldName)
			throws NoSuchFieldException {
		if (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(inFieldName);
				return field;
			} catch (NoSuchFieldException e) {
				return findField(clazz.getSuperclass(), inFieldName);
			}
		} else {
			throw new NoSuchFieldException("Error field !");
		}
	}

	// ===========方法===============================
	public static Method getMethod(final Object instance, final String inMethodName,
			final Class<?>[] parameterTypes) throws NoSuchMethodException {

		Method m = findMethod(instance.getClass(), inMethodName, parameterTypes);
		m.setAccessible(true);
		return m;
	}

	private static Method findMethod(Class<?> clazz, final String inMethodName,
			final Class<?>[] parameterTypes) throws NoSuchMethodException {
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod(inMethodName, parameterTypes);
				return method;
			} catch (NoSuchMethodException e) {
				return findMethod(clazz.getSuperclass(), inMethodName, parameterTypes);
			}
		} else {
			throw new NoSuchMethodException("Error method !");
		}

	}

	public static Object invokeMethod(Object instance, String methodName, Object... args)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Class<?>[] argsClass = null;
		if (args != null) {
			argsClass = new Class<?>[args.length];
			for (int index = 0, length = args.length; index < length; index++) {
				if (args[index] != null) {
					argsClass[index] = args[index].getClass();
				}
			}
		}
		return getMethod(instance, methodName, argsClass).invoke(instance, args);
	}
}
