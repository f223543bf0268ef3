// Stand-in for the camera SDK's native media-convert decoder. The app only constructs it before a
// hardware-decode start (which loads the native library); here there is nothing to load.
package com.tutk.libmediaconvert;

public class VideoDecoder {
}
