package com.lorsatia.core;

import com.lorsatia.resources.TextUtils;

import java.util.Formatter;
import java.util.Iterator;

/** Parameter metadata: a name, a default value and a description. */
public class DXPParameterDefinition<T extends Comparable<?>>
implements Comparable<DXPParameterDefinition<?>> {

	/** Immutable parameter name. */
	protected final String paramName;
	protected T defaultValue;
	protected String description;

	/**
	 * @param name parameter name.
	 * @param defaultValue default value.
	 * @param description textual description.
	 */
	public DXPParameterDefinition(final String name, final T defaultValue, final String description) {
		paramName         = name;
		this.defaultValue = defaultValue;
		this.description  = description;
	}

	/** @return parameter name. */
	public String getName() {
		return paramName;
	}

	/** @return default parameter value. */
	public T getDefaultValue() {
		return defaultValue;
	}

	/** @return description, or an empty string. */
	public String getDescription() {
		return description==null?"":description;
	}

	/** @param description textual description. */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Compares nullable values, using canonical class names first.
	 *
	 * @return comparison result.
	 */
	protected static int compareValues(final Comparable mineParam, final Comparable yours) {
		if(mineParam==null) return yours==null ? 0 : -1;
		if(yours==null) return 1;
		int c = mineParam.getClass().getCanonicalName().compareTo(yours.getClass().getCanonicalName());
		return c==0 ? mineParam.compareTo(yours) : c;
	}

	/** @return comparison result. */
	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(final DXPParameterDefinition<?> p) {
		int c = paramName.compareTo(p.paramName);
		if(c==0) {
			c = getClass().getCanonicalName().compareTo(p.getClass().getCanonicalName());
			if(c==0) {
				c = compareValues(defaultValue, p.defaultValue);
				if(c==0) {
					c = compareValues(description, p.description);
				}
			}
		}
		return c;
	}

	@Override
	public boolean equals(final Object o) {
		boolean b = o!=null && this.getClass()==o.getClass(); 
		if(b) {
			b = compareTo((DXPParameterDefinition<?>)o)==0;
		}
		return b;
	}

	@Override
	public int hashCode() {
		return paramName.hashCode();
	}

	@Override
	public String toString() {
		return paramName+"="+(defaultValue==null?nullText:"'"+defaultValue+"'");
	}
	private static final String nullText = decodeString(203, decodeChars("\u00cb\u00fe\u00bcS\u0097\u00da"));

	// single-character strings get an extra xor before decoding
	private static char[] decodeChars(final String s) {
		final char[] c = s.toCharArray();
		if(c.length<2) {
			c[0] ^= 0x47;
		}
		return c;
	}

	// xors each character with the key and a mask chosen by position
	private static String decodeString(final int key, final char[] chars) {
		for(int j=0; j<chars.length; j++) {
			final int mask;
			switch(j % 7) {
				case 0:  mask = 40;  break;
				case 1:  mask = 91;  break;
				case 2:  mask = 24;  break;
				case 3:  mask = 246; break;
				case 4:  mask = 57;  break;
				case 5:  mask = 56;  break;
				default: mask = 71;  break;
			}
			chars[j] = (char)(chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Formats parameter definitions as a table of name, default value and description.
	 */
	public static class FormatInfo {

		private static final String[] texts;
		private static final int separatorWidth;

		static {
			texts = decryptStrings();
			separatorWidth = texts[5].length();
		}
		// table headers
		private static final String nameHeader;
		private static final String defaultValueHeader;
		private static final String descriptionHeader;
		private static final String columnSeparator;
		static {
			nameHeader         = texts[0];
			defaultValueHeader = texts[9];
			descriptionHeader  = texts[7];
			columnSeparator    = texts[5];
		}

		private final Iterable<? extends DXPParameterDefinition<?>> parameters;
		// widths measured from the headers and the parameters
		private int nameMinWidth, nameMaxWidth, defaultValueMinWidth, defaultValueMaxWidth, descriptionMinWidth, descriptionMaxWidth;
		// column widths chosen for the requested total width
		private int nameColumnWidth, defaultValueColumnWidth, descriptionColumnWidth;
		/**
		 * @param pars metadata to format.
		 */
		public FormatInfo(final Iterable<? extends DXPParameterDefinition<?>> pars) {
			// start from the header widths
			nameMaxWidth        = nameMinWidth         = texts[0].length();
			defaultValueMinWidth                       = texts[3].length();
			defaultValueMaxWidth                       = texts[9].length();
			descriptionMinWidth = descriptionMaxWidth  = texts[7].length();
			parameters = pars;
			measureColumns();
		}

		private void measureColumns() {
			for(final DXPParameterDefinition<?> p : parameters) {
				final String
					n = p.getName(),
					dv = p.getDefaultValue()==null ? nullText : p.getDefaultValue().toString(),
					de = p.getDescription().replaceAll(texts[2],/*WS*/" ");
				final int
					namew   = TextUtils.minimumWidth(n),
					namel   = n.length(),
					valuew  = TextUtils.minimumWidth(dv),
					valuel  = dv.length(),
					descw   = TextUtils.minimumWidth(de),
					descl   = de.length();
				if(namew  >nameMinWidth)         nameMinWidth         = namew;
				if(namel  >nameMaxWidth)         nameMaxWidth         = namel;
				if(valuew >defaultValueMinWidth) defaultValueMinWidth = valuew;
				if(valuel >defaultValueMaxWidth) defaultValueMaxWidth = valuel;
				if(descw  >descriptionMinWidth)  descriptionMinWidth  = descw;
				if(descl  >descriptionMaxWidth)  descriptionMaxWidth  = descl;
			}
		}

		/** @return minimum width for parameter name. */
		public int getNameMinWidth() {
			return nameMinWidth;
		}

		/** @return maximum width for parameter name. */
		public int getNameMaxWidth() {
			return nameMaxWidth;
		}

		/** @return minimum width for default value. */
		public int getDefaultValueMinWidth() {
			return defaultValueMinWidth;
		}

		/** @return maximum width for default value. */
		public int getDefaultValueMaxWidth() {
			return defaultValueMaxWidth;
		}

		/** @return minimum width for description. */
		public int getDescriptionMinWidth() {
			return descriptionMinWidth;
		}

		/** @return maximum width for description. */
		public int getDescriptionMaxWidth() {
			return descriptionMaxWidth;
		}

		/**
		 * @param seperation inter-column width.
		 * @return minimum combined width.
		 */
		public int getMinWidth(final int seperation) {
			return nameMinWidth + defaultValueMinWidth + descriptionMinWidth + 2*seperation;
		}

		/**
		 * @param seperation inter-column width.
		 * @return maximum combined width.
		 */
		public int getMaxWidth(final int seperation) {
			return nameMaxWidth + defaultValueMaxWidth + descriptionMaxWidth + 2*seperation;
		}

		/**
		 * Appends formatted metadata.
		 *
		 * @param builder destination buffer.
		 * @param width wrap width.
		 * @param indent indentation width.
		 */
		public void append(final StringBuilder builder, final int width, final int indent) {
			allocateWidths(width);
			final String leftMargin = TextUtils.repeat(' ', indent);
			final Formatter formatter = new Formatter(builder);
			final String format =
				  leftMargin+texts[4]+nameColumnWidth+"s"+texts[5]
				+ texts[1]+defaultValueColumnWidth+"s"+texts[5]
				+ texts[8]+descriptionColumnWidth+texts[6];
			boolean header = true;
			for(final DXPParameterDefinition<?> p : parameters) {
				if(header) {
					formatRow(formatter, format, nameHeader, defaultValueHeader, descriptionHeader);
					formatter.format(format,
							dashes(nameColumnWidth), dashes(defaultValueColumnWidth), dashes(descriptionColumnWidth));
					header = false;
				}
				formatRow(formatter, format, p.getName(),
					p.getDefaultValue()==null ? nullText : p.getDefaultValue().toString(), p.getDescription().replaceAll(texts[2],/*WS*/" "));
			}
			formatter.flush();
		}

		private static String dashes(final int w) {
			return TextUtils.repeat('-', w);
		}

		private void formatRow(final Formatter formatter, final String format,
			final String n, final String dv, final String desc) {

			final Iterator<String>
				namei  = TextUtils.wrapLines(n,   nameColumnWidth        , ' ').iterator(),
				valuei = TextUtils.wrapLines(dv,  defaultValueColumnWidth, ' ').iterator(),
				desci  = TextUtils.wrapLines(desc,descriptionColumnWidth , ' ').iterator();
			boolean haveName = namei.hasNext(), haveValue= valuei.hasNext(), haveDesc= desci.hasNext();
			do {
				// one output line per wrapped line until every column is exhausted
				if(!haveName && !haveValue && !haveDesc) {
					break;
				}
				formatter.format(format,
						haveName ? namei.next() : "",
						haveValue? valuei.next(): "",
						haveDesc ? desci.next() : "");
				haveName = namei.hasNext(); haveValue= valuei.hasNext(); haveDesc= desci.hasNext();
			} while(true);
		}

		private void allocateWidths(final int availableWidth) {
			nameColumnWidth         = getNameMaxWidth();
			defaultValueColumnWidth = getDefaultValueMaxWidth();
			descriptionColumnWidth  = getDescriptionMaxWidth();
			if(availableWidth>0 && availableWidth<getMaxWidth(separatorWidth)) {
				// space left over once every column has its minimum width
				final int excess = availableWidth - getMinWidth(separatorWidth);
				if(excess>=0) {
					final int
						minnamew   = getNameMinWidth(); // for convenience
					// a quarter of the excess goes to the name, a third of the rest to the
					// default value, and whatever remains to the description
					int
						surplus, split;
					surplus = excess;
					split   = surplus / 4;
					surplus -= split;
					if(nameColumnWidth > minnamew+split ) {
						nameColumnWidth = minnamew+split;
					} else {
						surplus += minnamew + split - nameColumnWidth;
					}
					split   = surplus / 3;
					surplus -= split;
					final int minvaluew  = getDefaultValueMinWidth();
					if(defaultValueColumnWidth > minvaluew+split) {
						defaultValueColumnWidth = minvaluew+split;
					} else {
						surplus += minvaluew + split - defaultValueColumnWidth;
					}
					descriptionColumnWidth = getDescriptionMinWidth() + surplus;
					return;
				}
				// narrower than the minimum: share the space left after the separators
				final int usable = availableWidth - 2*separatorWidth;
				final int namew  = usable/4;
				if(nameColumnWidth        >namew ) nameColumnWidth         = namew;
				final int valuew = (usable-nameColumnWidth)/3;
				if(defaultValueColumnWidth>valuew) defaultValueColumnWidth = valuew;
				descriptionColumnWidth = usable-(nameColumnWidth+defaultValueColumnWidth);
			}
		}

		/**
		 * @param width wrap width.
		 * @param indent indentation width.
		 * @return formatted metadata.
		 */
		public String toString(final int width, final int indent) {
			final StringBuilder b = new StringBuilder();
			append(b, width, indent);
			return b.toString();
		}

		/** @return formatted metadata. */
		@Override
		public String toString() {
			return toString(80, 0);
		}

		// Each segment holds entries prefixed by their length; the first entry has length 4.
		private static String[] decryptStrings() {
			final String[] table = new String[10];
			final String[] segments = { "]\u001b\u0094\u0002\u00026W\u0003O\u0009\u00d2\u0007W\u001f\u009f\u0006c\u00a8V\u00026W", "\u00c6\u00af,\u00b2\u0003\u0095\u00aab\u000b\u00a2\u00ea\u007f\u00f1\u0091X\u00a7\u0092\u00e6c\u00fc\u0002\u00c3\u00a2\r\u00a2\u00eaj\u00f3\u0096]\u00a3\u00c6\u00d9m\u00fe\u0096T" };
			final int[] keys = { 20, 225 };
			int count = 0;
			for(int segment = 0; segment < segments.length; segment++) {
				final String all = segments[segment];
				final int end = all.length();
				char len = '\u0004';
				int pos = -1;
				do {
					pos++;
					table[count++] = decodeText(keys[segment], decodeTextChars(all.substring(pos, pos+len)));
					pos += len;
					if(pos<end) {
						len = all.charAt(pos);
					}
				} while(pos<end);
			}
			return table;
		}

		// single-character strings get an extra xor before decoding
		private static char[] decodeTextChars(final String s) {
			final char[] c = s.toCharArray();
			if(c.length<2) {
				c[0] ^= 0x36;
			}
			return c;
		}

		// xors each character with the key and a mask chosen by position
		private static String decodeText(final int key, final char[] chars) {
			for(int j=0; j<chars.length; j++) {
				final int mask;
				switch(j % 7) {
					case 0:  mask = 7;   break;
					case 1:  mask = 110; break;
					case 2:  mask = 237; break;
					case 3:  mask = 115; break;
					case 4:  mask = 2;   break;
					case 5:  mask = 208; break;
					default: mask = 54;  break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}
}
