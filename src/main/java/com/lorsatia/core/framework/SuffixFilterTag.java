package com.lorsatia.core.framework;

class SuffixFilterTag {
// Marker type for the package-level constructor of SuffixFilter.
}
