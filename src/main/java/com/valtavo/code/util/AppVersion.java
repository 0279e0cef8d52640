/*
 * Parses version strings into a tree of numeric items, qualifier items and nested lists, and
 * orders them. parse lowercases the text and splits it at '.', at '-', and wherever digits and
 * letters meet; a '-' after a number that is followed by a digit opens a nested list. Zero-like
 * items are trimmed from the end of each list, so "1.0", "1" and "1-ga" share the canonical string
 * used by equals and hashCode. compareTo walks both trees in step; when one side runs out, the
 * other side's item is compared against null, which each item type treats as its own zero.
 */
package com.valtavo.code.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;

public class AppVersion implements Comparable<AppVersion> {

    /**
     * Text exactly as passed to parse; toString returns it.
     */
    private String raw;

    private VersionItemList root;

    /**
     * Canonical form is the root list's toString: "1.0-1" parses to "(1,(1))".
     */
    private String canonical;

    public AppVersion(String version) {
        parse(version);
    }

    private static class StringVersionItem implements VersionItem {

        private String value;

        /**
         * Position in this array is the rank. The release marker "" sits between snapshot and sp,
         * so 1-rc < 1 < 1-sp.
         */
        private static final String[] QUALIFIERS = {"alpha", "beta", "milestone", "rc", "snapshot", "", "sp"};

        private static final List<String> QUALIFIER_LIST = Arrays.asList(QUALIFIERS);

        private static final Properties ALIASES = new Properties();

        static {
            // "ga" and "final" map to the release marker and "cr" to "rc" before ranking.
            ALIASES.put("ga", "");
            ALIASES.put("final", "");
            ALIASES.put("cr", "rc");
        }

        /**
         * A comparable value for the empty-string qualifier. This one is used to
         * determine if a given qualifier makes the version older than one without
         * a qualifier, or more recent.
         */
        private static final String releaseIndex = String.valueOf(QUALIFIER_LIST.indexOf(""));

        /**
         * followedByDigit is true when the letters directly precede a digit. Only then do single "a", "b" and
         * "m" expand, as in "1a2". Otherwise "a" stays an unknown qualifier.
         */
        public StringVersionItem(String qualifier, boolean followedByDigit) {
            // "1a2" turns "a" into alpha. A lone "a" not followed by a digit keeps its text and
            // ranks as an unknown qualifier.
            if (followedByDigit && qualifier.length() == 1) {
                if (qualifier.charAt(0) != 'a') {
                    if (qualifier.charAt(0) != 'b') {
                        if (qualifier.charAt(0) == 'm') {
                            qualifier = "milestone";
                        }
                    } else {
                        qualifier = "beta";
                    }
                } else {
                    qualifier = "alpha";
                }
            }
            this.value = ALIASES.getProperty(qualifier, qualifier);
        }

        /**
         * Known qualifiers map to their index, as "rc" to "3". Unknown ones map to "7-" plus the
         * name, so under string comparison they rank after every known qualifier and sort by name
         * among themselves. This works because every index has a single digit.
         */
        public static String orderKey(String qualifier) {
            int index = QUALIFIER_LIST.indexOf(qualifier);
            if (index == -1) {
                return QUALIFIER_LIST.size() + "-" + qualifier;
            }
            return String.valueOf(index);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public boolean isZero() {
            // Only the release marker counts as zero, which is why a trailing "ga" or "final" is
            // trimmed away.
            return orderKey(this.value).compareTo(releaseIndex) == 0;
        }

        @Override
        public int compareItem(VersionItem versionItem) {
            if (versionItem == null) {
                // Against a missing item, a qualifier compares with release: alpha gives "0"
                // against "5", negative, so 1-alpha < 1.
                return orderKey(this.value).compareTo(releaseIndex);
            }
            int type = versionItem.getType();
            if (type == 0) {
                // A qualifier ranks below a number and below a nested list.
                return -1;
            }
            if (type == 1) {
                return orderKey(this.value).compareTo(orderKey(((StringVersionItem) versionItem).value));
            }
            if (type != 2) {
                throw new RuntimeException("invalid item: " + versionItem.getClass());
            }
            return -1;
        }

        public String toString() {
            return this.value;
        }

    }

    private static class NumericVersionItem implements VersionItem {

        private static final BigInteger ZERO = new BigInteger("0");
        public static final NumericVersionItem ZERO_ITEM = new NumericVersionItem();
        /**
         * BigInteger keeps long digit runs such as "20240101000000" from overflowing.
         */
        private final BigInteger value;

        private NumericVersionItem() {
            this.value = ZERO;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public boolean isZero() {
            return ZERO.equals(this.value);
        }

        public NumericVersionItem(String digits) {
            this.value = new BigInteger(digits);
        }

        @Override
        public int compareItem(VersionItem versionItem) {
            if (versionItem == null) {
                // Against a missing item, only zero ties, so "1.0" equals "1" and "1.1" is
                // greater.
                return ZERO.equals(this.value) ? 0 : 1;
            }
            int type = versionItem.getType();
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        throw new RuntimeException("invalid item: " + versionItem.getClass());
                    }
                }
                // A number ranks above a qualifier and above a nested list.
                return 1;
            }
            return this.value.compareTo(((NumericVersionItem) versionItem).value);
        }

