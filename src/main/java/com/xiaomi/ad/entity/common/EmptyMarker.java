/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.xiaomi.ad.entity.common;

class EmptyMarker {
}
