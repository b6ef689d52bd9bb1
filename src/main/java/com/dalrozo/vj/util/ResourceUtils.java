/*
 * Looks up resource ids by name at run time. It uses reflection on the R class of the context's
 * package instead of compile-time constants. Every typed getter passes a resource type name to
 * findInt or findIntArray. Lookup failures are printed and give 0 or null.
 */
package com.dalrozo.vj.util;

import android.content.Context;

public class ResourceUtils {
	public static int getLayoutId(Context context, String name) {
		// Returns 0 if the layout, or R for this package name, is not found.
		return findInt(context, "layout", name);
	}

	public static int getColorId(Context context, String name) {
		return findInt(context, "color", name);
	}

	public static int getViewId(Context context, String name) {
		return findInt(context, "id", name);
	}

	public static int getStyleId(Context context, String name) {
		return findInt(context, "style", name);
	}

	public static int[] getStyleableArray(Context context, String name) {
		return findIntArray(context, "styleable", name);
	}

	public static int getArrayId(Context context, String name) {
		return findInt(context, "array", name);
	}

	public static int getStyleableId(Context context, String name) {
		// Reads a single int from the styleable class, such as an attribute index, not an array.
		return findInt(context, "styleable", name);
	}

	public static int getDrawableId(Context context, String name) {
		return findInt(context, "drawable", name);
	}

	/**
	 * Returns the int[] stored in the named field, for example a styleable array, or null if the
	 * type class, field or array value is missing.
	 */
	public static int[] findIntArray(Context context, String typeName, String name) {
		String packageName = context.getPackageName();
		try {
			// The R class must sit in the same package as the one the context reports; otherwise
			// this throws ClassNotFoundException.
			Class<?> r = Class.forName(packageName + ".R");
			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				// Nested class names look like "pkg.R$layout", so the part after "$" is compared
				// with the type name.
				if (classes[i].getName().split("\\$")[1].equals(typeName)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null && desireClass.getField(name).get(desireClass) != null && desireClass.getField(name).get(desireClass).getClass().isArray()) {
				return (int[]) desireClass.getField(name).get(desireClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int findInt(Context context, String typeName, String name) {
		String packageName = context.getPackageName();
		Class<?> desireClass;
		try {
			int result = 0;

			Class<?> r = Class.forName(packageName + ".R");
			Class<?>[] classes = r.getClasses();
			desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(typeName)) {
					desireClass = classes[i];
					break;
				}
			}
			if(desireClass != null){
				// Reading an array field with getInt throws IllegalArgumentException, which is
				// caught below, so the method returns 0.
				result = desireClass.getField(name).getInt(desireClass);
			}
			return result;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
