package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.StringTable;
import com.lorsatia.timing.ReflectiveClock;

/**
 * An IndexPath plus the level at which the parts it describes are found.
 */
public final class PartKey
{
    public final IndexPath parts;
    /** Level at which these parts are found. */
    public final int level;
    private final int hash;
    
    /**
     * Construct a PartKey.
     * @param terminators The values of the IndexPath
     * @param level The level at which the parts are found
     * @param checked The checked flag of the IndexPath
     * @param trailing The trailing flag of the IndexPath
     */
    public PartKey(int[] terminators, int level, boolean checked, boolean trailing)
    {
        this.parts = new IndexPath(terminators, checked, trailing);
        this.level = level;
        this.hash = computeHash();
    }
    
    /**
     * Construct a PartKey. 
     * @param parts The parts to use
     * @param level The level at which the parts are found
     */
    public PartKey(IndexPath parts, int level)
    {
        this.parts = parts;
        this.level = level;
        this.hash = computeHash();
    }

    /**
     * @param pos The value to test
     * @return Whether the parts match the supplied value
     */
    public boolean contains(int pos)
    {
        return parts.matches(pos);
    }
    
    /**
     * Construct a partition by prepending the given value to the front of this one; the resulting
     * element will have one element LONGER than this PartKey.
     * @param pre The value to prepend
     * @return A new PartKey with the same level and flags
     */
    public PartKey prepend(int pre)
    {
        int[] res = new int[parts.values.length + 1];
        System.arraycopy(parts.values, 0, res, 1, parts.values.length);
        res[0] = pre;
        return new PartKey(res, level, parts.checked, parts.trailing);
    }

    /**
     * Construct a partition whose first value is prevSib and whose second value is this one's
     * first value translated by the config's text options; the remaining values follow. The
     * resulting element will have one element LONGER than this PartKey.
     * @param prevSib The new first value
     * @param level The level passed to the translation
     * @param config The comparison config providing the translation
     * @return A new PartKey with the same level and flags
     */
    public PartKey advance(int prevSib, int level, ComparisonConfig config)
    {
        int[] res = new int[parts.values.length + 1];
        System.arraycopy(parts.values, 1, res, 2, parts.values.length - 1);
        res[0] = prevSib;
        res[1] = config.textOptions.internIndexed(parts.values[0], level);
        return new PartKey(res, this.level, parts.checked, parts.trailing);
    }

    /**
     * Construct a partition from this one's values and the given ones; the resulting element has
     * as many values as both together.
     */
    public PartKey concat(int[] post)
    {
        int[] res = new int[parts.values.length + post.length];
        System.arraycopy(parts.values, 0, res, 0, parts.values.length);
        System.arraycopy(post, 0, res, parts.values.length, post.length);
        return new PartKey(res, level, parts.checked, parts.trailing);
    }


    /**
     * Construct a trailing partition with pre as the first value and post as the last value.
     * @param pre The new 0th element
     * @param post The new last element
     * @param config The comparison config
     * @return the transformed PartKey
     */
    public PartKey terminate(int pre, Integer post, ComparisonConfig config)
    {
        PartKey res;
        if(parts.trailing) {
            // the last value is replaced
            int[] newVal = new int[parts.values.length + 1];
            System.arraycopy(parts.values, 0, newVal, 1, parts.values.length-1);
            newVal[0] = pre;
            newVal[newVal.length - 1] = post;
            res = new PartKey(newVal, level, parts.checked, true);
        } else {
            // all values are kept
            int[] newVal = new int[parts.values.length + 2];
            System.arraycopy(parts.values, 0, newVal, 1, parts.values.length);
            newVal[0] = pre;
            newVal[newVal.length - 1] = post;
            res = new PartKey(newVal, level, parts.checked, true);
        }
        return res;
    }

    /**
     * @return This PartKey, except for "trailing" keys which are rebuilt without their last value
     */
    public PartKey normalize()
    {
        if(parts.trailing == false) {
            return this;
        } else {
            return new PartKey(parts.withoutLast(), level);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        return hash;
    }

    private int computeHash()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parts == null) ? 0 : parts.hashCode());
        result = prime * result + level;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PartKey other = (PartKey) obj;
        if (parts == null) {
            if (other.parts != null) {
                return false;
            }
        } else if (!parts.equals(other.parts)) {
            return false;
        }
        if (level != other.level) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return new StringBuilder().append(strings[1]).append(parts).append(strings[0]).append(level).append(")").toString();
    }
    
    /** 
     * A description of this object 
     * @param interner1 Table used for rendering the parts
     * @param interner2 Table used for rendering the parts, and the level of checked keys
     * @param interner3 Table used for rendering the level of unchecked keys
     * @return A description string
     */
    public String describe(StringTable interner1, StringTable interner2, StringTable interner3)
    {
        StringBuilder res = new StringBuilder();
        res.append("[")
            .append(parts.render(interner1, interner2))
            .append(parts.checked ? interner2.get(level) : interner3.get(level))
            .append("]")
            .toString();
        
        return res.toString();
    }

    public long weight() {
        return ReflectiveClock.read(this) + parts.sizeInBytes();
    }

    private static final String[] strings;

static
{
    String[] encodedStrings=new String[2];
    int encodedEntryCount=0;
    String encodedStringTable="y\u0001\u0008\u0005@{'\u00fc\u008c\u0080}";
    int encodedEntryOffset="y\u0001\u0008\u0005@{'\u00fc\u008c\u0080}"
.length();
    int encodedEntryLimit=2;
    
    int position=-1;
    while(true)
    {
        position+=1;
        encodedStrings[encodedEntryCount++]
            =decryptString(194,stringToChars(encodedStringTable.substring(position,position+encodedEntryLimit)));
        if((position+=encodedEntryLimit)>=encodedEntryOffset)break;
        encodedEntryLimit=encodedStringTable.charAt(position);
    }
    strings=encodedStrings;
}/** END STRING INIT **/

private static char[] stringToChars(String source)
{
    char[] encodedChars=source.toCharArray();
    if(encodedChars.length<2)encodedChars[0]^=59;
    return encodedChars;
}

private static String decryptString( int k,char[] encodedChars )
{
    for (int i=0, key=k,N=encodedChars.length; i<N; i++)
    encodedChars[i]^=key^(i%7==0?151:i%7==1?227:i%7==2?203:i%7==3?145:i%7==4?117:i%7==5?43:59);
    return (new String(encodedChars)).intern();
}

}
