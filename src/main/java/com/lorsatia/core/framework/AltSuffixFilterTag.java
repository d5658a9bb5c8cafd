package com.lorsatia.core.framework;

class AltSuffixFilterTag {
// Marker type for the package-level constructor of AltSuffixFilter.
}
