/*
 * Reads fields and calls methods by name through reflection, including private and inherited
 * members. Each lookup starts at the instance's runtime class, walks up the superclass chain,
 * returns the first declared match and makes it accessible before use. invokeMethod first tries an
 * exact match on the arguments' runtime classes; failing that, it scans for any method with the
 * same name whose parameter types accept the arguments.
 */
package com.cs.bd.commerce.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

	// ===========属性===============================
	public static Object getFieldValue(Object instance, String inFieldName)
			throws IllegalAccessException, NoSuchFieldException {
		// The instance must be non-null, and because the search starts at its runtime class, a
		// subclass field shadows a superclass field with the same name.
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
				// Recursion ends when getSuperclass returns null past Object, and that null branch
				// raises NoSuchFieldException.
				return findField(clazz.getSuperclass(), inFieldName);
			}
		} else {
			throw new NoSuchFieldException("Error field !");
		}
	}

	// ===========方法===============================
	public static Method getMethod(final Object instance, final String inMethodName,
			final Class<?>[] parameterTypes) throws NoSuchMethodException {

		// Needs an exact parameter-type match at some level of the hierarchy, and a method
		// declared in the subclass wins over one in the superclass.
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
			// Runtime classes are used, so an Integer argument gives Integer.class, which does not
			// exactly match an int parameter; that case falls through to findCompatibleMethod.
			for (int index = 0, length = args.length; index < length; index++) {
				if (args[index] != null) {
					argsClass[index] = args[index].getClass();
				}
			}
		}
		Method method;
		try {
			method = getMethod(instance, methodName, argsClass);
		} catch (NoSuchMethodException e) {
			// If this fallback also finds nothing, its NoSuchMethodException propagates to the
			// caller.
			method = findCompatibleMethod(instance.getClass(), methodName, args);
		}
		// Exceptions thrown by the target method reach the caller wrapped in
		// InvocationTargetException.
		return method.invoke(instance, args);
	}

	private static Method findCompatibleMethod(Class<?> clazz, String inMethodName, Object[] args)
			throws NoSuchMethodException {
		// A null args array is treated as zero arguments, so only no-parameter methods can match.
		int count = args == null ? 0 : args.length;
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] types = m.getParameterTypes();
				if (!m.getName().equals(inMethodName) || types.length != count) {
					continue;
				}
				boolean match = true;
				for (int i = 0; i < count && match; i++) {
					// A null argument matches any reference parameter but no primitive one. A
					// non-null argument matches when it is an instance of the parameter type after
					// boxing, e.g. Integer 5 matches an int, Number or Object parameter.
					match = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
				}
				if (match) {
					m.setAccessible(true);
					// The first match in getDeclaredMethods order is returned. That order is
					// unspecified, so among overloads with equal arity that all accept the
					// arguments, which one is chosen can vary.
					return m;
				}
			}
		}
		throw new NoSuchMethodException("Error method !");
	}

	/**
	 * Maps each of the eight primitive types to its wrapper so that isInstance can test boxed
	 * arguments; any other type, void included, is returned unchanged.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		return type;
	}
}
