/*
 * Declares an empty final class with no fields, methods or nested types.
 */
package com.tutk.tutkpush;

public final class PushReserved {
}
