package qdKkl7QW;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for an outside helper class that SoundManager imports. It calls a method looked up by
 * reflection on the given object with the given arguments.
 */
public class iPzQZjoNhJ
{
	public static Object ikng3SLhkTM(Method method, Object target, Object[] args) throws IllegalAccessException, InvocationTargetException
	{
		return method.invoke(target, args);
	}
}
