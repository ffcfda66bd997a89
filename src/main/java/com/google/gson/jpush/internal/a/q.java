/*
 * A factory that builds an s for a type from two things: a constructor taken from a_3 and a map
 * from names to bound fields. It collects the fields by walking the class chain from the given
 * class up to Object, resolving each field's generic type against the concrete type. A field is
 * skipped when the excluder rejects it in both directions. Each field is registered under one or
 * more names from the naming policy or annotation. Two fields that claim the same name cause an
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.b;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements am {
	/**
	 * Separator placed between the type and the clashing entry in the duplicate-name message.
	 */
	private final static String z;

	// Decodes the message separator.
	static {
		char[] ca = "".toCharArray();
		int j = 0;
		do {
			switch (j % 5) {
			case 0:
				ca[j] ^= 37;
				break;
			case 1:
				ca[j] ^= 33;
				break;
			case 2:
				ca[j] ^= 54;
				break;
			case 3:
				ca[j] ^= 96;
				break;
			default:
				ca[j] ^= 53;
				break;
			}
			j++;
		} while (j < ca.length);
		z = new String(ca).intern();
	}

	final f a_3;
	private final j b_3;
	private final com.google.gson.jpush.internal.s c;

	public q(final f constructorConstructor, final j fieldNamingPolicy,
			final com.google.gson.jpush.internal.s excluder) {
		this.a_3 = constructorConstructor;
		this.b_3 = fieldNamingPolicy;
		this.c = excluder;
	}

	// Uses the adapter named by the field's annotation if it yields one, else the context's adapter.
	static al access$5800(final q factory, final k context, final Field field, final a fieldType) {
		final com.google.gson.jpush.annotations.b annotation = field
				.getAnnotation(com.google.gson.jpush.annotations.b.class);
		al adapter;
		if (annotation != null) {
			adapter = g.a(factory.a_3, context, fieldType, annotation);
			if (adapter != null) {
				return adapter;
			}
		}
		adapter = context.a(fieldType);
		return adapter;
	}

	private List<String> a(final Field f) {
		final j policy = b_3 ;
		final com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
		final List<String> fieldNames = new LinkedList<String>();
		// Without the annotation, the name comes only from the policy. With it, the first name is
		// the annotation's a() value and its b() alternates follow in order.
		if (annotation == null) {
			final String name = policy.a(f);
			fieldNames.add(name);
		} else {
			final String serializedName = annotation.a();
			fieldNames.add(serializedName);
			final String[] alternates = annotation.b();
			for (final String alternate : alternates) {
				fieldNames.add(alternate);
			}
		}
		return fieldNames;
	}

	private Map<String, t> a(final k context, a<?> type, final Class<?> raw) {
		final Map<String, t> result = new LinkedHashMap<String, t>();
		// Interfaces declare no instance fields to bind, so they get an empty map.
		if (!raw.isInterface()) {
			final Type declaredType = type.b();
			Class<?> originalRaw = raw;
			while (originalRaw != Object.class) {
				final Field[] arr = originalRaw.getDeclaredFields();
				for (Field field : arr) {
					boolean serialize = a(field, true);
					final boolean deserialize = a(field, false);
					// A field is dropped only when it is excluded both for writing and for
					// reading.
					if (!serialize) {
						if (!deserialize) {
							continue;
						}
					}
					field.setAccessible(true);
					final Type fieldType = b.a(type.b(), originalRaw, field.getGenericType());
					final List<String> fieldNames = a(field);
					t previous = null;
					for (int i = 0, last = fieldNames.size(); i < last; ++i) {
						final String name = fieldNames.get(i);
						if (i != 0)
							serialize = false; 
						final a<?> fieldTypeToken = a.a(fieldType);
						final boolean isPrimitive = af.a(fieldTypeToken.a());
						@SuppressWarnings({ "unchecked", "rawtypes" })
						final t boundField = new r(this,name, serialize, deserialize, context,field, fieldTypeToken, isPrimitive);
						// The fields of subclasses are registered first. A superclass field that
						// reuses one of their names replaces that entry, and this is reported
						// below.
						final t replaced = result.put(name, boundField);
						// Keeps the first entry that was replaced, across all names of this field.
						if (previous == null)
							previous = replaced;
					}
					if (previous != null) {
						throw new IllegalArgumentException(
								new StringBuilder().append(declaredType)
								.append(z)
								.append(previous.g)
								.toString());
					}
				}
				
				// The superclass is resolved against the current type, so its type variables are
				// bound to the subclass's type arguments.
				type = a.a(b.a(type.b(), originalRaw, originalRaw.getGenericSuperclass()));
				originalRaw = type.a();
			}
		}
		return result;
	}

	private boolean a(final Field f,final boolean serialize) {
		final com.google.gson.jpush.internal.s excluder = this.c;
		// A field is included only when the excluder rejects neither its class nor the field
		// itself for that direction.
		return !excluder.a(f.getType(), serialize)
				&& !excluder.a(f, serialize);
	}

	@Override
	public final <T> al<T> a(final k context, final a<T> type) {
		final Class<? super T> raw = type.a();
		s<T> resizeTable;
		// Every reference type can be assigned to Object and primitives cannot, so a primitive
		// type gets null from this factory.
		if (!Object.class.isAssignableFrom(raw)) {
			resizeTable = null;
			return resizeTable;
		}
		
		final ae constructor = a_3.a(type);
		final Map<String, t> boundFields = a(context, type, raw);
		resizeTable = new s<T>(constructor , boundFields ,(byte) 0);
		return resizeTable;
	}
}
