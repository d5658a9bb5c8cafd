package com.lorsatia.core.tree;

/** Marker type, used only to tell constructor signatures apart. */
class AccessMarker {
  AccessMarker() {}
}
