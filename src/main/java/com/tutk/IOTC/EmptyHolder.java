/*
 * Declares an empty package-private class with no members.
 */
package com.tutk.IOTC;

class EmptyHolder {
}
