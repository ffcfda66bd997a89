/*
 * Handles a reader in two ways. If the reader is an h, it calls its o method. Otherwise it takes
 * the reader's pending code, working one out through a.access$6000 when the stored value is 0. It
 * rewrites code 13 to 9, 12 to 8 and 14 to 10. Any other code throws IllegalStateException.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.reflect.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
	/**
	 * Four text fragments, filled by the static block below and joined into the exception message.
	 */
	private final static String[] z;

	// Decodes the message fragments used below.
	static {
		String ts = "";
		String[] parts = new String[4];
		int pi = -1;
		int i = 0;
		decode: while (true) {
			char[] ca = ts.toCharArray();
			int j = 0;
			do {
				switch (j % 5) {
				case 0:
					ca[j] ^= 27;
					break;
				case 1:
					ca[j] ^= 32;
					break;
				case 2:
					ca[j] ^= 76;
					break;
				case 3:
					ca[j] ^= 35;
					break;
				default:
					ca[j] ^= 44;
					break;
				}
				j++;
			} while (j < ca.length);
			ts = new String(ca).intern();
			switch (pi) {
			case 2:
				parts[i] = ts;
				break decode;
			case 0:
				parts[i] = ts;
				i = 2;
				pi = 1;
				ts = "";
				continue;
			case 1:
				parts[i] = ts;
				i = 3;
				pi = 2;
				ts = "";
				continue;
			default:
				parts[i] = ts;
				i = 1;
				pi = 0;
				ts = "";
				continue;
			}
		}
		z = parts;
	}

	@Override
	public final void a(final a reader) {
		if (reader instanceof h) {
			((h) reader).o();
		} else {
			final int peekStatus = reader.i ;
			// A stored 0 means no code is pending yet, so a fresh one is obtained. Otherwise the
			// stored code is used as it is.
			final int p = peekStatus == 0 ? a.access$6000(reader) : peekStatus;
			if (p == 13) {
				reader.i = 9;
			} else if (p == 12) {
				reader.i = 8;
			} else if (p == 14) {
				reader.i = 10;
			} else {
				// The message alternates the fragments in z with reader.f(),
				// a.access$6100(reader), reader.u() and reader.q().
				throw new IllegalStateException(new StringBuilder(z[2])
						.append(reader.f()).append(z[0]).append(a.access$6100(reader)).append(z[1])
						.append(reader.u()).append(z[3]).append(reader.q()).toString());
			}
		}
	}
}
