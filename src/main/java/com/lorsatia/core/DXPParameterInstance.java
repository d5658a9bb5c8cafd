package com.lorsatia.core;

/** Parameter definition with a value that may be set. */
public class DXPParameterInstance<T extends Comparable<?>>
extends DXPParameterDefinition<T> {

	private T value;

	/** @param pd parameter metadata. */
	public DXPParameterInstance(final DXPParameterDefinition<T> pd) {
		this(pd.paramName, pd.defaultValue, pd.description, null);
	}

	/**
	 * @param pd parameter metadata.
	 * @param value initial value.
	 */
	public DXPParameterInstance(final DXPParameterDefinition<T> pd, final T value) {
		this(pd.paramName, pd.defaultValue, pd.description, value);
	}

	private DXPParameterInstance(final String pn, final T d, final String s, final T v) {
		super(pn, d, s);
		value = v;
	}

	/** @return current value or the default. */
	public T getValue() {
		return value==null?defaultValue:value;
	}

	/** @param value new value; may be {@code null}. */
	public void setValue(final T value) {
		this.value = value;
	}

	@Override
	public int compareTo(final DXPParameterDefinition<?> p) {
		int c = paramName.compareTo(p.paramName);
		if(c==0) {
			c = getClass().getCanonicalName().compareTo(p.getClass().getCanonicalName());
			if(c==0) {
				c = compareValues(getValue(), ((DXPParameterInstance<?>)p).getValue());
				if(c==0) {
					c = compareValues(defaultValue, p.defaultValue);
					if(c==0) {
						c = compareValues(description, p.description);
					}
				}
			}
		}
		return c;
	}

	@Override
	public String toString() {
		final T dv = getValue();
		return paramName+"="+(dv==null?nullValueText:"'"+dv+"'");
	}
	private static final String nullValueText = decodeInstanceString(201, decodeInstanceChars("\u000fQ\u001a\u0001\u00c4\u00cd"));

	// single-character strings get an extra xor before decoding
	private static char[] decodeInstanceChars(final String s) {
		final char[] c = s.toCharArray();
		if(c.length<2) {
			c[0] ^= 0x98;
		}
		return c;
	}

	// xors each character with the key and a mask chosen by position
	private static String decodeInstanceString(final int key, final char[] chars) {
		for(int j=0; j<chars.length; j++) {
			final int mask;
			switch(j % 7) {
				case 0:  mask = 238; break;
				case 1:  mask = 246; break;
				case 2:  mask = 188; break;
				case 3:  mask = 166; break;
				case 4:  mask = 104; break;
				case 5:  mask = 45;  break;
				default: mask = 152; break;
			}
			chars[j] = (char)(chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