        public String toString() {
            return this.value.toString();
        }
    }

    private static class VersionItemList extends ArrayList<VersionItem> implements VersionItem {

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public boolean isZero() {
            return size() == 0;
        }

        void trimTrailingZeros() {
            ListIterator<VersionItem> listIterator = listIterator(size());
            // Walks back from the end, removing items until the first non-zero one: (1,0,0)
            // becomes (1), while (1,0,2) stays as it is.
            while (listIterator.hasPrevious() && listIterator.previous().isZero()) {
                listIterator.remove();
            }
        }

        @Override
        public int compareItem(VersionItem versionItem) {
            if (versionItem == null) {
                if (size() == 0) {
                    return 0;
                }
                // A non-empty list facing a missing item is decided by its first element against
                // null.
                return get(0).compareItem(null);
            }
            int type = versionItem.getType();
            if (type == 0) {
                // A nested list ranks below a number and above a qualifier.
                return -1;
            }
            if (type != 1) {
                if (type != 2) {
                    throw new RuntimeException("invalid item: " + versionItem.getClass());
                }
                Iterator<VersionItem> it1 = iterator();
                Iterator<VersionItem> it2 = ((VersionItemList) versionItem).iterator();
                while (true) {
                    if (it1.hasNext() || it2.hasNext()) {
                        VersionItem otherItem = null;
                        VersionItem item = it1.hasNext() ? it1.next() : null;
                        if (it2.hasNext()) {
                            otherItem = it2.next();
                        }
                        // When this side runs out, the other item is compared against null and the
                        // sign is flipped. For (1) against (1,1), the second step gives 1 against
                        // null = 1, negated to -1, so the shorter list is smaller.
                        int result = item == null ? otherItem == null ? 0 : otherItem.compareItem(item) * -1 : item.compareItem(otherItem);
                        if (result != 0) {
                            return result;
                        }
                    } else {
                        return 0;
                    }
                }
            } else {
                return 1;
            }
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("(");
            Iterator<VersionItem> it1 = iterator();
            while (it1.hasNext()) {
                sb.append(it1.next());
                if (it1.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append(')');
            return sb.toString();
        }

    }

    private interface VersionItem {
        int getType();

        boolean isZero();

        int compareItem(VersionItem versionItem);
    }

    private static VersionItem createItem(boolean isDigit, String token) {
        // Letters passed here are never followed by a digit, so a lone "a" here is not expanded.
        return isDigit ? new NumericVersionItem(token) : new StringVersionItem(token, false);
    }

    /**
     * version must be non-null. Locale.ENGLISH keeps lowercasing independent of the device locale.
     */
    public void parse(String version) {
        this.raw = version;
        this.root = new VersionItemList();
        String lowerCase = version.toLowerCase(Locale.ENGLISH);
        VersionItemList versionItemList = this.root;
        Stack<VersionItemList> stack = new Stack<>();
        stack.push(versionItemList);
        // start index of the current token and whether it consists of digits
        int start = 0;
        boolean isDigit = false;
        int i = 0;
        while (i < lowerCase.length()) {
            char c = lowerCase.charAt(i);
            // A separator at the start of a token adds a zero, so "1..2" becomes (1,0,2).
            if (c == '.') {
                if (i == start) {
                    versionItemList.add(NumericVersionItem.ZERO_ITEM);
                } else {
                    versionItemList.add(createItem(isDigit, lowerCase.substring(start, i)));
                }
                start = i + 1;
            } else if (c == '-') {
                if (i == start) {
                    versionItemList.add(NumericVersionItem.ZERO_ITEM);
                } else {
                    versionItemList.add(createItem(isDigit, lowerCase.substring(start, i)));
                }
                start = i + 1;
                // Only a '-' after a numeric token trims the list and may nest one. In "1-a-2",
                // the second '-' follows letters, so 2 stays in the root list.
                if (isDigit) {
                    versionItemList.trimTrailingZeros();
                    if (start < lowerCase.length() && Character.isDigit(lowerCase.charAt(start))) {
                        VersionItemList sublist = new VersionItemList();
                        versionItemList.add(sublist);
                        stack.push(sublist);
                        versionItemList = sublist;
                    }
                }
            } else if (Character.isDigit(c)) {
                // Letters ending at a digit become a qualifier flagged as followed by a digit:
                // "1a2" becomes (1,alpha,2).
                if (!isDigit && i > start) {
                    versionItemList.add(new StringVersionItem(lowerCase.substring(start, i), true));
                    start = i;
                }
                isDigit = true;
            } else {
                // A digit run ending at a letter becomes a number: in "1a2", "1" is added before
                // the letters start.
                if (isDigit && i > start) {
                    versionItemList.add(createItem(true, lowerCase.substring(start, i)));
                    start = i;
                }
                isDigit = false;
            }
            i++;
        }
        // Adds the last token; a trailing separator leaves nothing more, so "1." adds only 1.
        if (lowerCase.length() > start) {
            versionItemList.add(createItem(isDigit, lowerCase.substring(start)));
        }
        // Trims each open list once the whole string is read, the root included; the trim at '-'
        // only covered the list as it stood at that point.
        while (!stack.isEmpty()) {
            stack.pop().trimTrailingZeros();
        }
        this.canonical = this.root.toString();
    }

    @Override
    public int compareTo(AppVersion appVersion) {
        // The argument must not be null, since its root is read directly.
        return this.root.compareItem(appVersion.root);
    }

    public boolean equals(Object obj) {
        // Equality goes by the canonical string, so "1.0" equals "1" even though their raw text
        // differs.
        return (obj instanceof AppVersion) && this.canonical.equals(((AppVersion) obj).canonical);
    }

    public int hashCode() {
        return this.canonical.hashCode();
    }

    public String toString() {
        return this.raw;
    }

}
