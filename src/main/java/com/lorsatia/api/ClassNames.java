package com.lorsatia.api;

/**
 * Maps the class and method names that the code asks for to the names of the classes as built.
 * In this build the classes carry their readable names, so each name maps to itself.
 */
public final class ClassNames {

	private ClassNames() {
	}

	public static String resolve(String className) {
		return className;
	}

	public static String mapClassName(String className) {
		return className;
	}

	public static String resolveMethodName(String methodName, Class<?> owner, Class<?>[] parameterTypes) {
		return methodName;
	}
}
